/*
 * Starts one host screen that shows a single fragment chosen by class name, with an ad area and an
 * action bar set up for it. The static launch methods put the fragment class name and its data
 * into the intent. onCreate resolves that name by reflection, stores the class in fragmentClass
 * and hands it to showFragment, which copies the matching intent extras into the fragment's
 * arguments. While the activity is started it is registered as an event receiver, so ad toggle and
 * GDPR events re-run the ad checks against the same stored class.
 */
package com.aws.android.spotlight.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.SparkFragment;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.data.stories.StoryInfo;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.main.GdprChangedEvent;
import com.aws.android.utils.RNDataUtils;
import com.facebook.react.bridge.ReadableMap;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.ArrayList;

import org.json.JSONArray;

public class SpotlightBaseActivity extends BaseActivity implements EventReceiver {

    /**
     * Set in onCreate from the intent's fragment name and stays null if that name cannot be
     * resolved. The ad checks in handleEvent and onResume are skipped while it is null.
     */
    public Class<?> fragmentClass;

    /**
     * On launch photos.
     *
     * @param act    the act
     * @param params the launch parameters
     */
    public static void launchPhotos(Context act, ReadableMap params) {
        // Stays empty when params is null or has no albumName key, and is put into the intent
        // either way.
        String albumName = "";
        if (params != null) {
            if (params.hasKey("albumName")) {
                albumName = params.getString("albumName");
                LogImpl.getLog().d(" launchPhotos  " + albumName);
            }
        }
        final Intent intent = new Intent(act, SpotlightBaseActivity.class);
        intent.putExtra("album_name", albumName);
        // This extra is read back in onCreate and loaded with Class.forName, so it must be a fully
        // qualified class name.
        intent.putExtra("com.aws.android.FragmentName", PhotoPagerFragment.class.getCanonicalName());
        act.startActivity(intent);
    }

    /**
     * Launch spark.
     *
     * @param act the act
     */
    public static void launchSpark(Context act) {
        final Intent intent = new Intent(act, SpotlightBaseActivity.class);
        // Restricting the intent to this app's own package stops it from resolving to a matching
        // component in another app.
        intent.setPackage(act.getPackageName());
        intent.putExtra("com.aws.android.FragmentName", SparkFragment.class.getName());
        act.startActivity(intent);
    }

    /**
     * Launch stories.
     *
     * @param act the act
     */
    public static void launchStories(Context act, ReadableMap params) {
        try {
            if (params != null) {
                // The bridge map is turned into JSON and then read with Jackson. For example,
                // params with index 2 and a data array of five entries give a five-item list
                // opened on page 2.
                org.json.JSONObject _json = RNDataUtils.toJsonObject(params);
                ObjectMapper mapper = new ObjectMapper();
                // Ignoring unknown properties lets entries carry fields that StoryInfo does not
                // declare without failing the whole launch.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

                // getInt and getJSONArray throw when index or data is missing, which lands in the
                // catch below, so no activity starts in that case.
                int pos = _json.getInt("index");
                ArrayList<StoryInfo> storyList = new ArrayList<>();
                JSONArray jsonArray = _json.getJSONArray("data");
                int el = 0;
                while (el < jsonArray.length()) {
                    org.json.JSONObject jsonObj = jsonArray.getJSONObject(el);
                    // Each array element is turned back into a string and mapped to one StoryInfo,
                    // so the list keeps the order of the data array.
                    StoryInfo events = mapper.readValue(jsonObj.toString(), StoryInfo.class);
                    storyList.add(events);
                    el++;
                }
                final Intent intent = new Intent(act, SpotlightBaseActivity.class);
                intent.putExtra("com.aws.android.FragmentName", StoriesPagerFragment.class.getName());
                intent.putParcelableArrayListExtra("stories_data_list", storyList);
                intent.putExtra("current_page", pos);
                act.startActivity(intent);
            } else {
                // Without params the fragment gets no stories and loads them itself.
                final Intent intent = new Intent(act, SpotlightBaseActivity.class);
                intent.putExtra("com.aws.android.FragmentName", StoriesPagerFragment.class.getName());
                act.startActivity(intent);
            }
        } catch (Exception ex) {
            // Any failure in conversion, parsing or the launch is only printed, and the caller
            // gets no signal.
            ex.printStackTrace();
        }
    }

    /**
     * This method is called when an event is received. Handles ad toggle and GDPR change events
     * after passing the event to the super class's handleEvent.
     *
     * @param event the received event
     */
    @Override
    public void handleEvent(Event event) {
        // The base class handles the event first; only the two event types below get extra
        // handling here.
        super.handleEvent(event);
        if (event instanceof ToggleAdEvent) {
            if (fragmentClass != null) {
                checkAdVisibility(fragmentClass.getName());
            }
        } else if (event instanceof GdprChangedEvent) {
            // A GDPR change re-runs the ad view setup on the same layout used in onCreate.
            RelativeLayout adViewLayout = (RelativeLayout) findViewById(R.id.adViewLayout);
            initAdView(adViewLayout);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.spotlight_base_activity);

        // class_name is not declared here; it is inherited and holds the fragment name sent by a
        // launch method.
        class_name=getIntent().getStringExtra("com.aws.android.FragmentName");

        try {
            // A name that cannot be resolved leaves fragmentClass null, and the exception is only
            // printed.
            fragmentClass = Class.forName(class_name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The fragment is put in place before the ad view and the optional panel are set up below.
        showFragment(fragmentClass);
        RelativeLayout adViewLayout = (RelativeLayout) findViewById(R.id.adViewLayout);

        initAdView(adViewLayout);
        // The panel is considered only on large devices, and then only when it is enabled.
        if (DeviceInfo.isLargeDevice(getApplicationContext())) {
            if (DeviceInfo.isObsPanelEnabled(getApplicationContext()))
                initObsPanel(true);
        }

        // The launching intent goes through the same check, so a widget caller extra is cleared on
        // first creation as well as on later intents in onNewIntent.
        handleWidgetIntent(getIntent());

    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Only the widget extra is processed; a new intent does not replace the fragment already
        // shown.
        handleWidgetIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogImpl.getLog().d("SpotLightBaseActivityonPause : ");
    }


    /**
     * onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogImpl.getLog().d("SpotLightBaseActivityonResume : ");
        // Re-applies the ad rule on every resume, because the ad may have been shown again while
        // the activity was paused.
        if (fragmentClass != null) {
            checkAdVisibility(fragmentClass.getName());
        }
    }

    /**
     * On start.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Removal in onStop matches this registration, so events reach handleEvent only while the
        // activity is started.
        EventGenerator.getGenerator().addReceiver(this);
    }

    /**
     * On stop.
     */
    @Override
    public void onStop() {
        super.onStop();

        EventGenerator.getGenerator().removeReceiver(this);
    }

    //Defines and displays ActionBar properties
    @Override
    public void setUpActionBar() {
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void updateChildActivityName() {

        // Reports this class's simple name to the base activity as the current child.
        childActivityName = SpotlightBaseActivity.class.getSimpleName();
    }

    @Override
    public void on_Home_Icon_Clicked() {

    }

    /**
     * Show Spotlight item Fragment
     */
    public void showFragment(Class<?> _class) {
        if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().d("SpotlightBaseActivity.showSpotlight_Item_Fragment");

        // The tag is the full class name. When the fragment manager already holds a fragment with
        // that tag, for example after recreation, no second copy is added.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(_class.getName());

        if (fragment == null) {
            FragmentTransaction fragmentTransaction;

            fragmentTransaction = getSupportFragmentManager().beginTransaction();

            try {
                // Needs a public no-argument constructor; any failure leaves fragment null and
                // nothing is added.
                fragment = (Fragment) _class.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (fragment != null) {
                Bundle bundle = new Bundle();
                // Simple names are compared ignoring case, so only the three listed fragment
                // classes get intent extras copied into their arguments; any other class gets an
                // empty bundle.
                if (_class.getSimpleName().equalsIgnoreCase(PhotoPagerFragment.class.getSimpleName())) {
                    bundle.putString("album_name", getIntent().getStringExtra("album_name"));
                }
                if (_class.getSimpleName().equalsIgnoreCase(PhotoPageFragment.class.getSimpleName())) {
                    bundle.putString("album_name", getIntent().getStringExtra("album_name"));
                }
                if (_class.getSimpleName().equalsIgnoreCase(StoriesPagerFragment.class.getSimpleName())) {
                    // The page defaults to 0 when the intent has no current_page, as with the
                    // stories launch without params.
                    bundle.putInt("current_page", getIntent().getIntExtra("current_page", 0));
                    bundle.putParcelableArrayList("stories_data_list", getIntent().getParcelableArrayListExtra("stories_data_list"));
                }
                fragment.setArguments(bundle);
                fragmentTransaction.add(R.id.fragment_container, fragment, _class.getName());
                fragmentTransaction.commit();
            }
        }
        // The action bar is set up for the class even when an existing fragment was reused.
        setUpActionBar(_class.getName());

    }

    @Override
    public void setProgressBar(boolean status) {

    }

    /**
     * Checks ad visibility
     *
     * @param strFragmentClassName the name of the shown fragment class
     */
    public void checkAdVisibility(@NonNull String strFragmentClassName) {
        // An empty name means no fragment is known, so nothing changes.
        if (TextUtils.isEmpty(strFragmentClassName))
            return;

        // Only the stories screen can hide the ad here; this method never turns the ad back on.
        if (strFragmentClassName.equals(StoriesPagerFragment.class.getName())) {
            if (DeviceInfo.shouldHideStoriesAd(AndroidContext.getContext())) {
                toggleAdView(false);
            }
        }
    }

    /**
     * Removes the request caller extra from an intent sent by a widget
     *
     * @param intent the intent to process
     */
    public final void handleWidgetIntent(final Intent intent) {
        if (intent != null) {

            // The extra key comes from a string resource. The extra is removed only when its value
            // is Widget in any letter case, and the intent is changed in place, so later reads of
            // the same intent no longer see it.
            if (intent.getStringExtra(getString(R.string.request_caller_key)) != null) {
                String requestType = intent.getStringExtra(getString(R.string.request_caller_key));
                if (requestType.equalsIgnoreCase("Widget")) {
                    intent.removeExtra(getString(R.string.request_caller_key));
                }
            }

        }

    }

    /**
     * Defines and displays ActionBar properties
     *
     * @param strFragmentClassName the name of the shown fragment class
     */
    public void setUpActionBar(String strFragmentClassName) {
        if (strFragmentClassName == null)
            return;

        // The home image is hidden for every class name before the branches apply per-screen
        // settings.
        mActionbar_image_Home.setVisibility(View.GONE);

        // Names are matched exactly; a name that matches no branch keeps only the hidden home
        // image.
        if (strFragmentClassName.equals("com.aws.android.spotlight.ui.CamerasFragment")) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        } else if (strFragmentClassName.equals("com.aws.android.spotlight.ui.SpotlightPhotoAlbumFragment")) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mLocationNameLayout.setVisibility(View.GONE);
            // The photo album screen hides the location name and shows a fixed title.
            setCurrentActionBar_Title("Photos");
        } else if (strFragmentClassName.equals("com.aws.android.spotlight.ui.StoriesPagerFragment")) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mAlertIconContainer.setVisibility(View.INVISIBLE);
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionbar_textview_location_label.setVisibility(View.VISIBLE);
            // The stories screen shows a label from resources in place of the location name.
            mActionbar_textview_location_label.setText(getString(R.string.menu_weather_news));
            mLocationNameLayout.setVisibility(View.GONE);
        } else if (strFragmentClassName.equals("com.aws.android.spotlight.ui.PhotoPagerFragment")) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mAlertIconContainer.setVisibility(View.INVISIBLE);
            mLocationNameLayout.setVisibility(View.GONE);
        } else if (strFragmentClassName.equals(StoriesPagerFragment.class.getName())) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mAlertIconContainer.setVisibility(View.INVISIBLE);
            mActionBar.setDisplayShowTitleEnabled(true);
            setCurrentActionBar_Title("Stories");
            mLocationNameLayout.setVisibility(View.GONE);
        }
    }

}
