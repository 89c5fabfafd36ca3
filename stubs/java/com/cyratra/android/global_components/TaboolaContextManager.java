// Stand-in for Taboola's SDK (not served): keeps the application context for the SDK.
package com.cyratra.android.global_components;

import android.content.Context;

public final class TaboolaContextManager {
    private static final TaboolaContextManager INSTANCE = new TaboolaContextManager();

    private Context context;

    public static TaboolaContextManager a() {
        return INSTANCE;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context b() {
        return context;
    }
}
