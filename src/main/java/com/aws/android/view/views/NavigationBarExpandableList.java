/*
 * Drives the navigation drawer's menu. setup creates the item list, fills it with buildMenu, wraps
 * it in a NavigationDrawerListAdapter and routes taps to onItemClicked. onItemClicked either opens
 * the item's target class or matches the item title against menu string resources to pick an
 * action, then closes the drawer. The last menu entry is the lightning item: buildMenu and the
 * location-listener callbacks fetch the current location and queue a lightning request, and
 * onRequestComplete swaps in the alert text on the application handler. The enabled flag gates
 * every action; release clears it, disposes pending location subscriptions and unregisters the
 * listener. setup must run before buildMenu, refreshMenu or a request result, because those use
 * items and adapter.
 */
package com.aws.android.view.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.aws.android.about.AboutActivity;
import com.aws.android.ad.AdManager;
import com.aws.android.app.NavigationDrawerListAdapter;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.pas.PASManager;
import com.aws.android.app.ui.BaseFragment;
import com.aws.android.app.ui.FaqActivity;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.app.ui.PurchaseActivity;
import com.aws.android.app.ui.SendFeedbackActivity;
import com.aws.android.app.ui.SparkFragment;
import com.aws.android.app.ui.TNCActivity;
import com.aws.android.elite.R;
import com.aws.android.em.WBHAuthActivity;
import com.aws.android.lib.AppType;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.lightning.LxAlertsData;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.manager.share.SharingManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.PulseLightningNearestRequest;
import com.aws.android.notificationcenter.NotificationCenterActivity;
import com.aws.android.now.ui.NowFragment;
import com.aws.android.preferences.PreferencesActivity;
import com.aws.android.preferences.UserPreferenceActivity;
import com.aws.android.sort.SortActivity;
import com.aws.android.spotlight.ui.SpotlightBaseActivity;
import com.aws.android.utils.PermissionUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class NavigationBarExpandableList extends ListView implements RequestListener, LocationChangedListener {
    public static final String TAG = NavigationBarExpandableList.class.getSimpleName();
    /**
     * Created in setup over the same list object as items, so changing items and then calling
     * notifyDataSetChanged redraws the drawer.
     */
    public NavigationDrawerListAdapter adapter;
    public DrawerLayout drawerLayout;
    /**
     * Null until setup runs. buildMenu clears and refills it, and onRequestComplete replaces its
     * last element.
     */
    public List<ListItem> items;
    /**
     * Holds the most recently chosen action. Keeping it as a Runnable lets the share action be
     * posted with a delay instead of run at once.
     */
    public Runnable callback;
    /**
     * True by default and again after setup. Cleared by onDetachedFromWindow and release, after
     * which each action method returns without doing anything.
     */
    public boolean enabled = true;
    /**
     * Collects every getCurrentLocationAsync subscription so that release can dispose them all in
     * one call.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public NavigationBarExpandableList(Context context) {
        super(context);
    }

    public NavigationBarExpandableList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBarExpandableList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reports the enabled flag, so this becomes false once the view is detached or released.
     */
    @Override
    public boolean isValid() {
        return enabled;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        enabled = false;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    /**
     * Without storage permission this only asks for it, with request code 102, and shares nothing
     * on this call. With permission it passes the window, the share title, the subject, a body
     * made of two strings joined by a blank line, and the home frame layout to SharingManager.
     */
    private void shareApp(HomeActivity activity) {
        if (!enabled) {
            return;
        }
        if (!PermissionUtil.getInstance().hasStoragePermission(getContext())) {
            PermissionUtil.getInstance().requestStoragePermission(activity, 102);
        } else {
            Resources res = getResources();
            SharingManager sharingManager = new SharingManager(getContext());
            sharingManager.share(activity.getWindow(), res.getString(R.string.menu_share), res.getString(R.string.email_spark_subject), res.getString(R.string.email_spark_body1) + "\n\n" + res.getString(R.string.email_spark_body2), activity.findViewById(R.id.frameLayout_home_activity));
        }
    }

    /**
     * Signs out of PASManager, then EntityManager, then broadcasts LOGGED_OUT_EVENT through the
     * application so other parts can react.
     */
    private void logOut(HomeActivity activity) {
        if (!enabled) {
            return;
        }
        PASManager.INSTANCE.signOut();
        EntityManager.logOut(activity);

        DataManager.getInstance().getApplication().sendEvent(EventType.LOGGED_OUT_EVENT);
    }

    private void onItemClicked(HomeActivity activity, AdapterView adapterView, View view, int groupPosition, long childPosition) {

        // groupPosition is the tapped row's position in the adapter. childPosition is the row id
        // and is not used.
        ListItem item = (ListItem) adapterView.getAdapter().getItem(groupPosition);

        // A missing item returns before closeDrawers, so in this case the drawer stays open.
        if (item == null) {
            LogImpl.getLog().d("onChildClick No ListItem Found");
            return;
        }

        // Items with a target class are dispatched by type: BaseFragment subclasses go to
        // openFragment, and any other class is started as an activity.
        if (item.getTargetClass() != null) {
            if (BaseFragment.class.isAssignableFrom(item.getTargetClass())) {
                callback = () -> openFragment(item, activity);
            } else {
                callback = () -> launchActivity(activity, item);

            }
            callback.run();
        } else {
            LogImpl.getLog().d("onChildClick ListItem Null");
            // Items without a target class are matched by title in this order, and only the first
            // matching branch runs. Most comparisons ignore case and need equal text. A title that
            // matches nothing just closes the drawer.
            if (item.getTitle().equalsIgnoreCase(getResources().getString(R.string.menu_settings))) {
                callback = () -> openSettings(activity);
                callback.run();
            } else if (item.getTitle().equalsIgnoreCase(getResources().getString(R.string.menu_feedback))) {
                callback = () -> openFeedback();
                callback.run();
            } else if (item.getTitle().equalsIgnoreCase(getResources().getString(R.string.menu_about))) {
                callback = () -> openAbout(activity);
                callback.run();
            } else if (item.getTitle().equalsIgnoreCase(getResources().getString(R.string.menu_terms))) {
                callback = () -> openTerms(activity);
                callback.run();

            } else if (item.getTitle().equalsIgnoreCase(getResources().getString(R.string.menu_privacy_policy))) {
                callback = () -> openPrivacyPolicy();
                callback.run();
            } else if (item.getTitle().equalsIgnoreCase(getResources().getString(R.string.menu_privacy_ad_choices))) {
                callback = () -> openAdChoices();
                callback.run();
            } else if (item.getTitle().equalsIgnoreCase(getResources().getString(R.string.menu_share))) {
                // Share is posted 500 ms later on the tapped row's view, so closeDrawers below
                // runs before the share starts.
                callback = () -> shareApp(activity);
                view.postDelayed(callback, 500);
            } else if (item.getTitle().contains(getResources().getString(R.string.menu_sign_out))) {
                callback = () -> logOut(activity);
                callback.run();
            } else if (item.getTitle().contains(getResources().getString(R.string.menu_radar_map))) {
                callback = () -> openRadarMap(activity);
                callback.run();
            } else if (item.getTitle().equalsIgnoreCase(getResources().getString(R.string.menu_remove_ads))) {
                callback = () -> openPurchase(activity);
                callback.run();
            }
        }
        drawerLayout.closeDrawers();
    }

    /**
     * Opens the radar map by switching HomeActivity to tab index 3 and setting the application's
     * request count to 3, rather than starting a new activity.
     */
    private void openRadarMap(HomeActivity activity) {
        if (!enabled) {
            return;
        }

        SpriteApplication app = (SpriteApplication) DataManager.getInstance().getApplication();
        app.setRequestCount(3);
        activity.setTabPosition(3);
    }

    private void openPurchase(HomeActivity activity) {
        if (!enabled) {
            return;
        }

        Intent intent = new Intent(activity, PurchaseActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Picks UserPreferenceActivity when the preference flag for the new settings flow is on,
     * otherwise PreferencesActivity.
     */
    private void openSettings(HomeActivity activity) {
        if (!enabled) {
            return;
        }
        Intent intent;

        if (PreferencesManager.getInstance().isRnSettingFlowEnabled()) {
            intent = new Intent(activity.getApplicationContext(), UserPreferenceActivity.class);
        } else {
            intent = new Intent(activity.getApplicationContext(), PreferencesActivity.class);
        }

        // The intent is started from the application context rather than an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(intent);

    }

    private void openFeedback() {
        if (!enabled) {
            return;
        }

        startFeedback();
    }

    private void openAbout(HomeActivity activity) {
        if (!enabled) {
            return;
        }
        Intent intent1 = new Intent(activity, AboutActivity.class);
        // Request code 4 lets HomeActivity recognise this result in its onActivityResult.
        activity.startActivityForResult(intent1, 4);
    }

    private void openTerms(HomeActivity activity) {
        if (!enabled) {
            return;
        }
        Intent tncIntent = new Intent(activity, TNCActivity.class);
        tncIntent.setPackage(activity.getPackageName());
        // The tncMode extra set to "close" is passed so TNCActivity can be opened from the menu in
        // that mode.
        tncIntent.putExtra("tncMode", "close");
        activity.startActivity(tncIntent);
    }

    private void openPrivacyPolicy() {
        if (!enabled) {
            return;
        }
        // Opens the accepted privacy policy URL stored in preferences, through openBrowser.
        openBrowser(Uri.parse(PreferencesManager.getInstance().getAcceptedPrivacyPolicyVersionUrl()));
    }

    private void openAdChoices() {
        if (!enabled) {
            return;
        }

        if (!enabled) {
            return;
        }
        // Uses the same privacy policy URL with a "#AC" fragment appended, so a stored URL u
        // becomes u#AC.
        openBrowser(Uri.parse(PreferencesManager.getInstance().getAcceptedPrivacyPolicyVersionUrl() + "#AC"));
    }

    private void openFragment(ListItem item, HomeActivity activity) {
        if (!enabled) {
            return;
        }

        // Class names are compared ignoring case. A NowFragment target switches HomeActivity to
        // tab 0 in place.
        if (item.getTargetClass().getName().equalsIgnoreCase(NowFragment.class.getName())) {
            activity.setTabPosition(0);
        } else {

            // Any other fragment is hosted by SpotlightBaseActivity, which receives the fragment's
            // class name in the "com.aws.android.FragmentName" extra.
            Intent intent = new Intent(getContext(), SpotlightBaseActivity.class);
            intent.setPackage(getContext().getPackageName());
            intent.putExtra("com.aws.android.FragmentName", item.getTargetClass().getName());
            getContext().startActivity(intent);
        }
    }

    private void launchActivity(HomeActivity activity, ListItem item) {
        if (!enabled) {
            return;
        }
        Intent listIntent = new Intent(activity.getApplicationContext(), item.getTargetClass());
        listIntent.setPackage(activity.getApplicationContext().getPackageName());

        // The fmLocation and currentLocation extras are added only when HomeActivity has a
        // non-null value, so the target must cope with either extra being absent.
        if (activity.getFMLocation() != null) {
            listIntent.putExtra("fmLocation", activity.getFMLocation());
        }
        if (activity.getCurrentLocation() != null) {
            listIntent.putExtra("currentLocation", activity.getCurrentLocation());
        }

        // NEW_TASK is required because the activity is started from the application context.
        listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(listIntent);
    }

    /**
     * Rebuilds the list in a fixed order but does not notify the adapter; refreshMenu does that.
     * With a non-empty access token the first row is sign-out; otherwise it is sign-in, which
     * targets WBHAuthActivity.
     */
    public void buildMenu() {
        items.clear();

        Resources res = getResources();

        if (!TextUtils.isEmpty(EntityManager.getEmAccessToken(getContext()))) {
            String title = res.getString(R.string.menu_sign_out);
            if (EntityManager.getUserInfo() != null && EntityManager.getUserInfo().getDisplayName() != null) {
                title += "\n" + EntityManager.getUserInfo().getDisplayName();
            }
            // The sign-out title is the menu_sign_out string, plus a newline and the display name
            // when both user info and name exist. It has no target class, so onItemClicked matches
            // it with contains.
            items.add(new ListItem(title, -1, null, null));
        } else {
            items.add(new ListItem(res.getString(R.string.menu_sign_in), -1, WBHAuthActivity.class, null));
        }

        items.add(new ListItem(res.getString(R.string.menu_settings), -1, null, null));
        items.add(new ListItem(res.getString(R.string.alert_notification), -1, NotificationCenterActivity.class, null));

        // Remove ads is offered only when purchases are not disabled, ads are on, subscriptions
        // are enabled and the user has no subscription.
        if (DeviceInfo.isPurchaseDisabled() == false) {
            if (AdManager.areAdsEnabled(getContext()) && PreferencesManager.getInstance().isSubscriptionEnabled() && !AdManager.hasSubscription(getContext())) {
                items.add(new ListItem(res.getString(R.string.menu_remove_ads), -1, null, null));
            }
        }

        items.add(new ListItem(res.getString(R.string.menu_faq), -1, FaqActivity.class, null));
        items.add(new ListItem(res.getString(R.string.menu_sort), -1, SortActivity.class, null));
        items.add(new ListItem(res.getString(R.string.menu_about), -1, null, null));
        items.add(new ListItem(res.getString(R.string.menu_terms), -1, null, null));
        items.add(new ListItem(res.getString(R.string.menu_privacy_policy), -1, null, null));

        if (!AppType.isAdFree(getContext())) {
            items.add(new ListItem(res.getString(R.string.menu_privacy_ad_choices), R.drawable.ic_adchoices, null, null));
        }

        items.add(new ListItem(res.getString(R.string.menu_share), -1, null, null));
        items.add(new ListItem(res.getString(R.string.menu_feedback), -1, null, null));
        items.add(new ListItem(res.getString(R.string.menu_radar_map), R.drawable.ic_menu_maps, null, null));
        // The lightning entry must stay last, because onRequestComplete removes the last item to
        // replace it with the alert text.
        items.add(new ListItem(res.getString(R.string.menu_lightning), R.drawable.ic_menu_spark, SparkFragment.class, null));

        // Asks for the current location asynchronously and queues a lightning request for it. A
        // null location queues nothing.
        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location -> requestLightningForCurrent(location));
        disposables.add(disposable);
    }

    /**
     * Needs setup to have run first, because adapter is null before then.
     */
    public void refreshMenu() {
        buildMenu();
        adapter.notifyDataSetChanged();
    }


    public static NavigationDrawerListAdapter getAdapterOf(NavigationBarExpandableList navigationBarExpandableList) {
        return navigationBarExpandableList.adapter;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Plain holder for one drawer row. buildMenu passes -1 as iconRes for rows without a drawable.
     * sparkColor stays null except on the lightning row built by onRequestComplete.
     */
    public static class ListItem {
        public int iconRes;
        public Class<?> targetClass;
        public String title;
        public String sparkColor;//For Lightening

        public ListItem(String title, int iconRes, Class<?> targetClass, String sparkColor) {
            this.title = title;
            this.sparkColor = sparkColor;
            this.iconRes = iconRes;
            this.targetClass = targetClass;
        }

        public Class<?> getTargetClass() {
            return targetClass;
        }

        public String getSparkColor() {
            return sparkColor;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }
    }


    /**
     * A light-weight way to open a URL. Launches a browser intent.
     *
     * @param uri Target URL as a Uri
     */
    public final void openBrowser(@NonNull Uri uri) {
        // Starts the viewer from the application object with NEW_TASK. If no app can handle the
        // Uri, the ActivityNotFoundException is caught and only printed.
        try {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(TAG + " startBrowser");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DataManager.getInstance().getApplication().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts SendFeedbackActivity from this view's context, but only while enabled.
     */
    public void startFeedback() {
        if (!enabled) {
            return;
        }

        Context context = getContext();
        Intent intent = new Intent(context, SendFeedbackActivity.class);
        context.startActivity(intent);
    }

    public void release() {
        // Clearing the flag first turns any still-pending callback, such as a delayed share, into
        // a no-op.
        enabled = false;
        if (disposables != null && !disposables.isDisposed()) {
            // After disposal an RxJava CompositeDisposable immediately disposes anything added to
            // it later, so location requests made after release do not stay subscribed.
            disposables.dispose();
        }
        LocationManager.getInstance().removeLocationChangedListener(this);
    }

    /**
     * Set up the menu and its item click listener
     *
     * @param activity HomeActivity
     * @param drawer   drawer
     */
    public void setup(final HomeActivity activity, DrawerLayout drawer) {
        // The order matters: items must exist before buildMenu clears and fills it, and the
        // adapter is then built over that same list.
        drawerLayout = drawer;
        enabled = true;
        items = new ArrayList<ListItem>();
        LocationManager.getInstance().addLocationChangedListener(this);
        buildMenu();

        adapter = new NavigationDrawerListAdapter(activity, items);
        this.setAdapter(adapter);


        // The lambda captures activity, so every tap is routed to onItemClicked with the
        // HomeActivity given to setup.
        this.setOnItemClickListener((adapterView, view, groupPosition, childPosition) -> onItemClicked(activity, adapterView, view, groupPosition, childPosition));


    }

    @Override
    public void onLocationAdded(Location location) {
        // The added location itself is ignored. The current location is fetched and, if non-null,
        // a lightning request is queued for it.
        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(new Consumer<Location>() {
            @Override
            public void accept(Location currentLocation) throws Exception {
                if (currentLocation != null) {

                    //Fetch Lightning Data and update the main menu
                    PulseLightningNearestRequest lightningNearestRequest = new PulseLightningNearestRequest(NavigationBarExpandableList.this, currentLocation);
                    DataManager.getInstance().addRequest(lightningNearestRequest);
                }
            }
        });
        disposables.add(disposable);
    }

    @Override
    public void onLocationChanged(Location location) {
        // A change also re-fetches the current location and queues a lightning request through
        // requestLightning.
        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(currentLocation -> requestLightning(currentLocation));
        disposables.add(disposable);
    }

    private void requestLightning(Location currentLocation) throws Exception {
        if (currentLocation != null) {
            PulseLightningNearestRequest lightningNearestRequest = new PulseLightningNearestRequest(NavigationBarExpandableList.this, currentLocation);
            DataManager.getInstance().addRequest(lightningNearestRequest);
        }
    }

    private void requestLightningForCurrent(Location currentLocation) throws Exception {
        if (currentLocation != null) {
            PulseLightningNearestRequest lightningNearestRequest = new PulseLightningNearestRequest(NavigationBarExpandableList.this, currentLocation);
            DataManager.getInstance().addRequest(lightningNearestRequest);
        }
    }

    @Override
    public void onLocationEdited(Location location) {
        // The edited location is compared with the current one, and a request is queued only when
        // they are equal.
        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(currentLocation -> requestLightningIfEdited(location, currentLocation));
        disposables.add(disposable);
    }

    private void requestLightningIfEdited(Location location, Location currentLocation) throws Exception {
        if (currentLocation != null) {
            if (location.equals(currentLocation)) {
                //Fetch Lightning Data and update the main menu
                PulseLightningNearestRequest lightningNearestRequest = new PulseLightningNearestRequest(NavigationBarExpandableList.this, currentLocation);
                DataManager.getInstance().addRequest(lightningNearestRequest);
            }
        }
    }

    @Override
    public void onLocationRemoved(String[] ids, long[] rowids) {
        // The removed ids are ignored. The current location is fetched again so the lightning
        // entry follows whichever location is now current.
        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location -> requestLightningOnRemoval(location));
        disposables.add(disposable);
    }

    private void requestLightningOnRemoval(Location location) throws Exception {
        if (location != null) {
            //Fetch Lightning Data and update the main menu
            PulseLightningNearestRequest lightningNearestRequest = new PulseLightningNearestRequest(NavigationBarExpandableList.this, location);
            DataManager.getInstance().addRequest(lightningNearestRequest);
        }
    }

    @Override
    public void onRequestComplete(Request request) {

        final Request completed = request;
        final NavigationBarExpandableList navigationBarExpandableList = this;
        // The result is applied inside a Runnable posted to the application handler, so items and
        // the adapter are changed on that handler's thread.
        DataManager.getInstance().getApplication().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Only lightning requests are handled. An error, null alert data or a null message
                // only logs and leaves the menu unchanged.
                if (completed instanceof PulseLightningNearestRequest) {
                    if (completed.hasError()) {
                        LogImpl.getLog().d(getLogTag() + "-onRequestComplete:PulseLightningNearestRequest has error->" + completed.hasError());
                    } else {
                        final LxAlertsData rLightningData = ((PulseLightningNearestRequest) completed).getAlerts();
                        //Update the sparkk data.
                        if (rLightningData == null) {
                            LogImpl.getLog().d(getLogTag() + "-onRequestComplete:PulseLightningNearestRequest.lxAlertData is null");
                        } else {
                            String alertMessage = rLightningData.getAlertMessage();
                            if (alertMessage == null) {
                                LogImpl.getLog().d(getLogTag() + "-onRequestComplete:PulseLightningNearestRequest.lxAlertData.alertMessage is null");
                            } else {
                                // This replaces the last row instead of appending one. The new
                                // title is the menu_lightning string, then " :\n", then the alert
                                // message, and the row keeps the icon and SparkFragment target
                                // with the alert's spark color.
                                items.remove(items.size() - 1);
                                alertMessage = getContext().getString(R.string.menu_lightning).concat(" :\n").concat(alertMessage);
                                String sparkColor = rLightningData.getSparkColor();
                                items.add(new ListItem(alertMessage, R.drawable.ic_menu_spark, SparkFragment.class, sparkColor));
                                getAdapterOf(navigationBarExpandableList).notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

}
