/*
 * Shows the license agreement and, on acceptance, seeds the app's location and notification
 * preferences before returning RESULT_OK to the caller. The two buttons form a small two-state
 * machine on mScreen: state 0 shows the agreement, and state 1 is a confirm screen reached by
 * declining. setEulaView and setConfirmView relabel the same text view and buttons for each state.
 * Quitting from the confirm screen returns RESULT_CANCELED without touching preferences.
 */
package com.aws.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.R;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.search.InvokeSearchEvent;
import com.aws.android.lib.location.EnableMyLocationActivity;
import com.aws.android.lib.location.service.LocatorService;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.preferences.PreferencesActivity;
import com.aws.me.lib.manager.loc.LocationManager;

public class EulaActivity extends Activity {
    TextView tvEula;
    Button buttonLeft, buttonRight;
    /**
     * 0 while the agreement is shown and 1 while the decline confirm screen is shown; no other
     * value is ever set.
     */
    int mScreen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eula_layout);

        tvEula = (TextView) findViewById(R.id.eula_text);

        buttonLeft = (Button) findViewById(R.id.buttonLeft);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The left button is Decline on the agreement, which goes to the confirm screen,
                // and Back on the confirm screen, which returns to the agreement.
                if (mScreen == 0) {
                    mScreen = 1;
                    setConfirmView();
                } else if (mScreen == 1) {
                    mScreen = 0;
                    setEulaView();
                }
            }
        });

        buttonRight = (Button) findViewById(R.id.buttonRight);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The right button is Accept on the agreement, which writes preferences before
                // finishing, and Quit on the confirm screen, which finishes as cancelled.
                if (mScreen == 0) {
                    setResult(RESULT_OK);
                    setPrefs();
                    finish();
                }
                else if (mScreen == 1) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });

        setEulaView();
    }

    void setEulaView()
    {
        setTitle(getString(R.string.eula_title));
        tvEula.setText(getString(R.string.eula_agreement));
        tvEula.setClickable(false);
        // Turns web, email, phone and map addresses in the agreement text into tappable links.
        Linkify.addLinks(tvEula, Linkify.ALL);
        tvEula.setLinksClickable(true);
        buttonLeft.setText(getString(R.string.btn_decline));
        buttonRight.setText(getString(R.string.btn_accept));
    }

    void setConfirmView()
    {
        setTitle(getString(R.string.eula_confirm_title));
        tvEula.setText(getString(R.string.eula_mustaccept));
        tvEula.setClickable(false);
        buttonLeft.setText(getString(R.string.btn_back));
        buttonRight.setText(getString(R.string.btn_quit));
    }

    /**
     * Reads each stored flag with a default, then writes the adjusted values through one editor
     * that is committed at the end.
     */
    private void setPrefs()
    {
        /*
        * If a location provider is available, enable
        * 'use my current location' pref.
        * Else if the pref was enabled , disable it.
        */
        boolean myLocationEnabled =  PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.prefs_use_my_location_key),
                DeviceInfo.supportsLocationServices(this));

        boolean temperatureNotificationEnabled =  PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.prefs_show_tnc),
                PreferencesActivity.DEFAULT_TNC_NOTIFICATION);

        boolean alertNotificationEnabled =  PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(com.facebook.android.R.string.prefs_alert_notification),
                PreferencesActivity.DEFAULT_ALERT_NOTIFICATION);

        boolean lxEnabled =  PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.prefs_lx_enabled),
                DeviceInfo.supportsLocationServices(this));

        SharedPreferences.Editor editor =  PreferenceManager.getDefaultSharedPreferences(this).edit();

        // Location stays on only if it was enabled and a provider exists. A nonzero
        // isMyLocationEnabled result opens EnableMyLocationActivity; otherwise the locator service
        // starts right away. When location ends up off, a search event is raised instead.
        if(myLocationEnabled && EnableMyLocationActivity.isLocationProviderAvailable(getBaseContext())) {
            editor.putBoolean(getString(R.string.prefs_use_my_location_key), myLocationEnabled);
            if(LocationManager.getManager().isMyLocationEnabled() != 0) {

                Intent enableMyLocationActivity = new Intent(EulaActivity.this,
                        EnableMyLocationActivity.class);

                startActivity(enableMyLocationActivity);
            } else {
                startService(new Intent(getBaseContext(), LocatorService.class));
            }
        }
        else {
            editor.putBoolean(getString(R.string.prefs_use_my_location_key), false);
            EventGenerator.getGenerator().notifyReceivers(new InvokeSearchEvent(EulaActivity.this));
        }

        // The lx flag is kept only when it, the location flag and a provider are all true; for
        // example, lx true, location true and no provider writes false for both.
        if(lxEnabled && myLocationEnabled && EnableMyLocationActivity.isLocationProviderAvailable(getBaseContext())) {
            editor.putBoolean(getString(R.string.prefs_lx_enabled), lxEnabled);
        }
        else {
            editor.putBoolean(getString(R.string.prefs_lx_enabled), false);
        }

        // Notification flags are written only when true, so a stored false is left as is and an
        // absent key with a false default stays absent.
        if(temperatureNotificationEnabled) {
            editor.putBoolean(getString(R.string.prefs_show_tnc), temperatureNotificationEnabled);
        }

        if(alertNotificationEnabled) {
            editor.putBoolean(getString(com.facebook.android.R.string.prefs_alert_notification), alertNotificationEnabled);
        }

        // Records that the welcome message has been shown.
        editor.putBoolean(getString(R.string.prefs_shown_welcome_msg_key), true);

        // Prefers network locating when that provider exists, otherwise GPS.
        if(EnableMyLocationActivity.isNetworkProviderAvailable(getBaseContext())) {
            editor.putString(getString(com.facebook.android.R.string.prefs_preferred_locating_key),
                    getString(com.facebook.android.R.string.prefs_preferred_locating_network));
        }
        else {
            editor.putString(getString(com.facebook.android.R.string.prefs_preferred_locating_key),
                    getString(com.facebook.android.R.string.prefs_preferred_locating_gps));
        }

        // commit writes synchronously, so the values are stored before the Accept handler calls
        // finish.
        editor.commit();

    }
}
