/*
 * Hosts the notification center React Native screen. Its inner delegate inflates the layout,
 * supplies launch props from NotificationCenterParams and uses them to decide when the screen
 * needs new props. The action bar is reduced to an up button with an alerts label, and calls from
 * the React side arrive through updateFMLFromRN.
 */
package com.aws.android.notificationcenter;

import android.os.Bundle;
import android.view.View;

import com.aws.android.app.ui.BaseReactActivity;
import com.aws.android.app.ui.ReactDelegate;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Event;
import com.facebook.react.ReactRootView;

import java.util.concurrent.atomic.AtomicBoolean;

public class NotificationCenterActivity extends BaseReactActivity implements NotificationCenterReactNativeInterface {
    private AtomicBoolean mOngoingRequest = new AtomicBoolean(false);

    @Override
    public ReactDelegate getReactDelegate() {
        return new NotificationCenterReactDelegate();
    }

    @Override
    public void handleEvent(Event event) {
        super.handleEvent(event);
    }

    @Override
    public void hideLocationBar(){
        getSupportActionBar().hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mOngoingRequest.set(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides the location name, home image, location layout and alert icon, and shows the label
     * with the alerts text instead. The last three views are used without null checks, so the base
     * layout must provide them.
     */
    @Override
    public void setUpActionBar(){
        if(mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
        }

        if(mLocationNameTextView !=null){
            mLocationNameTextView.setVisibility(View.GONE);
        }

        if(mActionbar_image_Home !=null){
            mActionbar_image_Home.setVisibility(View.GONE);
        }

        mLocationNameLayout.setVisibility(View.GONE);
        mAlertIconContainer.setVisibility(View.INVISIBLE);
        mActionbar_textview_location_label.setVisibility(View.VISIBLE);
        mActionbar_textview_location_label.setText(getString(R.string.alerts));
    }

    @Override
    public String getMainComponentName() {
        return "NotificationCenterApp";
    }

    @Override
    public String getPageViewName() {
        return "notificationCenter";
    }

    /**
     * A new delegate is created on every getReactDelegate call, bound to the NotificationCenterApp
     * component.
     */
    public class NotificationCenterReactDelegate extends ReactDelegate {

        public NotificationCenterReactDelegate(){
            super(NotificationCenterActivity.this,NotificationCenterActivity.this.getMainComponentName());
        }

        @Override
        public ReactRootView getReactRootView() {
            // Sets the activity's content view as a side effect, so every request for the root
            // view re-inflates the screen layout.
            setContentView(R.layout.activity_notification_center);
            return findViewById(R.id.reactRootView);
        }

        /**
         * Props are refreshed only when latitude or longitude changes.
         */
        @Override
        public boolean needsUpdate(Bundle nowProps, Bundle prevProps) {
            // compare the new props with the previous ones
            return NotificationCenterParams.getInstance().needsUpdate(nowProps, prevProps);
        }

        @Override
        public Bundle getLaunchOptions(Location location) {
            Bundle props = NotificationCenterParams.getInstance()
                    .getNotificationCenterParams(NotificationCenterActivity.this, location);

            return props;
        }

        @Override
        public void loadApp() {
            super.loadApp();
            // Once the base load finishes, calls updateLaunchOptions on the activity's mDelegate.
            mDelegate.updateLaunchOptions();
        }
    }

    /**
     * Only logs the flag, and only when debug logging is on; no state changes here.
     */
    @Override
    public void updateFMLFromRN(boolean isNotificationSettingsSet) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "my location, trying to set the notifications:"+ String.valueOf(isNotificationSettingsSet));
        }
    }
}
