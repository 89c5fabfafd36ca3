/*
 * Hosts a four-page ViewPager (Now, Hourly, 10 Day, Maps) under a row of tab views, and keeps the
 * tab highlight, action bar title and tab bar visibility in step with the selected page. onCreate
 * builds the page-change listener and onCreateView binds the views. onActivityCreated then fills
 * the fragments map, attaches the adapter and restores the page index that onStop saved in the
 * application object. The fragments map, keyed by tab index, is shared by the adapter and by the
 * methods that forward refresh, scroll, banner and map-target calls to particular pages. Events
 * from the global EventGenerator are received only between onStart and onStop, and each is
 * re-posted to the application handler before it is dispatched.
 */
package com.aws.android.app.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aws.android.app.SpriteApplication;
import com.aws.android.app.view.TabView;
import com.aws.android.elite.R;
import com.aws.android.hourlyforecast.ui.HourlyForecastFragment;
import com.aws.android.hourlyforecast.ui.Hourly_Fragment;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.main.DataRefreshEvent;
import com.aws.android.lib.event.main.RefreshBannerEvent;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.security.utils.TextUtils;
import com.aws.android.maps.ui.GIVMapsFragment;
import com.aws.android.maps.ui.KindleMapsFragment;
import com.aws.android.maps.ui.MapsFragment;
import com.aws.android.now.ui.NowFragment;
import com.aws.android.rnc.RNNavigationModule;
import com.aws.android.tendayforecast.ui.TenDayForecastFragment;
import com.aws.android.tendayforecast.ui.TenDay_Forecast_Fragment;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;

/**
 * Tab clicks, action-bar list navigation and application events all end up moving or querying the
 * same pager.
 */
public class Screen_Slider_Fragment extends BaseFragment implements View.OnClickListener, ActionBar.OnNavigationListener, EventReceiver {

    /**
     * Null until onCreateView runs, so the public methods check it before use.
     */
    public ViewPager pager;

    /**
     * Created in onCreate and attached to the pager in onActivityCreated, after the adapter is
     * set.
     */
    public ViewPager.SimpleOnPageChangeListener pageChangeListener;
    public LinearLayout tabContainer;

    public PreferencesManager prefs;

    /**
     * The tab indices are also pager positions and keys in fragments, and setItem's literal cases
     * 0 to 3 follow the same order.
     */
    public static final int TAB_INDEX_NOW = 0;
    public static final int TAB_INDEX_HOURLY = 1;
    public static final int TAB_INDEX_TEN_DAY = 2;
    public static final int TAB_INDEX_MAPS = 3;

    /**
     * Filled by populateFragments, then updated by instantiateItem with whatever instance the
     * pager actually shows; getItem reads pages from here.
     */
    public HashMap<Integer, Fragment> fragments = new HashMap<>();

    /**
     * Stays null unless the host activity implements OnPageSlideListener.
     */
    public OnPageSlideListener pageSlideListener = null;

    public TabView tabNow;
    public TabView tabHourly;
    public TabView tabTenDays;
    public TabView tabMaps;

    public PagerAdapter adapter = null;

    /**
     * Called after each page selection with the position and the simple class name of that page's
     * fragment.
     */
    public interface OnPageSlideListener {
        void onPageSlide(int position, String currentTabName);
    }


    /**
     * Runs on the application handler's thread. A DataRefreshEvent scrolls the Now page to the top
     * before reloading it. A RefreshBannerEvent needs a Bundle payload.
     */
    private void dispatchEvent(Event event) {
        if (event instanceof DataRefreshEvent) {
            LogImpl.getLog().d("Screen_Slider_Fragment handleEvent DataRefreshEvent ");
            scrollToTop();
            reloadNow(true);
        } else if (event instanceof RefreshBannerEvent) {
            LogImpl.getLog().d("Screen_Slider_Fragment handleEvent RefreshBannerEvent ");
            if (event.getData() != null) {
                if (event.getData() instanceof Bundle) {
                    // A missing "tabIndex" yields -1, which matches no case in refreshBanner, so
                    // nothing is refreshed.
                    int tabIndex = ((Bundle) event.getData()).getInt("tabIndex", -1);
                    LogImpl.getLog().d("Screen_Slider_Fragment RefreshBannerEvent  " + tabIndex);
                    refreshBanner(tabIndex);
                }
            }
        }
    }


    /**
     * Looks up the current React context through the application's React Native host and emits
     * under the name receiver. Any exception, for example a detached activity with getActivity()
     * null or no React context yet, is caught and logged.
     */
    public final void emitEvent(final String receiver, final Object object) {
        try {
            RNNavigationModule.newInstance(((ReactApplicationContext) ((SpriteApplication) getActivity().getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext())).emit(receiver, null);
        } catch (Exception ex) {
            LogImpl.getLog().d("Screen_Slider_Fragment emitEvent Exception " + ex.getMessage());
        }
    }

    /**
     * Returns 0 before the view and pager exist.
     */
    public int getCurrentIndex() {
        if (pager != null)
            return pager.getCurrentItem();

        return 0;
    }


    @Override
    public void handleEvent(Event event) {
        // Posting moves dispatch off the caller's thread and onto the application handler's
        // thread.
        DataManager.getManager().getApplication().getHandler().post(() -> dispatchEvent(event));
    }

    /**
     * Serves pages from the shared fragments map instead of creating them here.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fragment) {
            super(fragment);
        }

        @Override
        public Fragment getItem(int position) {

            if (LogImpl.getLog().isDebugEnabled())
                LogImpl.getLog().d("Screen_Slider_Fragment" + "ScreenSlidePagerAdapter getItem " + hashCode());

            // Relies on populateFragments having filled the map before the adapter is attached.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Four pages, one for each TAB_INDEX constant.
            return 4;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager may hand back page fragments restored by the fragment manager, so the map
            // is kept pointing at the instance actually shown.
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment)
                fragments.put(position, (Fragment) item);
            return item;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (LogImpl.getLog().isDebugEnabled())
            LogImpl.getLog().d("Screen_Slider_Fragment " + "onActivityCreated " + hashCode());
        super.onActivityCreated(savedInstanceState);

        // Must run before setAdapter, because getItem reads from the map.
        populateFragments();

        adapter = new ScreenSlidePagerAdapter(getActivity().getSupportFragmentManager());
        // A limit of 4 covers every page, so all four page fragments stay alive and the map keeps
        // pointing at live instances.
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(pageChangeListener);

        // attempts to restore last selected fragment
        pager.setCurrentItem(((SpriteApplication) getActivity().getApplication()).getRequestCount());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Throws ClassCastException when the activity does not implement the listener; it is
            // caught and pageSlideListener stays null.
            pageSlideListener = (Screen_Slider_Fragment.OnPageSlideListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Maps scrolls smoothly; the other tabs jump without animation.
        switch (v.getId()) {
            case R.id.tabNow:
                pager.setCurrentItem(TAB_INDEX_NOW, false);
                break;
            case R.id.tabHourly:

                pager.setCurrentItem(TAB_INDEX_HOURLY, false);
                break;
            case R.id.tabTenDays:
                pager.setCurrentItem(TAB_INDEX_TEN_DAY, false);
                break;
            case R.id.tabMaps:
                pager.setCurrentItem(TAB_INDEX_MAPS, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with its prefs and fragments map, across configuration changes, so
        // onCreate runs once for each instance.
        setRetainInstance(true);

        if (LogImpl.getLog().isDebugEnabled())
            LogImpl.getLog().d("Screen_Slider_Fragment " + "onCreate " + hashCode());
        prefs = PreferencesManager.getInstance();

        // Updates the tab UI first, then tells the listener which page class is now showing.
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(final int position) {
                if (LogImpl.getLog().isDebugEnabled())
                    LogImpl.getLog().d("Screen_Slider_Fragment " + "onPageSelected " + position + " " + hashCode());

                setItem(position);

                if (pageSlideListener != null) {
                    // Reads the instance kept current by instantiateItem.
                    Fragment currFrag = fragments.get(position);
                    pageSlideListener.onPageSlide(position, currFrag.getClass().getSimpleName());
                }
            }
        };


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (LogImpl.getLog().isDebugEnabled())
            LogImpl.getLog().d("Screen_Slider_Fragment " + "onCreateView " + hashCode());

        // Each tab routes clicks to onClick; the tab ids there must match these views.
        View view = inflater.inflate(R.layout.screen_slider_fragment, container, false);
        tabContainer = (LinearLayout) view.findViewById(R.id.wbTabs);
        tabNow = (TabView) view.findViewById(R.id.tabNow);
        tabNow.setOnClickListener(this);
        tabHourly = (TabView) view.findViewById(R.id.tabHourly);
        tabHourly.setOnClickListener(this);
        tabTenDays = (TabView) view.findViewById(R.id.tabTenDays);
        tabTenDays.setOnClickListener(this);
        tabMaps = (TabView) view.findViewById(R.id.tabMaps);
        tabMaps.setOnClickListener(this);

        // onActivityCreated uses pager, so this view must be inflated before that callback.
        pager = view.findViewById(R.id.pager);

        return view;
    }

    @Override
    public void onDestroy() {

        if (LogImpl.getLog().isDebugEnabled())
            LogImpl.getLog().d("Screen_Slider_Fragment " + "onDestroy " + hashCode());
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        if (LogImpl.getLog().isDebugEnabled())
            LogImpl.getLog().d("Screen_Slider_Fragment " + "onNavigationItemSelected " + hashCode());
        // Before the view exists, the selection is accepted but ignored.
        if (pager == null)
            return true;

        pager.setCurrentItem(itemPosition, false);
        return true;
    }

    @Override
    public void onPause() {

        if (LogImpl.getLog().isDebugEnabled())
            LogImpl.getLog().d("Screen_Slider_Fragment " + "onPause " + hashCode());

        super.onPause();
    }

    @Override
    public void onResume() {
        if (LogImpl.getLog().isDebugEnabled())
            LogImpl.getLog().d("Screen_Slider_Fragment " + "onResume " + hashCode());
        super.onResume();
    }

    @Override
    public void onStart() {
        if (LogImpl.getLog().isDebugEnabled())
            LogImpl.getLog().d("Screen_Slider_Fragment " + "onStart " + hashCode());


        super.onStart();

        // Registered only while started; onStop removes it, so events never reach a stopped
        // fragment.
        EventGenerator.getInstance().addReceiver(this);


    }

    @Override
    public void onStop() {
        if (LogImpl.getLog().isDebugEnabled())
            LogImpl.getLog().d("Screen_Slider_Fragment " + "onStop " + hashCode());

        // Saves the current page so the next onActivityCreated can restore it.
        if (getActivity() != null && pager != null)
            ((SpriteApplication) getActivity().getApplication()).setRequestCount(pager.getCurrentItem());
        super.onStop();

        EventGenerator.getInstance().removeReceiver(this);
    }


    @Override
    public void setFragmentName() {
        // Sets the inherited fragmentName to this class's simple name.
        fragmentName = Screen_Slider_Fragment.class.getSimpleName();
    }

    /**
     * Set Action Bar Title
     *
     * @param title String
     */
    public final void setActionBarTitle(String title) {

        // The cast throws when the host is not a HomeActivity; setItem, the only caller here,
        // catches and logs it.
        HomeActivity activity = (HomeActivity) getActivity();

        if (activity != null && !activity.isFinishing()) {
            activity.setCurrentActionBar_Title(title);

            // Every title change also unlocks the navigation drawer.
            if (null != activity.mDrawerLayout)
                activity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

    }

    /**
     * Only the Hourly and 10 Day tabs have banners. When prefs chose Hourly_Fragment or
     * TenDay_Forecast_Fragment instead, the cast throws and the failure is only logged.
     */
    public void refreshBanner(int index) {
        try {
            LogImpl.getLog().d("Screen_Slider_Fragment refreshBanner Tab Index " + index);

            switch (index) {
                case TAB_INDEX_HOURLY:
                    ((HourlyForecastFragment) fragments.get(TAB_INDEX_HOURLY)).refreshAd();
                    break;
                case TAB_INDEX_TEN_DAY:
                    ((TenDayForecastFragment) fragments.get(TAB_INDEX_TEN_DAY)).refreshAd();
                    break;
            }
        } catch (Exception ex) {
            LogImpl.getLog().d("refreshBanner Exception " + ex.getMessage());
        }

    }

    /**
     * Forwards to the Now page's reloadNow. A missing or differently typed page throws, and the
     * exception is caught and logged.
     */
    public void reloadNow(boolean forceReload) {
        try {
            if (pager != null && pager.getCurrentItem() == TAB_INDEX_NOW) {

            } else {
                // Loading now tab, home fragment
                ((NowFragment) fragments.get(TAB_INDEX_NOW)).reloadNow(forceReload);
            }
        } catch (Exception ex) {
            LogImpl.getLog().d("reloadNow Exception " + ex.getMessage());
        }
    }

    /**
     * Chooses each page's implementation from prefs, and a Kindle device overrides the map
     * preference. Every call replaces all four map entries, and instantiateItem may later swap in
     * instances restored by the fragment manager.
     */
    public final void populateFragments() {
        if (LogImpl.getLog().isDebugEnabled())
            LogImpl.getLog().d("Screen_Slider_Fragment " + "populateFragments " + hashCode());

        Fragment newHourlyFragment;
        Fragment newTendayFragment;
        Fragment newMapsFragment;

        if (prefs.isHourlyTabEnabled()) {
            newHourlyFragment = HourlyForecastFragment.newInstance();
        } else {
            newHourlyFragment = new Hourly_Fragment();
        }

        if (prefs.isTendayTabEnabled()) {
            newTendayFragment = TenDayForecastFragment.newInstance();
        } else {
            newTendayFragment = new TenDay_Forecast_Fragment();
        }

        if (DeviceInfo.isKindle()) {
            newMapsFragment = KindleMapsFragment.newInstance(null);
        } else if (prefs.isMapTabEnabled()) {
            newMapsFragment = MapsFragment.newInstance();
        } else {
            newMapsFragment = GIVMapsFragment.newInstance();
        }

        fragments.put(TAB_INDEX_NOW, new com.aws.android.now.ui.NowFragment());
        fragments.put(TAB_INDEX_HOURLY, newHourlyFragment);
        fragments.put(TAB_INDEX_TEN_DAY, newTendayFragment);
        fragments.put(TAB_INDEX_MAPS, newMapsFragment);
    }

    /**
     * Any failure, such as the Now page being absent, is logged instead of thrown.
     */
    public void scrollToTop() {
        try {
            ((com.aws.android.now.ui.NowFragment) fragments.get(TAB_INDEX_NOW)).scrollToTop();
        } catch (Exception ex) {
            LogImpl.getLog().d("scrollToTop Exception " + ex.getMessage());
        }

    }

    /**
     * set item
     *
     * @param position int
     */
    public void setItem(int position) {
        // Does nothing until all the views are bound. Maps does not call toggleTabBar, so the bar
        // keeps its previous visibility: selecting Maps after Hourly leaves it visible.
        try {
            if (pager == null || tabNow == null || tabMaps == null || tabHourly == null || tabTenDays == null)
                return;
            switch (position) {
                case 0:
                    tabNow.setSelected(true);
                    tabHourly.setSelected(false);
                    tabTenDays.setSelected(false);
                    tabMaps.setSelected(false);
                    setActionBarTitle("Now");
                    toggleTabBar(true);
                    break;
                case 1:
                    tabNow.setSelected(false);
                    tabHourly.setSelected(true);
                    tabTenDays.setSelected(false);
                    tabMaps.setSelected(false);
                    setActionBarTitle("Hourly");
                    toggleTabBar(true);
                    // Each non-Now page sends "onNowPagePaused" to the React side; selecting Now
                    // sends nothing.
                    emitEvent("onNowPagePaused", null);
                    break;
                case 2:
                    tabNow.setSelected(false);
                    tabHourly.setSelected(false);
                    tabTenDays.setSelected(true);
                    tabMaps.setSelected(false);
                    setActionBarTitle("10 Day");
                    toggleTabBar(true);
                    emitEvent("onNowPagePaused", null);
                    break;
                case 3:
                    tabNow.setSelected(false);
                    tabHourly.setSelected(false);
                    tabTenDays.setSelected(false);
                    tabMaps.setSelected(true);
                    setActionBarTitle("Maps");
                    emitEvent("onNowPagePaused", null);
                    break;
            }
        } catch (Exception ex) {
            LogImpl.getLog().d("Screen_Slider_Fragment " + "setItem Exception " + ex.getMessage());
        }
    }

    /**
     * Positions outside 0 to 3 are ignored. Maps animates, as in onClick.
     */
    public void setTab(int position) {

        if (pager == null)
            return;

        switch (position) {
            case TAB_INDEX_NOW:
                pager.setCurrentItem(TAB_INDEX_NOW, false);
                break;
            case TAB_INDEX_HOURLY:
                pager.setCurrentItem(TAB_INDEX_HOURLY, false);
                break;
            case TAB_INDEX_TEN_DAY:
                pager.setCurrentItem(TAB_INDEX_TEN_DAY, false);
                break;
            case TAB_INDEX_MAPS:
                pager.setCurrentItem(TAB_INDEX_MAPS, true);
                break;
        }
    }


    /**
     * Null or empty targets are ignored. The target is sent to the Maps page by its concrete type,
     * and any other type is cast to GIVMapsFragment. If that cast throws, the exception is logged.
     */
    public void setTargetView(String targetView) {
        if (!TextUtils.isEmpty(targetView)) {
            try {
                Fragment currentFrag = fragments.get(3);
                if (currentFrag instanceof MapsFragment) {
                    ((MapsFragment) currentFrag).setTargetView(targetView);
                } else if (currentFrag instanceof KindleMapsFragment) {
                    ((KindleMapsFragment) currentFrag).setTargetView(targetView);
                } else {
                    ((GIVMapsFragment) currentFrag).setTargetView(targetView);
                }
            } catch (Exception ex) {
                LogImpl.getLog().d("setTargetView Exception " + ex.getMessage());
            }
        }
    }

    /**
     * toggle tab bar
     *
     * @param visible boolean
     */
    public void toggleTabBar(boolean visible) {
        // Needs onCreateView to have run, since tabContainer is bound there. GONE also removes the
        // bar from layout.
        tabContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
