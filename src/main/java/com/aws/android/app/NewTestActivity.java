package com.aws.android.app;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aws.android.elite.R;

public class NewTestActivity extends AppCompatActivity {

    public View contentContainer;
    public TestChildOne childFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        contentContainer = findViewById(R.id.activity_test_content_container);
        childFragment = new TestChildOne();
    }

    /**
     * Runs on every resume and adds the fragment instance if it is not already added.
     * commitAllowingStateLoss lets the commit go through even after state has been saved.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!childFragment.isAdded()) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction tx = manager.beginTransaction();
            tx.add(contentContainer.getId(), childFragment, childFragment.getClass().getName()).
                    commitAllowingStateLoss();
        }
    }
}
