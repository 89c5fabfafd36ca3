/*
 * Shows the terms and privacy screen and reports acceptance to its caller through the activity
 * result. The mode extra decides which buttons appear. Accept stores two boolean preferences and
 * returns RESULT_OK, and decline returns RESULT_CANCELED. Between onStart and onStop the activity
 * is bound to the browser's custom tabs service. Once connected it warms the service and pre-loads
 * the policy page. Links open in a custom tab while a client is held, otherwise in an external
 * browser.
 */
package com.aws.android.app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aws.android.app.SpriteApplication;
import com.aws.android.app.vm.ClickifyBindingAdapter;
import com.aws.android.databinding.ActivityTncBinding;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.view.views.WeatherBugTextView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public final class TNCActivity extends Activity implements ClickifyBindingAdapter.Clickifier, View.OnClickListener {

    /**
     * Log prefix for every debug line written here.
     */
    public static final String TAG = TNCActivity.class.getSimpleName() + " onboarding";
    /**
     * Optional extra with the terms URL. It is read into tncUrl in onCreate.
     */
    public static final String INTENT_EXTRA_TNC_URL = "tncurl";
    public static final String INTENT_EXTRA_TNC_MODE = "tncMode";
    /**
     * Values of the mode extra. Any other value, or none, leaves the buttons as the layout defines
     * them.
     */
    public static final String MODE_ACCEPT_DECLINE = "acceptDecline";
    public static final String MODE_CLOSE = "close";
    /**
     * When null, the terms link falls back to the accepted terms URL kept by PreferencesManager.
     */
    public String tncUrl;
    @BindView(R.id.decline)
    public Button mDeclineButton;
    @BindView(R.id.accept) public Button mAcceptButton;
    @BindView(R.id.tnc_google)
    public WeatherBugTextView mGoogleText;
    @BindView(R.id.trust_e_link_image_view)
    public ImageView mTrustELinkImageView;
    @BindView(R.id.tnc_text)
    public WeatherBugTextView mTnCText;
    @BindView(R.id.tnc_view_tou)
    public WeatherBugTextView mTnCView;

    /**
     * Non-null only between a service connection and the next disconnect or unbind. navigateTo
     * uses the external browser when it is null.
     */
    @Nullable
    public CustomTabsClient customTabsClient;

    /**
     * Created anew in each onStart and set to null after unbinding. Every unbind path checks it
     * first, so one connection is unbound only once.
     */
    @NonNull
    public CustomTabsServiceConnection customTabsConnection;

    /**
     * Unbinds before finishing. Any exception is printed and not rethrown.
     */
    public final void finishActivity(){
        try{
            if(LogImpl.getLog().isDebug()) LogImpl.getLog().debug(TAG + " finishActivity");
            if(customTabsConnection != null){
                // The client is dropped first so no later navigation uses a service that is being
                // unbound.
                customTabsClient = null;
                unbindService(customTabsConnection);
                customTabsConnection = null;
            }
            finish();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Nullable
    public final CustomTabsSession createSession(@NonNull CustomTabsClient client){
        CustomTabsCallback customTabsCallback = new CustomTabsCallback(){
            @Override
            public void onNavigationEvent(int navigationEvent, Bundle extras){
                super.onNavigationEvent(navigationEvent, extras);
            }
        };
        // newSession can return null, which prefetchContent checks before use.
        return client.newSession(customTabsCallback);
    }

    /**
     * Presents the TNC website in a browser. It uses Chrome custom tabs.
     *
     * @param activity The activity to show the TNC website to.
     */
    public final void displayInChrome(@NonNull Activity activity, @NonNull Uri uri, @NonNull CustomTabsClient client){
        if(LogImpl.getLog().isDebug()) LogImpl.getLog().debug(TAG + " displayInChrome");
        CustomTabsSession session = createSession(client);
        // create an IntentBuilder
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(session);
        // The custom tab is styled with the app's primary colour, a back-arrow close icon and
        // slide/fade animations.
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back));
        builder.setStartAnimations(activity, android.R.anim.slide_in_left, android.R.anim.fade_out);
        builder.setExitAnimations(activity, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        // build CustomTabsIntent and launch with url
        CustomTabsIntent customTabsIntent = builder.build();
        // NEW_TASK is needed because the tab is launched from the application context, not from an
        // activity.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(getApplicationContext(), uri);
    }

    public final void navigateTo(@NonNull Uri uri){
        if(LogImpl.getLog().isDebug()) LogImpl.getLog().debug(TAG + " navigateTo");
        // No navigation once the activity is going away.
        if(isDestroyed() || isFinishing()) return;
        if(customTabsClient != null){
            displayInChrome(this, uri, customTabsClient);
        } else {
            startBrowser(uri);
        }
    }

    @Override
    public List<String> getClickableTexts(){
        // The single string made clickable by the binding adapter. onClickableSpanClick compares
        // the tag with the same string resource.
        List<String> clickableTexts = new ArrayList<>();
        clickableTexts.add(getString(R.string.tnc_view_tou));
        return clickableTexts;
    }

    public final void prefetchContent(@NonNull CustomTabsClient client){
        // warmup starts the browser process early, and mayLaunchUrl below hints that the policy
        // page will be opened soon.
        client.warmup(0L);
        if(LogImpl.getLog().isDebug()) LogImpl.getLog().debug(TAG + " prefetchContent");
        CustomTabsSession session = createSession(client);
        if(session != null){
            Uri uri = Uri.parse("http://privacy-policy.truste.com/certified-policy/mobile/app/en/WeatherBug.com/validation.html");
            session.mayLaunchUrl(uri, null, null);
        }
    }

    /**
     * Opens the given uri in an external browser.
     *
     * @param uri The address to open.
     */
    public final void startBrowser(@NonNull Uri uri){
        try{
            if(LogImpl.getLog().isDebug()) LogImpl.getLog().debug(TAG + " startBrowser");
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(uri)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e){
            Snackbar.make(mAcceptButton, R.string.browser_failed_to_load, Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onClick(@NonNull View view){
        switch(view.getId()){
            case R.id.decline:
                setResult(Activity.RESULT_CANCELED);
                finishActivity();
                break;
            case R.id.accept:
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext());
                // Two separate edits, each applied asynchronously. Both flags are set on accept.
                prefs.edit()
                        .putBoolean("tncAccepted", true)
                        .apply();
                prefs.edit()
                        .putBoolean("privacyPolicyAccepted", true)
                        .apply();
                // The caller reads RESULT_OK as acceptance and RESULT_CANCELED as decline or
                // close.
                setResult(Activity.RESULT_OK);
                finishActivity();
                break;
            case R.id.tnc_google:
                Intent googleTnCIntent = new Intent(getApplicationContext(), GoogleTNCActivity.class);
                startActivity(googleTnCIntent);
                break;
            case R.id.trust_e_link_image_view:
                navigateTo(Uri.parse("http://privacy-policy.truste.com/certified-policy/mobile/app/en/WeatherBug.com/validation.html"));
                break;
        }
    }

    @Override
    public void onClickableSpanClick(@NonNull TextView textView, String tag){
        // Only the terms text is handled. Other tags are ignored.
        if(tag.equals(getString(R.string.tnc_view_tou))){
            try{
                if(tncUrl != null) {
                    startBrowser(Uri.parse(tncUrl));
                } else {
                    startBrowser(Uri.parse(PreferencesManager.getInstance().getAcceptedTouVersionUrl()));
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if(LogImpl.getLog().isDebug()) LogImpl.getLog().debug(TAG + " onCreate");
        // Data binding sets the content view and wires the clickifier and click listener.
        // ButterKnife.bind runs afterwards so the views exist.
        final ActivityTncBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_tnc);
        binding.setClickifier(this);
        binding.setOnClickListener(this);
        ButterKnife.bind(this);

        tncUrl = getIntent().getStringExtra(INTENT_EXTRA_TNC_URL);
        // Non-phone devices may rotate freely, while phones stay in portrait, either way up.
        if(!DeviceInfo.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        if (DeviceInfo.isMobile()) {
            mGoogleText.setText(Html.fromHtml(getResources().getString(R.string.tnc_google)));
        }

        // acceptDecline shows both buttons. close relabels the decline button and shows only that
        // one, so it still returns RESULT_CANCELED.
        String mode = getIntent().getStringExtra(INTENT_EXTRA_TNC_MODE);
        if(mode != null){
            if(mode.equals(MODE_ACCEPT_DECLINE)){
                mAcceptButton.setVisibility(View.VISIBLE);
                mDeclineButton.setVisibility(View.VISIBLE);
            } else if(mode.equals(MODE_CLOSE)){
                mDeclineButton.setText(R.string.btn_close);
                mDeclineButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy(){
        try{
            if(LogImpl.getLog().isDebug()) LogImpl.getLog().debug(TAG + " onDestroy");
            // Same cleanup as onStop and finishActivity, guarded so an already-unbound connection
            // is skipped.
            if(customTabsConnection != null){
                customTabsClient = null;
                unbindService(customTabsConnection);
                customTabsConnection = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // super.onDestroy runs even if unbinding throws.
            super.onDestroy();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        ((SpriteApplication) getApplication()).handleEmptyCallback(TNCActivity.class.getSimpleName());
    }

    @Override
    public void onStart(){
        super.onStart();
        if(LogImpl.getLog().isDebug()) LogImpl.getLog().debug(TAG + " onStart");
        // A new connection is created on every start, because onStop set the old one to null.
        customTabsConnection = new CustomTabsServiceConnection(){
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client){
                customTabsClient = client;
                if(customTabsClient != null){
                    // The policy page is pre-loaded as soon as the service connects.
                    prefetchContent(customTabsClient);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name){
                customTabsClient = null;
            }
        };
        // If binding fails, the client stays null and navigateTo falls back to startBrowser.
        CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", customTabsConnection);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(LogImpl.getLog().isDebug()) LogImpl.getLog().debug(TAG + " onStop");
        try{
            if(LogImpl.getLog().isDebug()) LogImpl.getLog().debug(TAG + " onDestroy");
            if(customTabsConnection != null){
                customTabsClient = null;
                // Unbinding on stop means a custom tab is used only while the activity is started.
                unbindService(customTabsConnection);
                customTabsConnection = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * No-op.
     */
    public void setProgressBar(boolean state){ }
}
