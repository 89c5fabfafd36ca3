/*
 * Builds a tabbed panel. Callers add Tab objects and may pick the initial tab, the tab location
 * and the content alignment, then call getView. getView builds a vertical LinearLayout holding a
 * horizontal row of tab views plus the selected tab's content, with the content below or above the
 * row depending on tabLocation. The same object is the touch listener for the tab row: when a
 * touch lifts, it finds the tab under the finger and swaps both the tab views and the content.
 * Sizes come from the screen dimensions minus fixed margins scaled by density, computed once in
 * the constructor. getView must run before any touch arrives, because it creates tabLayout and
 * managerLayout.
 */
package com.aws.android.lib.view.views.tabbedview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.aws.android.lib.AndroidDonutFunctionLoader;
import com.aws.android.lib.device.Util;

import java.util.ArrayList;

/**
 * TabManagerView
 * 
 * This class creates a tabbed view element for in view usage.
 */
public class TabManagerView implements OnTouchListener {
	public static final int TABLOCATIONTOP = 0;
	public static final int TABLOCATIONBOTTOM = 1;

	public static final int CONTENT_LAYOUT_CENTER = 0;
	public static final int CONTENT_LAYOUT_LEFT = 1;

	public static final int WINDOW_TYPE_DIALOG = 0;
	public static final int WINDOW_TYPE_FULLSCREEN = 1;

	private Context context;

	private BitmapDrawable borderImage;

	private ArrayList<Tab> tabs = new ArrayList<Tab>();

	private int currentTabIndex = 0;
	private int oldTabIndex = 0;

	private LinearLayout managerLayout;
	private LinearLayout tabLayout;
	private LayoutParams tabLayoutParams;
	private LayoutParams leftTabParams;

	private final int DIALOG_MARGIN = 0;
	private final int FULLSCREEN_MARGIN = 8;

	private int windowMargin; // window margin
	private int screenWidth;
	private int screenHeight;

	private int tabLocation = TABLOCATIONTOP;
	private int contentLayout = CONTENT_LAYOUT_CENTER;

	public TabManagerView(Context context, int type) {

		// Values are converted to pixels by screen density; at density 1.5 the margin is 12 px,
		// the width loses 75 px and the height loses 150 px.
		windowMargin = (int) (FULLSCREEN_MARGIN * Util
				.getScreenDensity(context));

		screenWidth = (int) (Util.getScreenWidth(context) - (50 * Util
				.getScreenDensity(context)));
		screenHeight = (int) (Util.getScreenHeight(context) - (100 * Util
				.getScreenDensity(context)));
		this.context = context;

	}

	public void addTab(Tab newTab) {
		tabs.add(newTab);
	}

	public void setInitialTab(int tabIndex) {
		this.currentTabIndex = tabIndex;
	}

	/**
	 * Any value other than the two location constants leaves the current location unchanged.
	 */
	public void setTabLocation(int position) {
		switch (position) {
		case TABLOCATIONTOP:
			tabLocation = TABLOCATIONTOP;
			break;

		case TABLOCATIONBOTTOM:
			tabLocation = TABLOCATIONBOTTOM;
			break;
		}
	}

	/**
	 * Any value other than the two layout constants leaves the current alignment unchanged.
	 */
	public void setContentPosition(int position) {
		switch (position) {
		case CONTENT_LAYOUT_CENTER:
			contentLayout = CONTENT_LAYOUT_CENTER;
			break;

		case CONTENT_LAYOUT_LEFT:
			contentLayout = CONTENT_LAYOUT_LEFT;
			break;
		}
	}

	/*
	 * Tab onTouchListener
	 */
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// do nothing
			break;

		case MotionEvent.ACTION_MOVE:
			// do nothing
			break;

		case MotionEvent.ACTION_UP:

			// The x coordinate is relative to tabLayout, because this listener is attached to that
			// view, so it can be compared directly with each child's left and right edges.
			int actionX = (int) event.getX();
			// The previous index is kept so updateContentView can rebuild that tab's view and
			// remove its content.
			oldTabIndex = currentTabIndex; // remember the old value

			tabs.get(oldTabIndex).setSelected(false);

			for (int i = 0; i < tabs.size(); i++) {
				int leftEdge = tabLayout.getChildAt(i).getLeft();
				int rightEdge = leftEdge + tabLayout.getChildAt(i).getWidth();

				// The bounds are strict. If no tab contains x, currentTabIndex keeps its old value
				// and updateContentView is not called.
				if (leftEdge < actionX && rightEdge > actionX) {
					currentTabIndex = i;
					tabs.get(i).setSelected(true);
					break;
				}
			}

			if (oldTabIndex != currentTabIndex) {
				updateContentView();
			}

			break;
		}
		// Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
		// coming to this listener until ACTION_UP.
		return true;
	}

	public int getMeasuredWidth() {
		measureContentViews();
		// Returns the width computed in the constructor.
		return screenWidth;
	}

	public int getMeasuredHeight() {
		measureContentViews();
		return screenHeight;
	}

	public View getView() {
		managerLayout = new LinearLayout(context);
		measureContentViews();

		// Example at density 1: screenWidth 430 and screenHeight 700 give a 450 by 600 layout,
		// offset 40 px from the top.
		LayoutParams managerLayoutParams = new LayoutParams(
				(int) (screenWidth + (20 * Util.getScreenDensity(context))),
				(int) (screenHeight - (100 * Util.getScreenDensity(context))));

		managerLayoutParams.setMargins(0, (int) (40 * Util
				.getScreenDensity(context)), 0, 0);

		managerLayout.setOrientation(LinearLayout.VERTICAL);
		managerLayout.setPadding(0, 0, 0, 2);
		managerLayout.setLayoutParams(managerLayoutParams);

		if (contentLayout == CONTENT_LAYOUT_CENTER) {
			managerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		}

		createTabRow();

		// With tabs on top, the tab row is added first and the content is appended after it.
		// Otherwise the content is inserted at index 0, above the divider and the tab row.
		if (tabLocation == TABLOCATIONTOP) {
			managerLayout.addView(tabLayout);

			createContentBorder();
			managerLayout.setBackgroundDrawable(borderImage);

			// Throws if no tabs were added or the initial index is out of range.
			this.addContent(tabs.get(currentTabIndex).getContent());

		} else {
			this.addContent(tabs.get(currentTabIndex).getContent());

			ImageView divider = new ImageView(context);

			divider
					.setImageResource(android.R.drawable.divider_horizontal_bright);

			LayoutParams linkLayoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			linkLayoutParams.setMargins(0, (int) (3 * Util
					.getScreenDensity(context)), 0, 1);

			managerLayout.addView(divider, linkLayoutParams);
			managerLayout.addView(tabLayout);

		}
		
		return managerLayout;
	}

	/**
	 * The tab views are rebuilt first, then the old content is removed and the new content is
	 * added.
	 */
	private void updateContentView() {
		updateTabs();

		managerLayout.removeView(tabs.get(oldTabIndex).getContent());
		this.addContent(tabs.get(currentTabIndex).getContent());
	}

	/**
	 * Each affected tab is removed and re-added at the same index, so the child indices stay
	 * stable for the second removal. The width here subtracts only half the margin: with width
	 * 400, 4 tabs and margin 12, that gives 94 px, where createTabRow uses 88.
	 */
	private void updateTabs() {
		tabLayout.removeViewAt(oldTabIndex);
		this.addTab(tabs.get(oldTabIndex).getTab(
				(screenWidth / tabs.size()) - (windowMargin / 2)), oldTabIndex);

		tabLayout.removeViewAt(currentTabIndex);
		this.addTab(tabs.get(currentTabIndex).getTab(
				(screenWidth / tabs.size()) - (windowMargin / 2)),
				currentTabIndex);
	}

	private void measureContentViews() {
	}

	private void createTabRow() {
		// build the row of tabs
		if (tabs.size() > 0 && currentTabIndex == 0) {
			tabs.get(0).setSelected(true);
		}

		LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		tlp.setMargins((int) (5 * Util.getScreenDensity(context)), 0,
				(int) (5 * Util.getScreenDensity(context)), 0);

		tabLayout = new LinearLayout(context);

		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		tabLayout.setLayoutParams(tlp);

		// Sized params are built only when each tab gets at least 64 pixels; otherwise each tab
		// wraps its content.
		if (tabs.size() * 64 <= screenWidth) {
			// Example: 5 tabs need 320 px, which fits in 400, so each tab gets 400/5 - 12 = 68 px.
			// With one tab only leftTabParams is built, which is enough because addTab uses
			// tabLayoutParams only for indexes above 0.
			if (tabs.size() > 1) {
				tabLayoutParams = new LayoutParams((screenWidth / tabs.size())
						- windowMargin, LayoutParams.WRAP_CONTENT);

				// The negative left margin pulls every tab except the first 5 px over its left
				// neighbour.
				tabLayoutParams.leftMargin = -5;

				leftTabParams = new LayoutParams((screenWidth / tabs.size())
						- windowMargin, LayoutParams.WRAP_CONTENT);

			} else {
				leftTabParams = new LayoutParams(screenWidth - windowMargin,
						LayoutParams.WRAP_CONTENT);
			}
		} else {
			tabLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			leftTabParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}

		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.size() > 1) {
				this.addTab(tabs.get(i).getTab(
						(screenWidth / tabs.size()) - windowMargin), i);
			} else {
				this.addTab(tabs.get(i).getTab(screenWidth - windowMargin), i);
			}
		}

		tabLayout.setOnTouchListener(this);
	}

	void addTab(View tab, int tabIndex) {
		if (tabIndex > 0) {
			tabLayout.addView(tab, tabIndex, tabLayoutParams);
		} else {
			tabLayout.addView(tab, tabIndex, leftTabParams);
		}
	}

	void addContent(View contentView) {
		LayoutParams clp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		// The content is measured at its natural size before it is placed.
		contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		
		clp.leftMargin = windowMargin;
		clp.topMargin = (int) (6 * Util.getScreenDensity(context));

		if (tabLocation == TABLOCATIONTOP) {
			managerLayout.addView(contentView, clp);
		} else {
			managerLayout.addView(contentView, 0, clp);
		}
	}

	void createContentBorder() {
		Paint contentBorderPaint = new Paint();
		contentBorderPaint.setAntiAlias(true);
		contentBorderPaint.setStyle(Paint.Style.STROKE);
		contentBorderPaint.setStrokeWidth(2);
		contentBorderPaint.setColor(Color.BLACK);
		contentBorderPaint.setAlpha(200);

		// create the bitmap for the content border
		Bitmap tvbbox = Bitmap.createBitmap(
				(int) (screenWidth + (10 * Util.getScreenDensity(context))),
				screenHeight, Bitmap.Config.ARGB_8888);

		Canvas canvasBorderSurface = new Canvas(tvbbox);
		
		// set the canvas density on API level 4 and above
		int controlVersion = Integer.parseInt(Build.VERSION.SDK);
		if (controlVersion >= 4) {
			AndroidDonutFunctionLoader.setDensity(canvasBorderSurface,context);
		}

		// The outline starts below the first tab's height plus the margin, so it frames only the
		// content area. This requires at least one tab.
		RectF borderRect = new RectF(1, tabs.get(0).getTabHeight()
				+ windowMargin, screenWidth + windowMargin, screenHeight);

		canvasBorderSurface.drawRoundRect(borderRect, 5, 5, contentBorderPaint);

		// The bitmap becomes managerLayout's background, but only when the tabs are on top.
		borderImage = new BitmapDrawable(tvbbox);
	}
}
