/*
 * Builds a scrollable dashboard strip of nine selectable item views and keeps track of which one
 * is selected. The constructor creates the items in a fixed order and queues a saved index as a
 * pending selection. Every onSizeChanged rebuilds the whole view tree for the current orientation,
 * then applies that pending selection: a single row between left and right arrows in portrait, or
 * a two-column grid between up and down arrows in landscape. Clicks reselect an item on the
 * handler's thread and broadcast a DashboardItemClickedEvent, and dataReceived forwards data to
 * every item. onDestroy saves the selected index and tears the views down.
 */
package com.aws.android.view.views.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aws.android.Device;
import com.aws.android.event.dashboard.DashboardItemClickedEvent;
import com.aws.android.lib.R;
import com.aws.android.lib.addons.AddOnManager;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.device.Util;
import com.aws.me.lib.manager.prefs.PreferencesManager;

import java.util.Vector;

public class DashboardView extends FrameLayout implements View.OnClickListener, Animation.AnimationListener
{

	public static final int VIEW_WIDTH=110; 
	public static final int VIEW_HEIGHT=50;
	
	/**
	 * Gap in pixels between each arrow and the strip's edge; in portrait it is also the first
	 * item's left margin.
	 */
	public static final int ARROW_MARGIN = 4;

	/**
	 * How far the item layout extends past the visible area between the arrows, recomputed by each
	 * addItems call and handed to the new scroll view.
	 */
	private int maxScroll;

	private Context context;
	/**
	 * Items in insertion order; an item's position here is the index saved to and restored from
	 * preferences.
	 */
	private Vector<DashboardItem> items;
	private RelativeLayout itemLayout;
	/**
	 * Only one of iconRow and landscapeIconRow is non-null after addItems, matching the
	 * orientation used for the last layout.
	 */
	DashboardHorizontalScrollView iconRow;
	private RelativeLayout iconRowLayout;
	DashboardVerticalScrollView landscapeIconRow;
	private CurrentItem currentItem;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private ImageView upArrow;
	private ImageView downArrow;


	public DashboardView(Context context)
	{
		super(context);
		this.context = context;
		setBackgroundResource(R.drawable.bar_grey_round_corners);
		setPadding(0,0,0,0);
		
		

		itemLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		itemLayout.setLayoutParams(layoutParams);

		items = new Vector<DashboardItem>();

		currentItem = new CurrentItem(context);
		items.add(currentItem);
		ForecastItem forecastItem = new ForecastItem(context);
		items.add(forecastItem);
		MapItem mapItem = new MapItem(context);
		items.add(mapItem);
		CmsItem cmsItem= new CmsItem(context);
		items.add(cmsItem);
		CameraItem cameraItem = new CameraItem(context);
		items.add(cameraItem);
		MoreObsItem moreObsItem = new MoreObsItem(context);
		items.add(moreObsItem);
		VideoItem videoItem = new VideoItem(context);
		items.add(videoItem);
		AlertItem alertItem = new AlertItem(context);
		items.add(alertItem);
		HelpItem helpItem = new HelpItem(context);
		items.add(helpItem);


		// The current item starts selected; a saved index is only queued in toBeSelected, because
		// the items are not placed in itemLayout until onSizeChanged runs addItems.
		currentItem.setSelected(true);
		//gets the selected item from the preferences manager
		PreferencesManager pref = PreferencesManager.getManager();
		if(pref != null){
		toBeSelected = null;
		int selectedItem = pref.getSelectedDashboardItem();
		// A negative saved value keeps the default selection; Vector.get throws for an index of
		// nine or more.
		if(selectedItem >= 0 )
			toBeSelected = items.get(selectedItem);
		}
	}

	/**
	 * Saves the selected item's index, detaches click listeners, empties items and strips every
	 * container; the listeners are removed and items cleared only when a PreferencesManager is
	 * available.
	 */
	public void onDestroy(){

		//save the selected item to the preferences manager
		PreferencesManager pref = PreferencesManager.getManager();
		if(pref != null && items != null){
			//set all click listeners to null
			for(int i = 0; i < items.size(); i++)
			{

				DashboardItem di = items.get(i);
				if(di != null){
				di.setOnClickListener(null);
				//if it is selected - save it
				if(di.isSelected())
				{
					// These numbers match the insertion order in the constructor, for example a
					// selected MapItem saves 2 and is restored as items.get(2); a type not listed
					// falls back to its loop position.
					if(di instanceof CurrentItem)
					{
						pref.saveSelectedDashboardItem(0);
					}
					else if(di instanceof ForecastItem)
					{
						pref.saveSelectedDashboardItem(1);
					}
					else if(di instanceof MapItem)
					{
						pref.saveSelectedDashboardItem(2);
					}
					else if(di instanceof CameraItem)
					{
						pref.saveSelectedDashboardItem(4);
					}
					else if(di instanceof MoreObsItem)
					{
						pref.saveSelectedDashboardItem(5);
					}
					else if(di instanceof CmsItem)
					{
						pref.saveSelectedDashboardItem(3);
					}
					else if(di instanceof VideoItem)
					{
						pref.saveSelectedDashboardItem(6);
					}
					else if(di instanceof AlertItem)
					{
						pref.saveSelectedDashboardItem(7);
					}
					else if(di instanceof HelpItem)
					{
						pref.saveSelectedDashboardItem(8);
					}
					else
					{
						pref.saveSelectedDashboardItem(i);
					}

				}
				}
	
			}

			items.clear();

		}
		
		if(itemLayout != null){
			itemLayout.removeAllViews();
		}
		if(iconRow != null)
		{
			iconRow.removeAllViews();
			iconRow = null;
		}
		if(landscapeIconRow != null)
		{
			landscapeIconRow.removeAllViews();
			landscapeIconRow = null;
		}
		if(iconRowLayout != null)
		{
			iconRowLayout.removeAllViews();
			
		}
		toBeSelected = null;
	}

	

	/**
	 * Returns the position of the first selected item in items, or -1 when none is selected.
	 */
	public int getCurrentItem()
	{
		int currentItem = -1;
		for(int i = 0;i < items.size(); i++)
		{
			if(items.get(i).isSelected())
				return i;
		}
		return currentItem;

	}


	/**
	 * Selects the item at itemNumber among itemLayout's children and scrolls it into view; a
	 * negative number is ignored and a number past the end makes Vector.get throw. toBeSelected is
	 * left set, but onSizeChanged only acts on it while that item is unselected.
	 */
	public void setSelectedItem (int itemNumber) {
		if (itemNumber >= 0) {
			toBeSelected = items.get(itemNumber);
			for(int i = 0;i < itemLayout.getChildCount(); i++)
			{
				itemLayout.getChildAt(i).setSelected(false);
				if(itemLayout.getChildAt(i).equals(toBeSelected))
				{
					itemLayout.getChildAt(i).setSelected(true);
					// Scrolls so the chosen item sits 8 px in from the left edge in portrait or
					// the top edge in landscape.
					if(iconRow != null)
						iconRow.smoothScrollTo((itemLayout.getChildAt(i).getLeft()) - 8, 0);
					else
						if(landscapeIconRow !=null)
							landscapeIconRow.smoothScrollTo(0, (itemLayout.getChildAt(i).getTop()) - 8);
				}
			}
			itemLayout.postInvalidate();
			postInvalidate();
			
		}
	}

	//protect against animation if clicked quickly
	private boolean animating = false;

	/**
	 * Bound to the looper of the thread that builds the view; onClick posts to it so selection
	 * changes and the event run on that thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Rebuilds the whole view tree from items for the current orientation; the height argument is
	 * only used to centre items vertically in portrait, and the width is not used.
	 */
	private void addItems (int currentWidth, int currentHeight) {
		removeAllViews();
		itemLayout.removeAllViews();
		int arrowMargin = ARROW_MARGIN;
		// Eight density-independent units in pixels, for example 12 px at density 1.5.
		int dashmargin = (int) (8 * Util.getScreenDensity(getContext()));
		if(items != null && items.size() > 0)
		{
			// The context must be an Activity here, or the cast throws.
			if(Device.isPortrait((Activity) getContext())) {
				//layout for portrait orientation
				for (int i =0; i <items.size();i++) {
					DashboardItem currentItem = items.get(i);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentItem.getDashboardWidth(), currentItem.getDashboardHeight());
					//set item constraints
					if(i !=0)  {
						// Each item is placed right of the view whose id is one less than its own,
						// so the items' ids must run consecutively in list order.
						params.addRule(RelativeLayout.RIGHT_OF, currentItem.getId() - 1);
						// Centres the item vertically, for example a 60 px tall strip and a 50 px
						// item give a 5 px top margin.
						params.setMargins(dashmargin, (currentHeight - currentItem.getDashboardHeight())/2, 0, 0);
					}
					else {
						// if first then align left
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						params.setMargins(arrowMargin, (currentHeight - currentItem.getDashboardHeight())/2, 0, 0);
					}
					currentItem.setOnClickListener(this);
					currentItem.setLayoutParams(params);
					itemLayout.addView(currentItem);
				}

				//add the arrows and the itemlayout into the iconrowlayout. Create iconrow with at the scale and constraints of the iconrowlayout
				iconRowLayout = new RelativeLayout(getContext());
				RelativeLayout.LayoutParams iconRowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				iconRowLayout.setLayoutParams(iconRowLayoutParams);

				RelativeLayout.LayoutParams leftArrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				leftArrow = new ImageView(getContext());
				leftArrow.setId(2);
				leftArrow.setImageResource(R.drawable.dashboard_left_arrow);	
				leftArrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				leftArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
				leftArrowParams.setMargins(ARROW_MARGIN, 0, 0, 0);
				leftArrow.setLayoutParams(leftArrowParams);
				iconRowLayout.addView(leftArrow);

				RelativeLayout.LayoutParams rightArrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rightArrow = new ImageView(getContext());
				rightArrow.setId(3);
				rightArrow.setImageResource(R.drawable.dashboard_right_arrow);
				rightArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rightArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
				rightArrowParams.setMargins(0, 0, ARROW_MARGIN, 0);
				rightArrow.setLayoutParams(rightArrowParams);
				iconRowLayout.addView(rightArrow);

				RelativeLayout.LayoutParams iconRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
				iconRowParams.addRule(RelativeLayout.RIGHT_OF, leftArrow.getId());				
				iconRowParams.addRule(RelativeLayout.LEFT_OF, rightArrow.getId());
		
				// measure(0,0) passes an unspecified spec, so the measured sizes are the views'
				// natural wrap-content sizes.
				leftArrow.measure(0,0);
				int arrowWidth = leftArrow.getMeasuredWidth();

				itemLayout.measure(0,0);

				// Content width minus the space between the two arrows: with 1000 px of items, a
				// 480 px screen, 20 px arrows and the 4 px margins, 1000 - (480 - 40 - 8) = 568
				// px.
				maxScroll = itemLayout.getMeasuredWidth()-(Util.getScreenWidth(getContext()) -(2*arrowWidth) - (arrowMargin *2) );

				iconRow = new DashboardHorizontalScrollView(getContext(),leftArrow, rightArrow,maxScroll,iconRowLayout,(arrowWidth + ARROW_MARGIN + dashmargin) );
				iconRow.removeAllViews();	
				if(landscapeIconRow != null)
				{
					landscapeIconRow.removeAllViews();
				}

				iconRow.setLayoutParams(iconRowParams);
				iconRow.addView(itemLayout);
				iconRowLayout.addView(iconRow);

				iconRow.setHorizontalScrollBarEnabled(false);
				
				landscapeIconRow = null;
				
				// The row starts scrolled fully left, so only the right arrow shows.
				leftArrow.setVisibility(View.GONE);
				rightArrow.setVisibility(View.VISIBLE);
				
				addView(iconRowLayout);
			}
			else {
				//layout for landscape orientation


				itemLayout = new RelativeLayout((Activity)getContext());
				// itemLayout was replaced with a new layout on the line above, so setSelectedItem
				// and onSizeChanged search this one from now on.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				itemLayout.setLayoutParams(layoutParams);


				DashboardItem currentItem = items.get(0);
				int paddingFromLeftEdge = (int) (2 * Util.getScreenDensity(getContext()));
				int paddingTopMargin = (int) (4 * Util.getScreenDensity(getContext()));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentItem.getDashboardWidth(), currentItem.getDashboardHeight());
				params.setMargins(paddingFromLeftEdge, paddingTopMargin, 0, 0);

				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

				currentItem.setOnClickListener(this);
				currentItem.setLayoutParams(params);
				itemLayout.addView(currentItem);

				for (int i=1; i < items.size(); i++) {//skip first one as set above
					currentItem = items.get(i);
					// Odd positions start a new row in the left column below the previous item,
					// even ones go right of the previous item and below the one before it, giving
					// rows 0, 1-2, 3-4, 5-6, 7-8 for nine items.
					if (i % 2 == 1) {
						params = new RelativeLayout.LayoutParams(currentItem.getDashboardWidth(), currentItem.getDashboardHeight());
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						params.addRule(RelativeLayout.BELOW, currentItem.getId() - 1);
						paddingFromLeftEdge = (int) (3 * Util.getScreenDensity(getContext()));
					}
					else {
						params = new RelativeLayout.LayoutParams(currentItem.getDashboardWidth(), currentItem.getDashboardHeight());
						params.addRule(RelativeLayout.RIGHT_OF, currentItem.getId() - 1);
						params.addRule(RelativeLayout.BELOW, currentItem.getId() - 2);
						paddingFromLeftEdge = (int) (8 * Util.getScreenDensity(getContext()));
					}
					params.setMargins(paddingFromLeftEdge, paddingTopMargin, 0, 0);
					currentItem.setLayoutParams(params);
					currentItem.setOnClickListener(this);
					itemLayout.addView(currentItem);
				}
				//add the itemlayout into the iconrowlayout. Create iconrow with at the scale and constraints of the iconrowlayout
				iconRowLayout = new RelativeLayout(getContext());
				RelativeLayout.LayoutParams iconRowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
				iconRowLayout.setLayoutParams(iconRowLayoutParams);


				RelativeLayout.LayoutParams upArrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				upArrow = new ImageView(getContext());
				upArrow.setId(12);
				upArrow.setImageResource(R.drawable.dashboard_up_arrow);
				upArrowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				upArrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				upArrowParams.setMargins(0, ARROW_MARGIN, 0, 0);
				upArrow.setLayoutParams(upArrowParams);
				iconRowLayout.addView(upArrow);

				RelativeLayout.LayoutParams downArrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				downArrow = new ImageView(getContext());
				downArrow.setId(13);
				downArrow.setImageResource(R.drawable.dashboard_down_arrow);
				downArrowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				downArrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				downArrowParams.setMargins(0, 0, 0, ARROW_MARGIN);
				downArrow.setLayoutParams(downArrowParams);
				iconRowLayout.addView(downArrow);

				RelativeLayout.LayoutParams iconRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				iconRowParams.addRule(RelativeLayout.ABOVE, downArrow.getId());				
				iconRowParams.addRule(RelativeLayout.BELOW, upArrow.getId());


				upArrow.measure(0,0);
				int arrowHeight = upArrow.getMeasuredHeight();

				itemLayout.measure(0,0);
				// Uses this view's height, which already equals the new h while onSizeChanged
				// runs, minus both arrows and their margins.
				maxScroll = itemLayout.getMeasuredHeight()-(getHeight() -(2*arrowHeight) - (ARROW_MARGIN*2) );
				
				// the list starts at the top, so there is no up arrow yet
				upArrow.setVisibility(View.GONE);
				// The down arrow only shows when the items are taller than the view.
				if( itemLayout.getMeasuredHeight() <= getHeight() )
				{
					downArrow.setVisibility(View.GONE);
				}
				else
				{
					downArrow.setVisibility(View.VISIBLE);
				}
				
				landscapeIconRow = new DashboardVerticalScrollView(getContext(),upArrow, downArrow,maxScroll,iconRowLayout,arrowHeight + ARROW_MARGIN + paddingTopMargin );
				
				landscapeIconRow.removeAllViews();
				if(iconRow != null)
				{
					iconRow.removeAllViews();
				}

				landscapeIconRow.addView(itemLayout);
				landscapeIconRow.setLayoutParams(iconRowParams);

				landscapeIconRow.setVerticalScrollBarEnabled(false);
				
				iconRowLayout.addView(landscapeIconRow);
				
				// Drops the portrait row so only the vertical scroll view remains.
				iconRow = null;
				removeAllViews();
				addView(iconRowLayout);
			}
		}

	}

	/**
	 * Item to select after the next layout rebuild, set by the constructor and setSelectedItem.
	 */
	private DashboardItem toBeSelected = null;

	/**
	 * Rebuilds the layout for the new size, then applies a pending selection only if that item is
	 * not already selected. Every child is deselected, and the item is selected when it is found
	 * in itemLayout; when it is not found, all are left deselected. The pending item is cleared
	 * only on that path.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		addItems(w,h);

		if(toBeSelected != null && ! toBeSelected.isSelected()) {
			int selectedIndex = -1;
			for(int i =0; i <itemLayout.getChildCount();i++)
			{
				if(itemLayout.getChildAt(i).equals(toBeSelected))
					selectedIndex = i;
			}

			if (selectedIndex == -1) {
				for(int i =0; i <itemLayout.getChildCount();i++)
				{
					itemLayout.getChildAt(i).setSelected(false);
				}
			} else {
				for(int i =0; i <itemLayout.getChildCount();i++)
				{
					itemLayout.getChildAt(i).setSelected(false);

				}
				toBeSelected.setSelected(true);
			}
			toBeSelected = null;

		}
		itemLayout.postInvalidate();
		postInvalidate();


	}

	/**
	 * Passes the data to every non-null item in list order.
	 */
	public void dataReceived (Data data) {
		for (int i=0; i <items.size(); i++)
		{
			if(items.get(i) != null)
				items.get(i).dataReceived(data);
		}

	}

	/**
	 * The animating flag is set by onAnimationStart and cleared here; onClick ignores clicks while
	 * it is set.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;

	}

	/**
	 * Ignores clicks while an animation runs or the view is disabled; otherwise a short-lived
	 * thread posts the work back to handler.
	 */
	@Override
	public void onClick(final View selectedView) {
		if(!animating && isEnabled()){
			new Thread(new Runnable() {

				public void run()
				{
					handler.post(new Runnable() {

						@SuppressWarnings("deprecation")
						@Override
						public void run()
						{
							if(selectedView != null){
								// A map click opens the maps add-on instead when one is installed
								// and the saved map choice differs, ignoring case, from the
								// compared string resource; that saved choice defaults to the
								// add-on's name. Selection is then left unchanged.
								if(selectedView instanceof MapItem){
									SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
									String mapsAddOnName = sharedPrefs.getString(getContext().getString(R.string.prefs_map_addon_key), AddOnManager.getAddOnName());
									if(AddOnManager.hasMapsAddOn() && !mapsAddOnName.equalsIgnoreCase(getContext().getString(R.string.weatherbug))){
										AddOnManager.startMapsAddOn();
										return;
									}
								}

								// Read before deselecting so the event can tell a repeat tap on
								// the selected item from a new choice.
								boolean wasSelected = selectedView.isSelected();
								for(int i =0; i <itemLayout.getChildCount();i++)
								{
									itemLayout.getChildAt(i).setSelected(false);
								}
								selectedView.setSelected(true);
								itemLayout.postInvalidate();
								boolean animate = Device.isPortrait((Activity)getContext());
								// The event's source here is the posted Runnable, not the view;
								// animate is true only in portrait.
								EventGenerator.getGenerator().notifyReceivers(new DashboardItemClickedEvent(this, (DashboardItem) selectedView,wasSelected,animate));
							}
						}
					});
				}
			}).start();  
		}
	}
}
