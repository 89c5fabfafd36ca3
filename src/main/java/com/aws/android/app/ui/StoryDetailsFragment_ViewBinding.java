/*
 * Binds the views of a StoryDetailsFragment and clears them again, following ButterKnife's binding
 * pattern. The constructor looks up each required view by id in the inflated source and assigns it
 * to the matching public field of the target. unbind drops the stored target and sets every bound
 * field back to null.
 */
package com.aws.android.app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aws.android.elite.R;

public class StoryDetailsFragment_ViewBinding implements Unbinder {
  public StoryDetailsFragment target;

  @UiThread
  public StoryDetailsFragment_ViewBinding(StoryDetailsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name appears in that error.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'mTitleTextView'", TextView.class);
    target.mPlayImageView = Utils.findRequiredViewAsType(source, R.id.play_image_view, "field 'mPlayImageView'", ImageView.class);
    target.mStoriesImageView = Utils.findRequiredViewAsType(source, R.id.story_image_view, "field 'mStoriesImageView'", ImageView.class);
    target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.content_text_view, "field 'mContentTextView'", TextView.class);
    target.mFollowWBTextView = Utils.findRequiredViewAsType(source, R.id.follow_wb_text_view, "field 'mFollowWBTextView'", TextView.class);
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.date_time_text_view, "field 'mDateTextView'", TextView.class);
    target.mFollowWBButton = Utils.findRequiredViewAsType(source, R.id.twitter_image_button, "field 'mFollowWBButton'", ImageButton.class);
    target.mAttributionTextView = Utils.findRequiredViewAsType(source, R.id.attribution_text_view, "field 'mAttributionTextView'", TextView.class);
    // The ad container is bound as a plain View, so its type is not checked.
    target.mRectangleAdContainerView = Utils.findRequiredView(source, R.id.relative_layout_story_details_ad_view_container, "field 'mRectangleAdContainerView'");
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view_story_details_fragment, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryDetailsFragment target = this.target;
    // A second unbind call finds target already null and throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above works on any repeat call.
    this.target = null;

    target.mTitleTextView = null;
    target.mPlayImageView = null;
    target.mStoriesImageView = null;
    target.mContentTextView = null;
    target.mFollowWBTextView = null;
    target.mDateTextView = null;
    target.mFollowWBButton = null;
    target.mAttributionTextView = null;
    target.mRectangleAdContainerView = null;
    target.mScrollView = null;
  }
}
