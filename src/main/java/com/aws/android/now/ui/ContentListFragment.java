/*
 * Loads a list of content cards for the current location and shows each card as a child fragment
 * stacked in a vertical container. A load starts from onStart, the no-data view's click, or
 * applyLocationUpdate via reload. loadData reads the per-location cache, or calls ContentAPI when
 * the cache is empty, and maps the response to a list on an io thread. The observer then adds
 * child fragments on the main thread, tagged by content id. The tag set fragmentTags is the shared
 * state that fling dispatch, bounds refresh, visibility passing and removal all walk. The loading
 * flag stops overlapping loads, and the ViewSwitcher flips between the card list and the no-data
 * view.
 */
package com.aws.android.now.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aws.android.R;
import com.aws.android.ad.AdManager;
import com.aws.android.ad.taboola.TaboolaAdHelper;
import com.aws.android.app.api.contentlist.ContentAPI;
import com.aws.android.app.data.Content;
import com.aws.android.app.data.ContentListResponse;
import com.aws.android.app.ui.BaseFragment;
import com.aws.android.app.view.WBScrollView;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.content.ContentListManager;
import com.aws.android.content.ui.ContentBaseFragment;
import com.aws.android.content.ui.ContentFragmentAqi;
import com.aws.android.content.ui.ContentFragmentColdFlu;
import com.aws.android.content.ui.ContentFragmentCommuter;
import com.aws.android.content.ui.ContentFragmentEmbeddedAd;
import com.aws.android.content.ui.ContentFragmentFeaturedVideo;
import com.aws.android.content.ui.ContentFragmentFire;
import com.aws.android.content.ui.ContentFragmentHurricane;
import com.aws.android.content.ui.ContentFragmentLifeStyle;
import com.aws.android.content.ui.ContentFragmentObs;
import com.aws.android.content.ui.ContentFragmentPhotos;
import com.aws.android.content.ui.ContentFragmentPollen;
import com.aws.android.content.ui.ContentFragmentPrecip;
import com.aws.android.content.ui.ContentFragmentSpark;
import com.aws.android.content.ui.ContentFragmentStories;
import com.aws.android.content.ui.ContentFragmentSunMoon;
import com.aws.android.content.ui.ContentFragmentTaboola;
import com.aws.android.content.ui.ContentFragmentTrafficCams;
import com.aws.android.content.ui.ContentFragmentUV;
import com.aws.android.content.ui.ContentFragmentWEWD;
import com.aws.android.content.ui.ContentFragmentWeatherCams;
import com.aws.android.content.ui.ContentFragmentWind;
import com.aws.android.lib.Constants;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.clog.AppPageLoadEvent;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.exception.WBException;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.cache.SPCacheManager;
import com.crashlytics.android.Crashlytics;
import com.google.common.base.Optional;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives fling callbacks from a WBScrollView and passes them on to its card fragments. Its
 * parent fragment supplies visible and clip rectangles through IVisibleArea.
 */
public class ContentListFragment extends BaseFragment implements WBScrollView.OnFlingListener {
    private static final String LOG_TAG = "ContentListFragment";
    /**
     * Held only while display walks the list and adds children, so two displays never interleave
     * their fragment transactions.
     */
    private final Object loadLock = new Object();
    /**
     * Child 0 holds the card list and child 1 the no-data view; every empty or failed load
     * switches to 1.
     */
    ViewSwitcher viewSwitcher;
    LinearLayout contentContainer;
    View noDataView;
    /**
     * True from the start of a fetch until the observer finishes, errors, or onStop clears it.
     * While it is true, loadData returns at once.
     */
    AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Tags (content ids) of every child that display added or found; as a set, a repeated id is
     * stored once. Only removeSpotlightFragments clears it.
     */
    HashSet<String> fragmentTags = new HashSet<>();
    /**
     * Used only by the cache path, which passes a response only when its result array is
     * non-empty. A null response becomes an empty list, which display turns into the no-data view.
     */
    Function<ContentListResponse, ArrayList<Content>> contentMapper = new Function<ContentListResponse, ArrayList<Content>>() {
        @Override
        public ArrayList<Content> apply(ContentListResponse contentListResponse) throws Exception {
            if (contentListResponse == null) {
                return new ArrayList<>();
            }
            return new ArrayList<>(Arrays.asList(contentListResponse.result));
        }
    };
    /**
     * Subscription of the latest load, stored in onSubscribe so that onStop can cancel a result
     * still in flight.
     */
    Disposable disposable;
    /**
     * Location the cards were loaded for. It is set as soon as loadData reads it, even if the
     * fetch later fails. onStart loads only while it is null, and applyLocationUpdate compares it
     * with the current location to choose between refresh and reload.
     */
    private Location location;
    private ViewGroup rootView;
    /**
     * Picks the card fragment by content.type. It returns null for null content, a null type, an
     * unknown type, or "SC" while the hurricane card preference is off; display then skips the
     * item, so no card and no tag are made for it.
     */
    private ContentBaseFragment createFragment(Content content) {

        if (content == null || content.type == null) return null;

        switch (content.type) {
            case "TABOOLA":
                return ContentFragmentTaboola.newInstance(content);
            case "STORIES":
                return ContentFragmentStories.newInstance(content);
            case "PHOTOS":
                return ContentFragmentPhotos.newInstance(content);
            case "LS":
                return ContentFragmentLifeStyle.newInstance(content);
            case "EAD":
                return ContentFragmentEmbeddedAd.newInstance(content);
            case "SPARK":
                return ContentFragmentSpark.newInstance(content);
            case "WIND":
                return ContentFragmentWind.newInstance(content);
            case "OBSERVATIONS":
                return ContentFragmentObs.newInstance(content);
            case "POLLEN":
                return ContentFragmentPollen.newInstance(content);
            case "PRECIPITATION":
                return ContentFragmentPrecip.newInstance(content);
            case "UV":
                return ContentFragmentUV.newInstance(content);
            case "SUNMOON":
                return ContentFragmentSunMoon.newInstance(content);
            case "FIRE":
                return ContentFragmentFire.newInstance(content);
            case "AIRQUALITY":
                return ContentFragmentAqi.newInstance(content);
            // When the preference is off, the break falls through to the final return null.
            case "SC":
                if (PreferencesManager.getInstance().isHurricaneCardEnabled()) {
                    return ContentFragmentHurricane.newInstance(content);
                }
                break;
            case "FEATUREDVIDEOS":
                return ContentFragmentFeaturedVideo.newInstance(content);
            case "WEWD":
                return ContentFragmentWEWD.newInstance(content);
            case "COLDFLU":
                return ContentFragmentColdFlu.newInstance(content);
            case "TRAFFICCAMSV2":
                return ContentFragmentTrafficCams.newInstance(content);
            case "WEATHERCAMS":
                return ContentFragmentWeatherCams.newInstance(content);
            case "COMMUTER":
                return ContentFragmentCommuter.newInstance(content);
            default:
                break;


        }
        return null;
    }


    /**
     * Rebuilt on every display and re-sent by logPageLoadEvent when the fragment becomes visible
     * again for the same location.
     */
    AppPageLoadEvent pageLoadEvent;

    /**
     * Runs two passes over the list. The first counts ad items of each kind. The second adds one
     * ad component per kind, carrying that kind's total count, and adds one card component per
     * non-ad item. Example: [EAD, STORIES, EAD, TABOOLA (other id)] gives embeddedAdCount 2 and
     * taboolaAdCount 1. The first EAD adds one component with count 2 and two placement ids,
     * STORIES adds its card, the second EAD adds nothing, and TABOOLA adds a component with count
     * 1.
     */
    private void buildLoadEvent(List<Content> resultList) {
        pageLoadEvent = new AppPageLoadEvent();
        pageLoadEvent.setPageName("NowFragment");
        pageLoadEvent.setBusinessDomain(Constants.BUSINESS_DOMAINS.get("NowFragment"));

        int embeddedAdCount = 0;
        int taboolaAdCount = 0;
        int nowTaboolaAdCount = 0;

        // Items with a null type are skipped in both passes, so they are neither counted nor
        // reported.
        for( Content content: resultList ) {
            if (content.type == null) continue;
            switch( content.type){
                case "EAD":
                    embeddedAdCount++;
                    break;
                case "TABOOLA":
                    // content.id is compared with the integer resource id written as decimal text,
                    // not with the string the resource holds. Items that match are counted apart
                    // from other TABOOLA items.
                    if ( content.id.equals( String.valueOf( R.string.taboola_placement_now_feed ) ) ){
                        nowTaboolaAdCount++;
                    }else {
                        taboolaAdCount++;
                    }
                    break;
            }
        }

        boolean embeddedAdRecorded = false;
        boolean taboolaAdRecorded = false;
        boolean nowTaboolaAdRecorded = false;

        for( Content content: resultList ){
            if (content.type == null) continue;
            List<String> adIds = new ArrayList<>();
            switch( content.type) {
                case "EAD":
                    // Record ad load only once
                    if ( !embeddedAdRecorded ){
                        // The id list stops at the smaller of the count and the placementIds
                        // length, so the reported count can exceed the number of ids.
                        for( int i = 0; i < embeddedAdCount && i < ContentFragmentEmbeddedAd.placementIds.length; i++ ){
                            adIds.add(ContentFragmentEmbeddedAd.placementIds[i]);
                        }
                        pageLoadEvent.addComponentAd("AppNexusAds",
                                AdManager.getAdSdkName(getContext()), embeddedAdCount,  adIds);
                        embeddedAdRecorded = true;
                    }
                    break;
                case "TABOOLA":
                    if ( content.id.equals( String.valueOf( R.string.taboola_placement_now_feed ) ) ){
                        if ( !nowTaboolaAdRecorded ) {
                            // The now-feed component carries the single resolved placement string,
                            // whatever nowTaboolaAdCount is.
                            adIds.add(getString(R.string.taboola_placement_now_feed));
                            pageLoadEvent.addComponentAd(
                                    "TaboolaAds",
                                    "Taboola",
                                    nowTaboolaAdCount,
                                    adIds);
                            nowTaboolaAdRecorded = true;
                        }
                    }else {
                        // Record ad load only once
                        if ( !taboolaAdRecorded ) {
                            // ContentFragmentTaboola.placementIds holds resource ids, so each one
                            // is resolved through getString. The list is capped the same way as
                            // the embedded ads.
                            for( int i = 0; i < taboolaAdCount && i < ContentFragmentTaboola.placementIds.length; i++ ){
                                adIds.add(getString(ContentFragmentTaboola.placementIds[i]));
                            }
                            pageLoadEvent.addComponentAd(
                                    "TaboolaAds",
                                    "Taboola",
                                    taboolaAdCount,
                                    adIds);
                            taboolaAdRecorded = true;
                        }
                    }

                    break;
                // For cards; add Card name
                default:
                    // Every non-ad item reports its card. This includes types that createFragment
                    // turns down, and an item listed twice is reported twice.
                    pageLoadEvent.addComponentCard(content.card);
                    break;
            }
        }
        // The event is sent as soon as it is built, before any child fragment is created.
        logPageLoadEvent();
    }

    @Override
    public void onFlingStarted() {

    }

    @Override
    public void onFlingStopped(Rect visibleRect) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(LOG_TAG + "onFlingStopped  " + describeState());
        }
        // getChildFragmentManager throws IllegalStateException while the fragment is not attached,
        // so flings that arrive then are dropped.
        if (!isAdded()) {
            return;
        }
        dispatchFling(visibleRect);
    }

    /**
     * Walks the tracked tags. Children that are missing, not ContentBaseFragment, or inactive get
     * no fling.
     */
    private void dispatchFling(Rect visibleRect) {
        // Propagate fling to registered fragments
        FragmentManager fragmentManager = getChildFragmentManager();

        for (String tag : fragmentTags) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null && fragment instanceof ContentBaseFragment && ((ContentBaseFragment) fragment).isActive()) {
                ((WBScrollView.OnFlingListener) fragment).onFlingStopped(visibleRect);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle ic) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(LOG_TAG + " onCreateView  " + describeState());
        }


        // attachToRoot is false because the fragment system attaches the returned view itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.content_list_fragment, parent, false);
        viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.viewSwitcher_content_list_fragment);
        // Starts on the card container, so the no-data view appears only after a load fails or
        // returns nothing.
        viewSwitcher.setDisplayedChild(0);
        contentContainer = (LinearLayout) rootView.findViewById(R.id.content_list_container_linear_layout);
        noDataView = rootView.findViewById(R.id.no_data_layout);
        // Tapping the no-data view retries the load; loadData ignores the tap while a load is
        // still running.
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(LOG_TAG + " onStart " + describeState());
        }

        // Loads only when no location has been recorded yet. Later returns rely on
        // setUserVisibleHint and applyLocationUpdate to refresh or reload.
        if (location == null) {
            loadData();
        }
    }

    @Override
    public void onStop() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(this.getClass().getSimpleName() + ": onStop " + describeState());
        }

        // A disposed stream never reaches display's finally block, so loading must be cleared
        // here. Otherwise the next loadData would be treated as a duplicate request and would
        // never run.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        loading.set(false);
        super.onStop();
    }

    @Override
    public void setFragmentName() {
        this.fragmentName = LOG_TAG;

    }

    /**
     * Passes visibility only to embedded-ad children. Becoming visible runs
     * applyLocationUpdate(true), which either refreshes bounds and re-logs the page event or
     * reloads. The value is stored in isVisible, which describeState reports.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog()
                    .debug(this.getClass().getSimpleName() + ": setUserVisibleHint " + describeState());
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        for (String tag : fragmentTags) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null && fragment instanceof ContentFragmentEmbeddedAd) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }

        if (isVisibleToUser) {
            applyLocationUpdate(true);
        }


        this.isVisible = isVisibleToUser;
    }

    /**
     * Removes every tracked child, each in its own commitAllowingStateLoss transaction so that
     * removal can still happen after state is saved.
     */
    private void removeSpotlightFragments() {

        try {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug(LOG_TAG + " removeSpotlightFragments  " + describeState());
            }

            FragmentManager fragmentManager = getChildFragmentManager();

            for (String tag : fragmentTags) {
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment != null) {
                    try {
                        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs the removals now, so that loadData re-adding the same tags finds no old child
            // by tag and builds fresh ones.
            fragmentManager.executePendingTransactions();
            fragmentTags.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pushes the clip rectangle and then the bounds to every tracked child, active or not.
     * applyLocationUpdate supplies them from the parent's IVisibleArea.
     */
    public void refreshContent(Rect visibleRect, Rect visibleJRRect) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(LOG_TAG + " refreshContent  " + describeState());
        }

        // When not added, this only reports to Crashlytics and then carries on, unlike reload,
        // which returns.
        if (!isAdded()) {
            try {
                Crashlytics.logException(WBException.create(new Exception("ContentListFragment is not loaded"),
                        LOG_TAG + "-d refreshContent() " + describeState(), WBException.ErrorCode.ERROR_CODE_UNDEFINED));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        for (String tag : fragmentTags) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                ((ContentBaseFragment) fragment).onVisibleRectChanged(visibleJRRect);
                ((ContentBaseFragment) fragment).onBoundsChanged(visibleRect);
            }
        }
    }

    /**
     * A missing tag yields null, which fails the instanceof test, so only live
     * ContentFragmentTaboola children get the hint.
     */
    public void refreshTaboola(boolean isVisibleToUser) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(this.getClass().getSimpleName() + ": refreshTaboola " + describeState());
        }
        // Pass the visibility on to the taboola fragments
        FragmentManager fragmentManager = getChildFragmentManager();

        for (String tag : fragmentTags) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment instanceof ContentFragmentTaboola)
                fragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Starts one load, unless a load is already running.
     */
    public void loadData() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(LOG_TAG + " getData " + describeState());
        }
        if (loading.get()) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug(LOG_TAG + " getData duplicate request");
            }
            return;
        }
        try {
            location = LocationManager.getInstance().getCurrentLocation();
            // With no current location the method returns without touching the view. location is
            // now null again, so the next onStart retries.
            if (location == null) {
                loading.set(false);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            loading.set(false);
            viewSwitcher.setDisplayedChild(1);
            return;
        }

        try {
            loading.set(true);
            // A new request id is made for each load before any card fragment is created.
            TaboolaAdHelper.createRequestId("viewnow");
            viewSwitcher.setDisplayedChild(0);
            // The cache is keyed by location. A non-empty cached result skips the network call
            // entirely.
            Optional<ContentListResponse> cachedContentList = SPCacheManager.getInstance().getForLocation(location, new ContentListResponse(), CacheManager.CONTENT_LIST_CACHE);
            if (cachedContentList.isPresent() && cachedContentList.get().result != null && cachedContentList.get().result.length > 0) {
                Observable<ContentListResponse> observable = Observable.just(cachedContentList.get());
                if (observable != null) {
                    // On the cache path, errors become an empty list, which display shows as the
                    // no-data view.
                    observable.subscribeOn(Schedulers.io())
                            .map(contentMapper)
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorReturnItem(new ArrayList<>())
                            .subscribe(createObserver());
                }
            } else {
                // The network path lets ContentListManager turn the raw response into the card
                // list.
                Observable<ContentListResponse> observable = new ContentAPI().fetchContentList(location.getCenterLatitudeAsString(), location.getCenterLongitudeAsString());
                if (observable != null) {
                    // The argument to onErrorReturnItem is evaluated now, while the chain is
                    // built, by processing a null response. A failed fetch therefore emits that
                    // precomputed list instead of an error.
                    observable.subscribeOn(Schedulers.io())
                            .map(ContentListManager.createResponseProcessor(getContext(), location))
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorReturnItem(ContentListManager.processResponse(getContext(), null, location))
                            .subscribe(createObserver());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            loading.set(false);
            viewSwitcher.setDisplayedChild(1);
        }

    }

    /**
     * Builds a fresh observer for each load. It stores its subscription for onStop and renders on
     * the main thread through observeOn.
     */
    private Observer<ArrayList<Content>> createObserver() {


        return new Observer<ArrayList<Content>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(ArrayList<Content> content) {
                display(content);
            }

            // Renders a finished list: it signals the delayed ad banner if enabled, logs the page
            // event, then adds or reuses one child per item.
            void display(ArrayList<Content> contentList) {

                if (PreferencesManager.getInstance().isDelayLoadAdBanner()) {
                    DataManager.getInstance().getApplication().sendEvent(EventType.LOAD_DELAYED_AD_EVENT);
                }

                buildLoadEvent(contentList);
                long start = System.currentTimeMillis();
                Rect clipRect = null;

                // The parent's clip rectangle, if it offers one, is handed to every card so each
                // can judge its own visible part.
                if (getParentFragment() != null && getParentFragment() instanceof IVisibleArea) {
                    clipRect = ((IVisibleArea) getParentFragment()).getClipRect();
                }

                synchronized (loadLock) {
                    try {
                        if (contentList != null) {
                            if (LogImpl.getLog().isDebugEnabled()) {
                                LogImpl.getLog().debug(LOG_TAG + "Display Content " + contentList.size());
                            }

                            // An empty list shows the no-data view, but the finally block still
                            // clears loading.
                            if (contentList.size() == 0) {
                                viewSwitcher.setDisplayedChild(1);
                            } else {
                                viewSwitcher.setDisplayedChild(0);
                            }

                            FragmentManager fragmentManager = getChildFragmentManager();

                            for (Content content : contentList) {
                                ContentBaseFragment fragment = null;
                                // The content id serves as the fragment tag. A child already
                                // present under that tag is reused, not added again, which is why
                                // reload removes all children first.
                                String tag = content.id;

                                fragment = (ContentBaseFragment) fragmentManager.findFragmentByTag(
                                        tag);

                                if (fragment == null) {
                                    if (LogImpl.getLog().isDebugEnabled()) {
                                        LogImpl.getLog().debug(LOG_TAG + " Add new Fragment " + content.type);
                                    }
                                    fragment = createFragment(content);
                                    if (fragment != null) {
                                        // commit is asynchronous, so the card views are attached
                                        // to contentContainer later, in the order the items were
                                        // listed.
                                        getChildFragmentManager().beginTransaction().add(contentContainer.getId(), fragment, tag).commit();
                                    }
                                } else {
                                    if (LogImpl.getLog().isDebugEnabled()) {
                                        LogImpl.getLog().debug(LOG_TAG + " Do not Add new Fragment " + content.type);
                                    }
                                }

                                if (fragment != null) {
                                    // A tag is stored only when a fragment exists, so items
                                    // createFragment turned down never enter fragmentTags.
                                    fragmentTags.add(tag);

                                    if (clipRect != null) {
                                        fragment.onVisibleRectChanged(clipRect);
                                    }

                                    if (fragment.isActive()) {
                                        fragment.setActive(false);
                                    } else {
                                        fragment.setActive(true);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewSwitcher.setDisplayedChild(1);
                    } finally {
                        // loading is cleared whether the display succeeds or fails. The parent is
                        // told only about a non-empty list, and the cast requires that parent to
                        // be a NowFragment.
                        loading.set(false);
                        if (contentList != null && !contentList.isEmpty())
                            ((NowFragment) getParentFragment()).onContentLoaded();
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().debug(LOG_TAG + "Time to complete DisplayObserver " + (System.currentTimeMillis() - start));
                        }
                    }
                }
            }

            // Both pipelines end in onErrorReturnItem, which turns upstream errors into items
            // before they reach here. When this does run, it sends the same banner event as
            // display, clears loading and shows the no-data view.
            @Override
            public void onError(Throwable e) {
                if (PreferencesManager.getInstance().isDelayLoadAdBanner()) {
                    DataManager.getInstance().getApplication().sendEvent(EventType.LOAD_DELAYED_AD_EVENT);
                }

                loading.set(false);
                viewSwitcher.setDisplayedChild(1);
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }

        };

    }

    /**
     * Posts its work to the UI thread and does nothing without an activity. If there is no current
     * location, or it has no country, it only logs. If the location is unchanged and cards exist,
     * it refreshes their bounds and may re-log. Otherwise it reloads. Example: after the user
     * switches cities, location no longer equals the current one, so the old cards are removed and
     * new ones loaded.
     */
    public void applyLocationUpdate(final boolean showLPP) {

        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LocationManager.getInstance().getCurrentLocation() == null) {
                    if (LogImpl.getLog().isDebugEnabled()) {
                        LogImpl.getLog().debug(this.getClass().getSimpleName() + ": setUserVisibleHint exit Location null " + describeState());
                    }
                } else if (LocationManager.getInstance().getCurrentLocation().getCountry() != null) {
                    // Requiring at least one tag means an earlier load that produced no cards is
                    // retried instead of being kept.
                    if (location != null && location.equals(LocationManager.getInstance().getCurrentLocation()) && fragmentTags.size() > 0) {
                        if (getParentFragment() != null && getParentFragment() instanceof IVisibleArea) {
                            Rect visibleRect = ((IVisibleArea) getParentFragment()).getVisibleRect();
                            Rect clipRect = ((IVisibleArea) getParentFragment()).getClipRect();
                            if (visibleRect != null) {
                                refreshContent(visibleRect, clipRect);
                            }
                        }

                        // Re-sends the last page event with a new timestamp, so each time the page
                        // is shown again it counts as a page load.
                        if (showLPP) {
                            logPageLoadEvent();
                        }

                    } else {
                        reload();
                    }
                } else {
                    if (LogImpl.getLog().isDebugEnabled()) {
                        LogImpl.getLog().debug(this.getClass().getSimpleName() + ": setUserVisibleHint exit Location null " + describeState());
                    }
                }
            }
        });
    }

    /**
     * Nothing is sent before the first display has built an event.
     */
    private void logPageLoadEvent() {
        if (pageLoadEvent == null) {
            return;
        }
        pageLoadEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
        ClientLoggingHelper.logEvent(getContext(), pageLoadEvent);
    }

    public void reload() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(LOG_TAG + " reload  " + describeState());
        }

        // Not attached: the event is reported to Crashlytics and the method returns, because
        // removal and loading both need the child fragment manager.
        if (!isAdded()) {
            LogImpl.getLog().debug(LOG_TAG + " reload Not yet added");
            try {
                Crashlytics.logException(WBException.create(new Exception("ContentListFragment is not loaded"),
                        LOG_TAG + "-d reload() " + describeState(), WBException.ErrorCode.ERROR_CODE_UNDEFINED));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Children are removed before loading so that display builds new cards instead of reusing
        // the old tags.
        removeSpotlightFragments();
        loadData();
    }

    /**
     * Builds the fragment status text used in debug logs and Crashlytics reports; the city is
     * appended with no separator.
     */
    protected String describeState() {
        String state = "";
        state += " isVisible " + isVisible;
        state += " isAdded " + isAdded();
        state += " isResumed " + isResumed();
        state += " isDetached " + isDetached();
        state += " isHidden " + isHidden();
        state += " isInLayout " + isInLayout();
        state += " Tags " + fragmentTags.size();
        state += " locading Data " + loading.get();

        if (location == null) {
            state += " mContentLocation== null";
        } else {
            state += location.getCity();
        }
        return state;
    }

    /**
     * Implemented by the parent fragment. getVisibleRect is passed to children as their bounds,
     * and getClipRect as their visible rectangle.
     */
    public interface IVisibleArea {
        Rect getVisibleRect();

        Rect getClipRect();
    }
}
