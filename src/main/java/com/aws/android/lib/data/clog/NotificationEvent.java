package com.aws.android.lib.data.clog;

/**
 * This class is used for Client Logging of Notification events.
 */

public class NotificationEvent extends ClientLoggingEvent {
    /**
     * Event carrying notification opened/dismissed details as key/value data entries.
     */
    public static final String TAG = "NotificationEvent";

    /**
     * Values meant for setAppEventType; the KEY_ and VALUE_ constants mirror the literal keys and
     * values the setters use.
     */
    public static final String EVENT_TYPE_NOTIFICATION_DISMISSED = "user.notification.dismissed";
    public static final String EVENT_TYPE_NOTIFICATION_OPENED = "user.notification.opened";
    public static final String KEY_TARGET_VIEW = "targetView";
    public static final String KEY_APP_MODE  = "appMode";
    public static final String VALUE_APP_MODE_FORE_GROUND = "fg";
    public static final String VALUE_APP_MODE_BACK_GROUND = "bg";
    public static final String KEY_PUSH_MESSAGE_ID  = "pushMessageId";


    /**
     * Get the 'type' of ClientLoggingEvent this is.
     *
     * @return type as String.
     */
    @Override
    public String getType() {
        return "notificationEvent";
    }

    /**
     * Set the app #type field.
     *
     * @param eventtype
     */
    public void setAppEventType(String eventtype) {
        // Each setter appends rather than replaces, so calling one twice leaves two entries with
        // the same key.
        data.add(new Data("type", eventtype));
    }

    /**
     * Set the app #appMode field (fg or bg)
     *
     * @param value
     */
    public void setAppMode(String value) {
        // Expected to be VALUE_APP_MODE_FORE_GROUND or VALUE_APP_MODE_BACK_GROUND; the value
        // itself is not checked.
        data.add(new Data("appMode", value));
    }


    /**
     * Set the 'notificationEvent' specific field, #pushMessageId.
     *
     * @param pushMessageId
     */
    public void setPushMessageId(String pushMessageId) {
        data.add(new Data("pushMessageId", pushMessageId));
    }

    /**
     * Set the 'notificationEvent' specific field, #targetView.
     *
     * @param targetView
     */
    public void setTargetView(String targetView) {
        data.add(new Data("targetView", targetView));
    }

}
