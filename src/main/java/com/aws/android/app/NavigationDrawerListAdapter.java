/*
 * Adapts a list of navigation drawer items to rows showing a title and an optional icon. getView
 * picks the row layout by title when it inflates a view. It then styles rows by comparing their
 * titles with menu string resources. The radar map and lightning rows get a right arrow and a
 * shaded background, the lightning row also gets a colored circle from setCircleColor behind its
 * icon, and the ad-choices row gets a fixed icon.
 */
package com.aws.android.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aws.android.elite.R;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.view.views.NavigationBarExpandableList;

import java.util.List;

public class NavigationDrawerListAdapter extends BaseAdapter
{
	public List<NavigationBarExpandableList.ListItem> items;
	public Context context;

	public NavigationDrawerListAdapter(Context context, List<NavigationBarExpandableList.ListItem> items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are just positions, which is why hasStableIds reports false.
		return position;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	/**
	 * Parses the hex string, with or without '#', as RGB and paints a circular drawable in that
	 * color behind the given view. An empty string counts as black, and pure black becomes fully
	 * transparent, so no circle shows; any other color is opaque. Example: "#FF8800" gives r=255,
	 * g=136, b=0 and an opaque orange circle. Text that is not valid hex throws
	 * NumberFormatException, which is caught and leaves the background unchanged.
	 */
	public final void setCircleColor(@NonNull Resources res, @NonNull String hexString, View lightningImageView){
		try {
			int color = 0;
			if(hexString.isEmpty()){
				hexString = "#000000";
			}
			hexString = hexString.replace("#","");
			color = Integer.parseInt(hexString, 16);

			// Masking with 0xFF keeps only the low 24 bits, so any digits beyond the last six are
			// dropped.
			int r = (color >> 16) & 0xFF;
			int g = (color >> 8) & 0xFF;
			int b = (color >> 0) & 0xFF;

			int colorFinal;
			if(r == 0 && g == 0 && b == 0){
				colorFinal = Color.argb(0, r, g, b);
			}else{
				colorFinal = Color.argb(255, r, g, b);
			}

			GradientDrawable draw = (GradientDrawable) res.getDrawable(R.drawable.draw_circle);
			if(draw != null) {
				draw.setColor(colorFinal);
				draw.setShape(GradientDrawable.OVAL);
				LogImpl.getLog().d("Spark - setBackgroundColor " + colorFinal);
				lightningImageView.setBackground(draw);

			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		NavigationBarExpandableList.ListItem listItem = (NavigationBarExpandableList.ListItem) getItem(position);

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The layout is chosen only when a new view is inflated; a reused convertView keeps
			// the layout it was built with.
			if (listItem.getTitle().equalsIgnoreCase(context.getString(R.string.menu_privacy_ad_choices))) {
				convertView = mInflater.inflate(R.layout.navigation_drawer_item_with_img, null);
			}else{
				convertView = mInflater.inflate(R.layout.navigation_drawer_item, null);
			}
		}

		TextView text = (TextView) convertView.findViewById(R.id.navigation_drawer_item_text);

		text.setText(listItem.getTitle());

		ImageView icon = (ImageView) convertView.findViewById(R.id.navigation_drawer_item_icon);

		// An icon resource of -1 or less hides the icon.
		if (listItem.getIconRes() > -1)
		{
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(listItem.getIconRes());
		}
		else
		{
			icon.setVisibility(View.GONE);
		}

		if(listItem.getTitle().equalsIgnoreCase(context.getString(R.string.menu_radar_map))){
			text.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_menu_right_arrow, 0);
			convertView.setBackgroundColor( context.getResources().getColor(R.color.side_menu_item_bg));
		}else if( listItem.getTitle().contains(context.getString(R.string.menu_lightning))){
			//set circle color
			text.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_menu_right_arrow, 0);
			convertView.setBackgroundColor( context.getResources().getColor(R.color.side_menu_item_bg));

			// The lightning row is matched by a case-sensitive contains rather than an exact
			// title; a null spark color stays "" here and so yields a transparent circle.
			String hexValue = "";
			if(listItem.getSparkColor()!=null){
				hexValue = listItem.getSparkColor();
			}
			setCircleColor(context.getResources(), hexValue, icon);
		}
		else if(listItem.getTitle().equalsIgnoreCase(context.getString(R.string.menu_privacy_ad_choices))){
			TextView tv = (TextView) convertView.findViewById(R.id.navigation_drawer_item_text);
			tv.setText(listItem.getTitle());

			ImageView iv = (ImageView) convertView.findViewById(R.id.navigation_drawer_item_icon);
			// Replaces the item's own icon that was set above.
			iv.setImageResource(R.drawable.ad_choices_icon);

		}
		return convertView;
	}
}
