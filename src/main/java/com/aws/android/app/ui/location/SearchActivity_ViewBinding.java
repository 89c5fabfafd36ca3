/*
 * Finds the six views of SearchActivity's layout by id and stores them in the activity's fields,
 * failing when any is missing or of the wrong type; unbind clears them again.
 */
package com.aws.android.app.ui.location;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aws.android.elite.R;

public class SearchActivity_ViewBinding implements Unbinder
{
    public SearchActivity target;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target)
    {
        // Without an explicit root, views are searched from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target, View source)
    {
        this.target = target;

        // Each required lookup throws, naming the field, when the id is absent or the view has a
        // different type.
        target.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_image_button, "field 'mBackButton'", ImageButton.class);
        target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'mSearchEditText'", EditText.class);
        target.mClearButton = Utils.findRequiredViewAsType(source, R.id.clear_image_button, "field 'mClearButton'", ImageButton.class);
        // mBackgroundView is a plain View, so it needs no type check.
        target.mBackgroundView = Utils.findRequiredView(source, R.id.matches_background_view, "field 'mBackgroundView'");
        target.mMatchesLayout = Utils.findRequiredViewAsType(source, R.id.search_matches_layout, "field 'mMatchesLayout'", FrameLayout.class);
        target.mSearchMatchesRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_matches_recycler_view, "field 'mSearchMatchesRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        SearchActivity target = this.target;

        // A second unbind throws, since the first one set target to null.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The target is detached before the fields are cleared, so the binding holds no activity
        // reference afterward.
        this.target = null;

        target.mBackButton = null;
        target.mSearchEditText = null;
        target.mClearButton = null;
        target.mBackgroundView = null;
        target.mMatchesLayout = null;
        target.mSearchMatchesRecyclerView = null;
    }
}
