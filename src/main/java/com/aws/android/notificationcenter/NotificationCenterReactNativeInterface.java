/*
 * Callback through which the React Native module hands the notification settings flag to its
 * hosting activity.
 */
package com.aws.android.notificationcenter;

public interface NotificationCenterReactNativeInterface {
    void updateFMLFromRN(boolean isNotificationSettingsSet);
}
