package com.aws.android.spotlight.ui;

import android.os.Bundle;

import com.aws.android.app.ui.WebViewActivity;
import com.aws.android.lib.application.DataManager;

public class BreakingStoryActivity extends WebViewActivity {

    /**
     * Invoked when the activity is created
     *
     * @param savedInstanceState saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The URL comes from the configuration key BreakingStoryUrl; the null and false arguments
        // are passed through unchanged to init.
        init(DataManager.getManager().getConfig().get("BreakingStoryUrl"), null, false);
    }
}
