// Stand-in for SafeDK's package manager bridge (SafeDK's runtime is not served): every SDK may use the package manager.
package com.safedk.android.internal.partials;

public final class PackagemanagerBridge {
    private PackagemanagerBridge() {
    }

    public static boolean isPackageManagerEnabled(String sdk) {
        return true;
    }
}
