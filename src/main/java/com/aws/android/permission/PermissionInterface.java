/*
 * Operations a permission screen offers, dispatched by RNPermissionsModule.
 */
package com.aws.android.permission;

public interface PermissionInterface {

    void requestLocationPermission();

    void requestLocationMotionPermission();

    void requestMotionFitnessPermission(boolean isFromSettings);

    void maybeLater();
}
