/*
 * Shows the pollen spotlight card through a FragmentReactDelegate for "PollenSpotlightCard".
 * PollenParams supplies the launch options for this fragment's context and decides whether a
 * change in options needs an update. onCreateView wraps the base fragment's view in a centred
 * FrameLayout with margins.
 */
package com.aws.android.content.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aws.android.lib.data.Location;
import com.aws.android.R;
import com.aws.android.app.data.Content;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.pollen.PollenParams;

public class ContentFragmentPollen extends ContentBaseReactFragment {
  /**
   * The content passed in is not stored, and the arguments are an empty bundle.
   */
  public static ContentFragmentPollen newInstance(Content content){
    ContentFragmentPollen contentFragment = new ContentFragmentPollen();
    contentFragment.setArguments(new Bundle());
    return contentFragment;
  }

  @Override
  public FragmentReactDelegate getReactDelegate() {
    return new FragmentReactDelegate(this, "PollenSpotlightCard"){
      @Override
      public Bundle getLaunchOptions(Location location) {
        return PollenParams.getInstance().getPollenParams(ContentFragmentPollen.this.getContext());
      }

      @Override public boolean needsUpdate(Bundle oldOptions, Bundle newOptions) {

        return PollenParams.getInstance().needsUpdate(oldOptions, newOptions);
      }

    };
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    if (LogImpl.getLog().isDebugEnabled())
      Log.v(logTag, "Displaying the fragment");

    View view = super.onCreateView(inflater, container, savedInstanceState);
    FrameLayout layout = new FrameLayout(getContext());
    FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    layout.setLayoutParams(fllp);

    // If the base class returns no view, an empty FrameLayout is returned. Otherwise the view gets
    // grid_x1 side margins and spotlight_card_inner_margin_top on top.
    if(view != null){
      FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
      flp.setMargins(getResources().getDimensionPixelSize(R.dimen.grid_x1),
          getResources().getDimensionPixelSize(R.dimen.spotlight_card_inner_margin_top),
          getResources().getDimensionPixelSize(R.dimen.grid_x1),
          0);
      layout.addView(view, flp);
    }
    return layout;
  }
}
