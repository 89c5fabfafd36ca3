/*
 * Shows weather alerts as an expandable list: each alert is a group row headed by its title with a
 * share button, and its single child holds the expiry time and the full message. dataReceived
 * builds parallel group and child maps and installs a fresh adapter on the thread that built the
 * view. The inner adapter keeps those same lists and draws both kinds of row itself. A row's share
 * button logs an analytics event, then sends the alert, the current city and state, and link and
 * picture resources to FacebookActivity.
 */
package com.aws.android.view.views.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;

import com.aws.android.TyphoonApplication;
import com.aws.android.activity.FacebookActivity;
import com.aws.android.lib.R;
import com.aws.android.lib.view.views.BgPanel;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.alert.nws.NwsAlert;
import com.aws.me.lib.data.alert.nws.NwsAlerts;
import com.aws.android.lib.device.DateTimeHelper;
import com.aws.android.lib.device.Util;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.data.DataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertListView extends ExpandableListView implements DataListener {

	private static final String IS_EVEN = "IS_EVEN";
	/**
	 * In group maps NAME holds the alert title; in child maps it holds the expiry line plus
	 * message, while EXPIRES holds only the expiry line.
	 */
	private static final String NAME = "NAME";
	private static final String EXPIRES = "EXPIRES";
	/**
	 * Bound to the looper of the thread that constructs the view, so runnables posted here run on
	 * that thread.
	 */
	private final Handler handler = new Handler();

    public AlertListView(Context context) {
        super(context);
        // A zero cache colour hint and a transparent selector keep scrolling and selection from
        // painting over the custom row backgrounds.
        setCacheColorHint(0);
        setSelector(android.R.color.transparent);

        setGroupIndicator(getResources().getDrawable(R.drawable.group_indicator));

    }

	
	@Override
	public void dataReceived(final Data data) {
		// Other data types are ignored; the lists are built inside the posted runnable, so the
		// adapter swap happens on the handler's thread.
		if (data instanceof NwsAlerts) {
			final NwsAlerts nwsAlerts = ((NwsAlerts) data);
			handler.post(new Runnable() {
				public void run() {
					List<Map<String,String>> groupData = new ArrayList<Map<String,String>>();;
					List<List<Map<String,String>>> childData = new ArrayList<List<Map<String,String>>>();
			
					NwsAlert [] alerts = nwsAlerts.getAlerts();
					// With no alerts array the current adapter is left as it is.
					if (alerts != null) {
						for (int i = 0; i < alerts.length; ++i) {
							NwsAlert alert = alerts[i];
							
							Map<String,String> curGroupMap = new HashMap<String,String>();
					        groupData.add(curGroupMap);
							curGroupMap.put(NAME, alert.getTitle());
				
							
							// Each group gets a list with exactly one child map, so childData
							// stays index-aligned with groupData; for two alerts both outer lists
							// hold two entries.
							List<Map<String,String>> children = new ArrayList<Map<String,String>>();
							Map<String,String> curChildMap = new HashMap<String,String>();
							children.add(curChildMap);
							
							String alertMessage = "";
							alertMessage += getContext().getString(R.string.expires);
							alertMessage += " ";
							alertMessage += DateTimeHelper.getLongDateTime(alert.getAlertTimeoutUtc());
							alertMessage += "\n";
							alertMessage += alert.getMessage();
							
							curChildMap.put(NAME, alertMessage);
							// EXPIRES repeats just the first line of the child text, so the share
							// button can send the expiry without the message.
							String expires = getContext().getString(R.string.expires) + " "+ DateTimeHelper.getLongDateTime(alert.getAlertTimeoutUtc());
							curChildMap.put(EXPIRES, expires);
							childData.add(children);
						}
						
						
						// The group and child layouts passed here do not decide what appears,
						// since the adapter overrides both view methods.
						SimpleExpandableListAdapter mAdapter = new AlertListAdapter(
				              getContext(),
				              groupData,
				              android.R.layout.simple_expandable_list_item_1,
				              new String[] { NAME },
				              new int[] { android.R.id.text1 },
				              childData,
				              R.layout.alert_text_view_item,
				              new String[] { NAME, EXPIRES },
				              new int[] { android.R.id.text1 }
				              );
				      setAdapter(mAdapter);

				      // A lone alert is expanded right away so its text shows without a tap.
				      if(alerts.length == 1){
				    	  expandGroup(0);
				      }
					}
				}
			});
		}
	}

	/**
	 * Keeps its own references to the group and child lists so the overridden view methods and the
	 * share handler can read the maps by position.
	 */
	class AlertListAdapter extends SimpleExpandableListAdapter{

	    
	    List<? extends Map<String, ?>> groupData;
	    List<? extends List<? extends Map<String, ?>>> childData;
	    Context myContext;
	    
		public AlertListAdapter(Context context,
				List<? extends Map<String, ?>> groupData, int expandedGroupLayout,
				String[] groupFrom, int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData,
				int childLayout, String[] childFrom, int[] childTo) {
			super(context, groupData, expandedGroupLayout, groupFrom, groupTo,
					childData, childLayout, childFrom, childTo);
			myContext = context;
			this.groupData= groupData;
			this.childData = childData;
		}

		/**
		 * Every position reports disabled, in line with areAllItemsEnabled below.
		 */
		public boolean isEnabled(int position){
			return false;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

            // A new view tree is built on each call; convertView and childPosition are not used,
            // and the text always comes from the group's first child map.
            BgPanel bg = new BgPanel(myContext);

            RelativeLayout l = new RelativeLayout(myContext);
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	        		ViewGroup.LayoutParams.WRAP_CONTENT,
	        		ViewGroup.LayoutParams.WRAP_CONTENT);
	        
	        TextView tv = new TextView(myContext);
			int padding = getResources().getDimensionPixelSize(R.dimen.paddingMedium);
			tv.setPadding(padding, padding, padding, padding);

			// The raw List cast turns the wildcard-typed list into string maps; it holds because
			// dataReceived stores only string maps.
			List<Map<String, String>> childInfo = (List<Map<String, String>>) (List) childData.get(groupPosition);
			tv.setText(childInfo.get(0).get(NAME));


			
			tv.setTextColor(Color.WHITE);
			// Size is given in pixels taken from a dimension resource, so it already follows
			// screen density.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSizeNormal));
	        l.addView(tv, params);

            bg.addView(l);
	        
	        return bg;
		}


		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
            // The group row has a dark gray background and spans the full list width.
            RelativeLayout l = new RelativeLayout(myContext);
            l.setBackgroundColor(Color.DKGRAY);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            l.setLayoutParams(lp);
            
            Button postAlert = new Button(myContext);
            postAlert.setId(15);

			postAlert.setBackgroundResource(android.R.drawable.ic_menu_share);
			// The second call replaces the background set by the first, so the custom share
			// drawable is the one shown.
			postAlert.setBackgroundResource(R.drawable.custom_menu_share);

            // A focusable button inside a list row would take the row's clicks, so it is made
            // unfocusable to keep expanding and collapsing the group working.
            postAlert.setFocusable(false);

			// The button is a square of 20 units times the adjusted density; at a factor of 1.5
			// that gives 30 pixels, with the int cast dropping any fraction.
			int dim = (int) (20 * Util.getAdjustedScreenDensity(myContext));
			
        	RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(dim, dim);
        	buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        	
            postAlert.setLayoutParams(buttonParams);
            
	        l.addView(postAlert);

	        TextView textView = new TextView(myContext);
	        // The title is inset 72 pixels from the left edge, the side where the list draws its
	        // group indicator.
	        textView.setPadding(72, 0, 0, 0);
	        textView.setTextSize(
					TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.textSizePlus1));
	        textView.setText(((Map<String,String>)groupData.get(groupPosition)).get(NAME));
	        // Opaque ARGB colour for the alert title.
	        textView.setTextColor(0xFFFFAE00);
	        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
	        		ViewGroup.LayoutParams.WRAP_CONTENT,
	        		ViewGroup.LayoutParams.WRAP_CONTENT);
	        tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
	        textView.setLayoutParams(tvParams);
	        l.addView(textView);

	        
            // groupPosition is final, so this handler, built once per row, reads that row's maps
            // when tapped.
            postAlert.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {

					Location location = LocationManager.getManager().getCurrentLocation();
					// For a location in Springfield, IL this gives "Springfield, IL"; the same
					// city and state also fill the %city% and %state% placeholders of the link
					// template below.
					String cityState = location.getCity() + ", " + location.getState();
					
					List<Map<String, String>> childInfo = (List<Map<String, String>>) (List) childData.get(groupPosition);
					Map<String, String>groupInfo = ((Map<String,String>)groupData.get(groupPosition));

					String name = getResources().getString(com.facebook.android.R.string.app_name);
					String expires = childInfo.get(0).get(EXPIRES);
					
					String link = getResources().getString(R.string.facebook_post_link_url);
					link = link.replace("%state%",  location.getState());
					link = link.replace("%city%",  location.getCity());
					
					String alert = groupInfo.get(NAME);
					String picture = getResources().getString(R.string.facebook_post_picture_url);
					
					// The extras go to FacebookActivity under fixed keys: app name, city and
					// state, expiry line, filled-in link, alert title and picture URL.
					Intent intent = new Intent(getContext(), FacebookActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("location", cityState);
					intent.putExtra("expires", expires);
					intent.putExtra("link", link);
					intent.putExtra("alert", alert);
					intent.putExtra("picture", picture);
                    // get the Google Analytics account code
                    String account = PreferencesManager.getManager().getObject("GaAccount");

					// The share is logged as an fb_share/share event labelled with the app name,
					// using the account stored under GaAccount, before the activity starts.
					TyphoonApplication.getGaTracker(account).trackEvent("fb_share", "share", name);
					getContext().startActivity(intent);
				}
			});
	        
	        return l;
		}

		/**
		 * Tells the list that not every item is enabled.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		
	}
	

}
