package com.aws.android.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.aws.android.elite.R;
import com.aws.android.lib.AppType;
import com.aws.android.lib.util.WBUtils;

/**
 * "What's new" pages, shown once by HomeActivity after an update (request code 2). "Next" turns the
 * page; past the last page the pages are marked shown for this version and the result is OK. Leaving
 * with back gives RESULT_CANCELED, on which HomeActivity closes too.
 */
public class WhatsNewActivity extends AppCompatActivity {

    private static final int[] PAGES = {R.layout.fragment_whats_new_1, R.layout.fragment_whats_new_2};

    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = savedInstanceState != null ? savedInstanceState.getInt("page") : 0;
        showPage();
    }

    private void showPage() {
        setContentView(PAGES[page]);
        findViewById(R.id.button_whats_new_activity_next).setOnClickListener(this::onNext);
    }

    private void onNext(View view) {
        if (page < PAGES.length - 1) {
            page++;
            showPage();
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putString("onboardingVersionShown", WBUtils.getAppVersionName(this))
                .putLong("whatsNewVersion", AppType.isFreeApp(this) ? 2105000204L : 2005000204L)
                .apply();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", page);
    }
}
