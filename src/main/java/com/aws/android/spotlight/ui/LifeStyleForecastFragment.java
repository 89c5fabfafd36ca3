/*
 * Lists lifestyle content items fetched as CMS metadata and opens the tapped one in
 * SpotlightBaseActivity. onCreateView builds the list, registers for location changes and queues a
 * CmsMetaDataRequest. onRequestComplete fills items and posts a refresh to the app handler, where
 * updateLoadingState hides or shows the loading text and redraws the adapter, which reads the
 * shared items list directly. Scrolling to rest, location changes and onStart each send a
 * page-count event, but only when more than pageCountDelayValue ms have passed since
 * lastPageCountEventTimeStamp.
 */
package com.aws.android.spotlight.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.aws.android.R;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.TabFragment;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.CmsItemData;
import com.aws.android.lib.data.CmsMetaData;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cms.CmsMetaDataRequest;
import com.aws.android.view.views.WeatherBugTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LifeStyleForecastFragment extends TabFragment implements
		AdapterView.OnItemClickListener, LocationChangedListener, RequestListener {
	private static final String TAG = "LifeStyleForecastFragment";
	View rootView;
	WeatherBugTextView loadingText;
	BaseAdapter adapter = null;
	AbsListView listView;
	/**
	 * Backs the list: the adapter's getCount and getView read this field rather than
	 * ArrayAdapter's own storage, so the list stays empty until a request returns at least one
	 * item.
	 */
	ArrayList<CmsItemData> items;
	private String selectedTitle;
	private ImageView thumbnailView;
	public static final int MSG_CMS_LOADED = 0;
	private ImageLoader imageLoader;

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Counts a page view only once scrolling comes to rest while the fragment is visible;
			// with a delay of, say, 5000 ms, a stop 3000 ms after the last event sends nothing and
			// leaves the timestamp unchanged.
			if (scrollState == SCROLL_STATE_IDLE && isVisible
					&& System.currentTimeMillis() - lastPageCountEventTimeStamp > pageCountDelayValue) {
				((SpriteApplication) getActivity().getApplication())
						.setPageActivity((BaseActivity) getActivity());
				DataManager
						.getInstance()
						.getApp()
						.sendEventForSite(EventType.PAGE_COUNT_EVENT,
								TAG);
				lastPageCountEventTimeStamp = System.currentTimeMillis();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
						     int visibleItemCount, int totalItemCount) {

		}
	};

	@Override
	public void onLocationAdded(Location location) {

	}

	@Override
	public void onLocationChanged(Location arg0) {
		// Same throttled page-count event as the scroll listener, with this activity set as the
		// page activity first.
		if (isVisible && System.currentTimeMillis() - lastPageCountEventTimeStamp > pageCountDelayValue) {
			((SpriteApplication) getActivity().getApplication())
					.setPageActivity((BaseActivity) getActivity());
			DataManager
					.getInstance()
					.getApp()
					.sendEventForSite(EventType.PAGE_COUNT_EVENT,
							TAG);
			lastPageCountEventTimeStamp = System.currentTimeMillis();
		}
	}

	@Override
	public void onLocationEdited(Location location) {

	}

	@Override
	public void onLocationRemoved(String[] arg0, long[] arg1) {

	}

	@Override
	public void onRequestComplete(Request request) {
		if (request instanceof CmsMetaDataRequest) {

			if (!request.hasError()) {
				CmsMetaData meta = ((CmsMetaDataRequest) request).getMetaData();
				// A null, missing or empty list leaves items as it was, so an earlier result stays
				// on screen.
				if (meta != null && meta.getMetaDataList() != null
						&& !meta.getMetaDataList().isEmpty()) {
					// A fresh list is built instead of adding to the old one, so a repeated
					// request replaces entries rather than duplicating them.
					items = new ArrayList<>();
					items.addAll(meta.getMetaDataList());

				}
				// The UI update is posted to the app handler instead of running inside this
				// callback, so the views are touched from that handler's thread.
				DataManager.getInstance().getApp().getHandler()
						.post(new Runnable() {
							@Override
							public void run() {
								updateLoadingState(items != null && !items.isEmpty());
							}
						});

			} else {

				// On error the loading text stays visible and items is left unchanged.
				DataManager
						.getInstance()
						.getApp()
						.getHandler()
						.post(new Runnable() {
							@Override
							public void run() {
								updateLoadingState(false);
							}
						});

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
		Intent intent = new Intent(getActivity(), SpotlightBaseActivity.class);
		String fragName = null;
		// The title check runs only once items is loaded; a title containing "Pollen" skips the
		// hand-off to CmsFragment and leaves the fragment-name extra null.
		if (items != null) {
			selectedTitle = items.get(pos).title;
			if (!selectedTitle.contains("Pollen")) {
				// CmsFragment receives the item through a static setter rather than the intent, so
				// it is set before the activity is started.
				CmsFragment.setCmsItemData(items.get(pos));
				fragName = "com.aws.android.spotlight.ui.CmsFragment";
			}
		}
		// Limits the intent to this app's package.
		intent.setPackage(getActivity().getPackageName());
		intent.putExtra("com.aws.android.FragmentName", fragName);
		getActivity().startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = View.inflate(inflater.getContext(), R.layout.lifestyle_view,
				null);
		loadingText = (WeatherBugTextView) rootView.findViewById(R.id.loading);
		listView = (ListView) rootView.findViewById(R.id.ls_list);
		listView.setOnScrollListener(scrollListener);
		adapter = new LifeStyleListdapter(getActivity(), R.layout.select_lifestyle,
				R.id.bg_description);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Posted through handler, which is bound to the looper of the thread that created this
		// fragment.
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadingText.setText(R.string.loading_short);
			}
		});

		// Register for location change
		LocationManager.getInstance().addLocationChangedListener((LocationChangedListener) this);
		imageLoader = ImageLoader.getInstance();

		// The response arrives in onRequestComplete; until then the loading text stays visible.
		CmsMetaDataRequest request = new CmsMetaDataRequest(this);
		DataManager.getInstance().addRequest(request);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		isVisible=true;
		// Skips the isVisible test because the flag has just been set; the time throttle still
		// applies.
		if (System.currentTimeMillis() - lastPageCountEventTimeStamp > pageCountDelayValue) {
			DataManager
					.getInstance()
					.getApp()
					.sendEventForSite(EventType.PAGE_COUNT_EVENT,
							TAG);
			lastPageCountEventTimeStamp = System.currentTimeMillis();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing the flag stops scroll and location callbacks from counting views; the location
		// listener added in onCreateView is removed here.
		isVisible=false;
		LocationManager.getInstance().removeLocationChangedListener(
				(LocationChangedListener) this);
	}

	@Override
	public void setFragmentName() {
		fragmentName = LifeStyleForecastFragment.class.getSimpleName();
	}


	private Handler handler = new Handler();


	/**
	 * adapter class to display LS cms metadata
	 */
	class LifeStyleListdapter extends ArrayAdapter<CmsItemData> {
		private int layoutResId;
		Resources resources;

		public LifeStyleListdapter(Context context, int resId,
								   int textViewResId) {
			super(context, resId, textViewResId);
			layoutResId = resId;
			resources = getResources();
		}

		@Override
		public int getCount() {
			if (items != null)
				return items.size();

			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {

			RelativeLayout view;
			// Reuses a recycled row when the list supplies one and inflates only when none exists;
			// the row root is cast to RelativeLayout.
			if (convertView == null) {
				view = (RelativeLayout) getActivity().getLayoutInflater()
						.inflate(R.layout.select_lifestyle, parent, false);
			} else {
				view = (RelativeLayout) convertView;
			}
			final WeatherBugTextView textView;
			textView = (WeatherBugTextView) view.findViewById(R.id.bg_description);
			thumbnailView = (ImageView) view.findViewById(R.id.bg_thumbnail);

			textView.setText(items.get(pos).title);
			// The loader is given the current position's icon URL each time a row is bound,
			// including reused rows.
			imageLoader.displayImage(items.get(pos).listIconUrl,
					thumbnailView);
			return view;
		}

	}

	/**
	 * A true argument means items are ready and hides the loading text, while false shows it;
	 * either way the adapter is told to redraw from items.
	 */
	private void updateLoadingState(boolean show) {
		loadingText.setVisibility(show ? View.INVISIBLE: View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean isValid() {
		return isVisible;
	}
}
