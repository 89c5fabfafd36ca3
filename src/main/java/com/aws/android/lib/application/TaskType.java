/*
 * Lists the kinds of message posted to the application's handler, whose ordinals serve as
 * Message.what codes; fromOrdinal maps a code back to a constant.
 */
package com.aws.android.lib.application;

public enum TaskType {
    DATA_RECEIVED_TASK,
    DATA_NOT_AVAILABLE_TASK,
    LOCATION_SELECTED_TASK,

    LOCATION_CHANGED_TASK,
    LOCATION_EDITED_TASK,

    LOCATION_REMOVED_TASK,
    LOCATION_ADDED_TASK,

    LOCATION_SPINNER_UPDATE_TASK,
    AD_REFRESH_TASK,
    EVENT_TASK,
    RECEIVED_FIREBASE_TOKEN,
    UNKNOWN_TASK;

    public static TaskType fromOrdinal(int ordinal){

        // UNKNOWN_TASK is the last constant, so this check covers every code: -1 and 12 both give
        // UNKNOWN_TASK, and 9 gives EVENT_TASK.
        if ( ordinal < 0 || ordinal > UNKNOWN_TASK.ordinal()){
            return UNKNOWN_TASK;
        }
        return values()[ordinal] ;

    }

}
