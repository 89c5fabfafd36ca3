package com.aws.android.elite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
