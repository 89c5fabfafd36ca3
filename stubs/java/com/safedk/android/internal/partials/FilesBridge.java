// Stand-in for SafeDK's files bridge (SafeDK's runtime is not served): every SDK may use the files.
package com.safedk.android.internal.partials;

public final class FilesBridge {
    private FilesBridge() {
    }

    public static boolean isFilesEnabled(String sdk) {
        return true;
    }
}
