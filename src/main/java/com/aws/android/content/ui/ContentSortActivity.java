package com.aws.android.content.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.aws.android.R;
import com.aws.android.app.ui.ComScoreActivity;

import java.util.ArrayList;

/**
 * Hosts the reorder screen in a single container; the sort Fragment is put in place on every
 * resume, not only on first creation.
 */
public class ContentSortActivity extends ComScoreActivity {

    @Nullable
    private ArrayList<String> contentTypes;

    /**
     * Shows the sort Fragment.
     */
    private void showSortFragment() {

        replaceFragment(ContentSortFragment.newInstance());
    }

    /**
     * Replace a destination Fragment with a given Fragment.
     * Notice that the activity uses the same container for all Fragment replacements.
     *
     * @param nextFragment The next Fragment which will be used in replacement.
     */
    private void replaceFragment(final @NonNull Fragment nextFragment) {

        // A transaction on a finishing or destroyed activity is not attempted; the replace is
        // silently skipped instead.
        if (!isFinishing() && !isDestroyed()) {
            final FragmentManager fragmentManager = getSupportFragmentManager();

            // Pop up currently displayed Fragments.
            fragmentManager.popBackStack();

            // Replace activity's container by the next Fragment.
            fragmentManager.beginTransaction()
                    .replace(R.id.container, nextFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_container);
        ButterKnife.bind(this);

        final Intent intent = getIntent();
        // contentTypes stays null when the extra is absent; nothing shown here reads it
        // afterwards.
        if (null != intent) {
            contentTypes = intent.getStringArrayListExtra("content_type_list");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen swaps in a new Fragment and reloads the
        // list.
        showSortFragment();
    }
}
