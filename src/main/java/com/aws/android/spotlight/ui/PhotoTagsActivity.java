/*
 * Lets the user choose up to five photo tags from a fetched list and returns the choice to the
 * caller. The current selection arrives in the "selected_tags" extra, or in saved state after
 * recreation. onCreate queues a PhotoTagsRequest, and onRequestComplete sorts the returned tags
 * and, on the main thread, fills the multiple-choice list and shows the selected tags as chips in
 * PhotoTagsView. Because setPhotoTags keeps the same list object, adding and removing chips edits
 * selectedTags directly. Back and home return that list with result code 2.
 */
package com.aws.android.spotlight.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aws.android.app.ui.BaseActivity;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.photos.PhotoTag;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.photos.PhotoTagsRequest;
import com.aws.android.view.views.WeatherBugTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class PhotoTagsActivity extends BaseActivity implements AdapterView.OnItemClickListener, RequestListener, View.OnClickListener {

    public boolean valid = true;
    public PhotoTagsView tagsView;
    public TagAdapter tagAdapter;
    /**
     * Replaced by the sorted result when the request completes; empty until then.
     */
    public ArrayList<PhotoTag> allTags;
    /**
     * The same list object the tags view edits once setPhotoTags has run, so it always holds the
     * live selection that is saved and returned.
     */
    public ArrayList<PhotoTag> selectedTags;
    public ListView tagListView;
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void on_Home_Icon_Clicked() {

    }

    @Override
    public void setProgressBar(boolean isProgress) {

    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void onBackPressed() {
        // Returns the selection under the same "selected_tags" key the caller used to pass it in.
        Intent resultData = new Intent();
        resultData.putParcelableArrayListExtra("selected_tags", selectedTags);

        setResult(2, resultData);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // PhotoTagsView has already removed the clicked chip's tag before forwarding the click
        // here; this only unchecks the matching list row. getPosition gives -1 when the tag isn't
        // in the adapter, and that case is skipped.
        if (view instanceof PhotoTagsView.PhotoTagView) {
            PhotoTag tag = ((PhotoTagsView.PhotoTagView) view).getPhotoTag();
            if (tag != null) {
                int idx = tagAdapter.getPosition(tag);
                if (idx != -1) {
                    tagListView.setItemChecked(idx, false);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_photo_tags);
        tagAdapter = new TagAdapter(this);
        tagsView = findViewById(R.id.tags);
        tagsView.setShowX(true);
        tagsView.setOnTagClickListener(this);

        tagListView = findViewById(android.R.id.list);
        tagListView.setOnItemClickListener(this);
        tagListView.setAdapter(tagAdapter);
        // Multiple-choice mode makes the list keep a checked state per row, which onItemClick
        // reads after each tap.
        tagListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        allTags = new ArrayList<>();
        // A fresh launch reads the caller's extra; a recreation uses the list saved by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            selectedTags = getIntent().getExtras().getParcelableArrayList("selected_tags");
        } else {
            selectedTags = savedInstanceState.getParcelableArrayList("saved_selected_tags");
        }

        PhotoTagsRequest request = new PhotoTagsRequest(this);
        DataManager.getInstance().addRequest(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        valid = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PhotoTag tag = tagAdapter.getItem(position);
        if (tagListView.isItemChecked(position)) {
            // Five is the cap: a sixth check is undone and a toast shown. Otherwise the check
            // state after the tap decides between adding and removing the chip.
            if (tagsView.getPhotoTags().size() == 5) {
                Toast.makeText(this, R.string.max_tags_exceeded, Toast.LENGTH_LONG).show();
                tagListView.setItemChecked(position, false);
            } else {
                tagsView.addPhotoTag(tag);
            }

        } else {
            tagsView.removePhotoTag(tag);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestComplete(Request r) {
        if (r instanceof PhotoTagsRequest) {
            // A null tag array leaves the list empty. The tags are sorted by PhotoTag's natural
            // order before display.
            PhotoTag[] tags = ((PhotoTagsRequest) r).getTags();
            if (tags != null) {
                ArrayList<PhotoTag> all = new ArrayList<>();
                all.addAll(Arrays.asList(tags));
                Collections.sort(all);
                allTags = all;
                // Posted to the main looper so the adapter and views are changed on the UI thread.
                // Chips are shown only after the rows exist, so onClick can find their positions.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PhotoTag tag : allTags) {
                            tagAdapter.add(tag);
                        }
                        tagAdapter.notifyDataSetChanged();
                        tagsView.setPhotoTags(selectedTags);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelableArrayList("saved_selected_tags", selectedTags);
    }

    @Override
    public void setUpActionBar() {
        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
        }
        if (mAlertIconContainer != null)
            mAlertIconContainer.setVisibility(View.INVISIBLE);
        if (mActionbar_image_Home != null)
            mActionbar_image_Home.setVisibility(View.GONE);
        //making textviews visible
        mActionbar_textview_location_label.setVisibility(View.VISIBLE);
        mActionbar_textview_location_label.setText(R.string.photo_tags);

        if (mLocationNameLayout != null)
            mLocationNameLayout.setVisibility(View.GONE);


    }

    @Override
    public void updateChildActivityName() {
        childActivityName = PhotoTagsActivity.class.getSimpleName();
    }

    /**
     * Multiple-choice rows styled with the app's regular typeface; each bind also syncs the row's
     * check mark from selectedTags.
     */
    public class TagAdapter extends ArrayAdapter<PhotoTag> implements RequestListener {

        public PhotoTag[] tags;

        public TagAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_multiple_choice);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View v = super.getView(pos, convertView, parent);

            PhotoTag tag = getItem(pos);
            TextView tv = v.findViewById(android.R.id.text1);
            tv.setTypeface(WeatherBugTextView.getRegularTypeface(getContext()));

            // Re-applied on every bind, so rows created or recycled while scrolling show whether
            // their tag is currently selected.
            tagListView.setItemChecked(pos, selectedTags.contains(tag));

            return v;
        }

        @Override
        public void onRequestComplete(Request r) {
            // If called with a tag request, sorts its tags and appends them on the main thread;
            // the tags are also kept in the tags field.
            if (r instanceof PhotoTagsRequest) {
                tags = ((PhotoTagsRequest) r).getTags();
                final ArrayList<PhotoTag> all = new ArrayList<>();
                all.addAll(Arrays.asList(tags));
                Collections.sort(all);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addAll(all);
                    }
                });
            }
        }

        @Override
        public boolean isValid() {
            // Always reports valid, independent of the activity's lifecycle flag.
            return true;
        }
    }
}
