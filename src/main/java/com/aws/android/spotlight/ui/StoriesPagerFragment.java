/*
 * Shows a swipeable set of stories, one detail page per story, and reports page views. Stories
 * come from saved state or the fragment arguments. When neither has any, the fragment waits for
 * the current location, issues a stories request and applies the result on the main thread,
 * rebuilding the pager adapter over the shared stories list. Each page gets a click listener that
 * opens a fixed link in a browser custom tab, binding the tab service first and falling back to a
 * plain browser. Event registration follows onStart and onStop, and the location subscription is
 * disposed in onDestroyView.
 */
package com.aws.android.spotlight.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aws.android.ad.AdManager;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.BaseFragment;
import com.aws.android.app.ui.StoryDetailsFragment;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.stories.StoryInfo;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.stories.GetStoriesRequest;
import com.aws.android.view.views.ViewPagerIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.collect.Lists;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class StoriesPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RequestListener, EventReceiver
{

	public ViewPager viewPager;
	public ViewPagerAdapter viewPagerAdapter;
	public ViewPagerIndicator pageIndicator;

	/**
	 * Set true when the custom tab service connects and false when it disconnects; onStop unbinds
	 * only while it is true.
	 */
	public boolean customTabsBound;
	/**
	 * Written from the arguments or saved state and updated on each page selection, so it follows
	 * later swipes.
	 */
	public int currentPage;//this is just to store the value for current position of view pager

	/**
	 * Created in onCreateView, so subscribeLocation, called later from onActivityCreated, has
	 * something to add to; disposed in onDestroyView.
	 */
	public CompositeDisposable disposables;

	/**
	 * The adapter reads this one list on every getCount and getItem call, so it is cleared and
	 * refilled in place rather than replaced.
	 */
	@NonNull
	public final ArrayList<StoryInfo> stories = Lists.newArrayList();
	/**
	 * Each bindCustomTabsService call replaces it, and onStop unbinds whichever connection is
	 * current.
	 */
	@NonNull public CustomTabsServiceConnection customTabsConnection;

	public static final String TAG = StoriesPagerFragment.class.getSimpleName();

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		List<StoryInfo> stories = null;
		Bundle args = getArguments();

		// Saved state takes priority over arguments, so a recreated fragment restores the page and
		// stories it had rather than the launch values.
		if (savedInstanceState != null) {
			currentPage = savedInstanceState.getInt("current_page",0);
			stories = savedInstanceState.getParcelableArrayList("stories_data_list");
		}else
		{
			currentPage = args.getInt("current_page",0);
			stories = args.getParcelableArrayList("stories_data_list");

		}
		// A null or empty list means nothing was passed in, so the stories are fetched by location
		// instead.
		if (stories != null && !stories.isEmpty()) {
			this.stories.clear();

			this.stories.addAll(stories);

			setupViewPager();
		}
		else
			subscribeLocation();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		super.onCreateView(inflater,container,savedInstanceState);

		// Must exist before onActivityCreated runs subscribeLocation.
		disposables = new CompositeDisposable();

		final View view = inflater.inflate(R.layout.stories_pager_activity, null, false);
		setFragmentName();

		pageIndicator = view.findViewById(R.id.pageIndicator_stories_pager_activity);
		viewPager = view.findViewById(R.id.viewPager_stories_pager_activity);

		// Page changes come back to this fragment, which keeps currentPage and the indicator in
		// step.
		viewPager.addOnPageChangeListener(this);

		return view;
	}

	@Override
	public void onDestroyView()
	{
		// Disposing cancels a pending location lookup, so loadStories is not called after the view
		// is gone.
		if (disposables != null && !disposables.isDisposed()) {
			disposables.dispose();
		}

		super.onDestroyView();
	}

	@Override
	public void onPageScrollStateChanged(final int state)
	{

	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(final int position)
	{
		currentPage = position;
		// This call may do nothing because of the time limit in sendPageCountEvent; the indicator
		// moves either way.
		sendPageCountEvent();
		pageIndicator.setPageIndicator(position);
	}


	@Override
	public void onRequestComplete(final Request request)
	{
		LogImpl.getLog().d(TAG + " onRequestComplete");
		// The result is posted to the app handler so applyStories runs on the main thread. When
		// there is no handler the result is dropped.
		final Handler handler = DataManager.getManager().getApp().getHandler();
		if (handler != null)
		{
			handler.post(new Runnable()
			{

				@Override
				public void run()
				{
					LogImpl.getLog().d(TAG + " onRequestComplete" + request.hasError());
					if (!request.hasError())
					{
						// The cast holds because the only request this listener issues is the
						// GetStoriesRequest in loadStories.
						List<StoryInfo> out = ((GetStoriesRequest) request).getStoriesResponse().getStoryList();
						// An empty result leaves the current stories and pager unchanged.
						if (!out.isEmpty())
						{
							/**
							 * Immediately apply the result to stories.
							 */
							applyStories(out);
						}
					}
				}
			});
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull final Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Saving both values lets onActivityCreated rebuild the pager without a new request.
		outState.putInt("current_page", this.currentPage);
		outState.putParcelableArrayList("stories_data_list", this.stories);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		EventGenerator.getGenerator().addReceiver(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EventGenerator.getGenerator().removeReceiver(this);
		final Activity activity = getActivity();
		/**
		 * Unbind the custom tabs service if it is bound.
		 */
		if (activity != null && customTabsConnection != null && customTabsBound)
		{
			try
			{
				// Unbinding a connection that is not registered throws, so a failure here is only
				// printed.
				activity.unbindService(customTabsConnection);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setFragmentName()
	{
		fragmentName = TAG;
	}

	@Override
	public boolean isValid()
	{
		// isVisible is inherited from the base fragment.
		return isVisible;
	}

	/**
	 * This method is called when an event is received.
	 * Sends a page count event when an ad toggle event arrives.
	 *
	 * @param event the received event
	 */
	@Override
	public void handleEvent(final Event event)
	{
		// A detached fragment ignores events, and an ad toggle counts a page only while ads are
		// enabled.
		if (getActivity() == null) return;
		if (event instanceof ToggleAdEvent && AdManager.areAdsEnabled(getActivity()))
		{
			sendPageCountEvent();
		}
	}

	public ViewPager getmViewPager()
	{
		return viewPager;
	}

	/**
	 * Shows the stored stories in the view pager.
	 */
	public final void setupViewPager()
	{
		sendPageCountEvent();

		// For example, with four stories and currentPage 2, the indicator shows four pages with
		// the third marked, and the pager opens on the third story.
		final int count = stories.size();
		pageIndicator.setPageCount(count);
		pageIndicator.setPageIndicator(currentPage);
		// With this behavior only the shown page fragment reaches the resumed state. A new adapter
		// is built on every call.
		viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(),ViewPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setCurrentItem(currentPage);
	}

	/**
	 * Applies stories.
	 * <br>This method should be ran on main thread only.
	 *
	 * @param stories the stories
	 */
	public final void applyStories(@NonNull final List<StoryInfo> stories)
	{
		if (stories == null) return;
		// Results can arrive after the fragment is detached, and the child fragment manager used
		// below needs it attached.
		if (!isAdded())
		{
			return;
		}
		sendPageCountEvent();
		// currentPage is kept, so after a reload the pager reopens at the same index; ViewPager
		// clamps it when the new list is shorter.
		this.stories.clear();
		this.stories.addAll(stories);

		final int count = stories.size();
		pageIndicator.setPageCount(count);
		pageIndicator.setPageIndicator(currentPage);
		viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(),ViewPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setCurrentItem(currentPage);
	}

	/**
	 * Binds custom tabs service.
	 *
	 * @param uri the uri
	 */
	public final void bindCustomTabsService(@NonNull final Uri uri)
	{
		// Each time a link is opened, a new connection replaces any earlier one in the field.
		customTabsConnection = new CustomTabsServiceConnection()
		{
			@Override
			public void onCustomTabsServiceConnected(@NonNull final ComponentName componentName, @NonNull final CustomTabsClient customTabsClient)
			{
				// The tab opens only after the service connects, and only if the fragment still
				// has an activity.
				customTabsBound = true;
				if (getActivity() != null)
				{
					launchCustomTab(getActivity(), uri, customTabsClient);
				}
			}

			@Override
			public void onServiceDisconnected(final ComponentName componentName)
			{
				customTabsBound = false;
			}
		};

		if (getActivity() != null)
		{
			// Binding is tried only against the Chrome package, and a false result means that
			// service is not available.
			if (!CustomTabsClient.bindCustomTabsService(getActivity(), "com.android.chrome", customTabsConnection))
			{
				/**
				 * As a fallback if the service could not be bound then just open the link in browser.
				 */
				openInBrowser(uri);
			}
		}
	}

	/**
	 * Launch a style-matching custom tab.
	 *
	 * @param act               the act
	 * @param uri               the uri
	 * @param customTabsClient the custom tabs client
	 */
	public final void launchCustomTab(@NonNull final Activity act, @NonNull final Uri uri, @NonNull final CustomTabsClient customTabsClient)
	{
		// Warm up the browser and get the session used to build the custom tabs intent.
		customTabsClient.warmup(0L);
		final CustomTabsSession customTabsSession = newCustomTabsSession(customTabsClient);

		// Toolbar colour, close icon and animations come from app and platform resources so the
		// tab matches the app.
		final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(customTabsSession);
		builder.setToolbarColor(ContextCompat.getColor(act, R.color.colorPrimary));
		builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back));
		builder.setStartAnimations(act, android.R.anim.slide_in_left, android.R.anim.fade_out);
		builder.setExitAnimations(act, android.R.anim.slide_in_left, android.R.anim.slide_out_right);

		builder.build().launchUrl(act, uri);
	}

	@Nullable
	public final CustomTabsSession newCustomTabsSession(@NonNull final CustomTabsClient client)
	{

		// The callback only forwards navigation events to the default implementation.
		return client.newSession(new CustomTabsCallback()
		{
			@Override
			public void onNavigationEvent(final int navigationEvent, final Bundle extras)
			{
				super.onNavigationEvent(navigationEvent, extras);
			}
		});
	}

	/**
	 * On twitter clicked.
	 *
	 * @param view the view
	 */
	private void onTwitterClicked(View view)
	{
		final Uri uri = Uri.parse("https://twitter.com/example_account");
		// Each click binds again; the tab is launched from the connection callback, not here.
		bindCustomTabsService(uri);
	}

	/**
	 * Every page built in getItem shares this listener.
	 */
	public View.OnClickListener twitterClickListener = this::onTwitterClicked;

	/**
	 * Open in browser.
	 *
	 * @param url the url
	 */
    public final void openInBrowser(@NonNull final Uri url)
	{
		try
		{
			// The new-task flag lets the browser start outside this fragment's task. If no app can
			// handle the link, a short message is shown over the pager instead.
			startActivity(new Intent(Intent.ACTION_VIEW).setData(url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		catch (ActivityNotFoundException e)
		{
			Snackbar.make(viewPager, R.string.browser_failed_to_load, Snackbar.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads stories.
	 */
	private void loadStories(Location countyWeather)
			throws Exception
	{
		// The location is only checked for null and is not passed to the request; a null location
		// means no stories are requested.
		if (countyWeather != null)
		{
			try
			{
			  final GetStoriesRequest request = new GetStoriesRequest(this);
				// The request reports back to this fragment through onRequestComplete.
				DataManager.getManager().addRequest(request);
			}
			catch (Exception e)
			{
				LogImpl.getLog().d(TAG + " loadStories Exception " + e.getMessage());
			}
		}
	}

	/**
	 * Subscribes to the current location and loads stories when it arrives.
	 */
	public final void subscribeLocation()
	{
		LogImpl.getLog().d(TAG + " loadStories");
		// The disposable is kept so onDestroyView can cancel the lookup.
		Disposable lm = LocationManager.getInstance().getCurrentLocationAsync(this::loadStories);
		disposables.add(lm);
	}

	public class ViewPagerAdapter extends FragmentStatePagerAdapter
	{
		public ViewPagerAdapter(@NonNull FragmentManager fm,int behavior) {
			super(fm,behavior);
		}

		@Override
		public int getCount()
		{
			// Reads the outer stories list, so the count follows the list when it is refilled.
			return stories.size();
		}

		@Override
		public Fragment getItem(final int position)
		{
			// position runs from 0 to one less than getCount, so it always indexes the current
			// list.
			final StoryInfo story = stories.get(position);

			// Each page gets its story, its index and the shared click listener.
			StoryDetailsFragment page = StoryDetailsFragment.newInstance(story, position);
			page.setFollowWBOnTwitterListener(twitterClickListener);
			return page;
		}

	}
	/**
	 * Passes pageCount event with PageName format
	 */
	public final void sendPageCountEvent() {
		// lastPageCountEventTimeStamp and pageCountDelayValue are inherited. The event is sent
		// only when more than the delay has passed since the last event sent. For example, with a
		// delay of 1000 and the last event at 5000, a call at 5600 sends nothing and a call at
		// 6100 sends.
		if (System.currentTimeMillis()-lastPageCountEventTimeStamp> pageCountDelayValue) {
			// Without an activity nothing is sent and the timestamp stays as it was, so the next
			// call tries again.
			if (getActivity() != null) {
				((SpriteApplication) getActivity().getApplication()).setPageActivity((BaseActivity) getActivity());
				DataManager.getManager().getApp().sendEventWithOptions(EventType.PAGE_COUNT_EVENT, "SpotlightActivity", DeviceInfo.isLargeDevice(getActivity()), true);
				// The timestamp changes only after a send, so skipped calls do not push the window
				// forward.
				lastPageCountEventTimeStamp= System.currentTimeMillis();
			}
		}
	}
}
