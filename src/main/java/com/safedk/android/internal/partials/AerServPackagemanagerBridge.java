/*
 * Returns the installed-package list only when PackagemanagerBridge allows package-manager access
 * for a fixed package key. Otherwise it returns a new empty, mutable list, so callers see no
 * installed packages rather than an error.
 */
package com.safedk.android.internal.partials;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AerServPackagemanagerBridge {
    public static List<PackageInfo> packageManagerGetInstalledPackages(PackageManager packageManager, int flags) {
        Logger.d("AerServPackagemanager|SafeDK: Partial-Packagemanager> Lcom/safedk/android/internal/partials/AerServPackagemanagerBridge;->packageManagerGetInstalledPackages(Landroid/content/pm/PackageManager;I)Ljava/util/List;");

        if (PackagemanagerBridge.isPackageManagerEnabled("com.aerserv.sdk")) {
            return packageManager.getInstalledPackages(flags);
        } else {
            return new ArrayList<>();
        }
    }
}
