/*
 * Adapts a list of locations for a spinner. One row layout serves both the closed view and the
 * drop-down entries, and each row's subviews are cached in a holder stored as the view's tag.
 */
package com.aws.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;

import java.util.List;

public class LocationsAdapter extends ArrayAdapter<Location>{

  /**
   * This is the same list handed to the superclass, so positions passed to bindView index it
   * directly.
   */
  public List<Location> locations;
public LayoutInflater inflater;
	
	/**
	 * Keeps a row's text and indicator views so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
	    public ImageView indicator;
	    public TextView textView;
	  
	 
	    public ImageView getIndicator() {
			return indicator;
		}
		public TextView getTextView() {
			return textView;
		}
		public void setIndicator(ImageView indicator) {
			this.indicator = indicator;
		}
		public void setTextView(TextView textView) {
			this.textView = textView;
		}
		
	}

	public LocationsAdapter(Context context, List<Location> objects) {
		super(context, R.layout.location_spinner_item, objects);
		this.locations = objects;
		inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	  @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        return bindView(position, convertView, parent);
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        return bindView(position, convertView, parent);
	    }

	    /**
	     * A recycled convertView must be one inflated here, because its tag is cast back to
	     * ViewHolder.
	     */
	    public View bindView(int position, View convertView, ViewGroup container) {

	        final View view;
	    	final ViewHolder holder;
	        if (convertView == null) {
	        view = inflater.inflate(R.layout.location_spinner_item, container, false);
            holder = new ViewHolder();
            holder.setTextView((TextView)view.findViewById(R.id.location));
            holder.setIndicator((ImageView)view.findViewById(R.id.fml_indicator));
            view.setTag(holder);
	        }
            else{
            	view = convertView;
            	holder = (ViewHolder)view.getTag();
            }

	        Location location = locations.get(position);
            //Set TextView
            String locationName = location.getDisplayCompositeName();
            // A null or empty composite name falls back to the plain display name.
            if (TextUtils.isEmpty(locationName)) {
            	locationName = location.getDisplayName();
            }
            // After the name is set, the indicator is shown only for a location whose id equals
            // the fixed id below, compared ignoring case. INVISIBLE rather than GONE keeps the
            // row's width unchanged.
            holder.getTextView().setText(locationName);
            
            //Show favorite location indicator
            if(location.getId().equalsIgnoreCase("00000000-1111-0000-1111-000000000000"))
            	holder.getIndicator().setVisibility(View.VISIBLE);
            else
            	holder.getIndicator().setVisibility(View.INVISIBLE);
            
            return view;
	    }
	  
}
