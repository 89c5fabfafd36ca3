/*
 * Binds the welcome screen variant for 320dp-wide screens. Its single expression hands the
 * clickifier to the welcome text view through ClickifyBindingAdapter.clickify. Five view slots
 * come from mapBindings, and the next button is passed as null because this layout lacks it. Bit
 * 0x1 marks a clickifier change and bit 0x2 a full invalidation. executeBindings snapshots and
 * clears them under the lock and then reapplies the expression if either is set.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.elite.R;

public class WelcomeActivityBindingSw320dpImpl extends WelcomeActivityBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids map to slots 2 to 4. The welcome text view in slot 1 carries an expression and is
        // found through its binding tag rather than an id.
        sViewsWithIds.put(R.id.text_view_welcome_activity_title, 2);
        sViewsWithIds.put(R.id.text_view_welcome_activity_message, 3);
        sViewsWithIds.put(R.id.button_welcome_activity_i_agree, 4);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public WelcomeActivityBindingSw320dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has five slots: the root, the tagged text view and three views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public WelcomeActivityBindingSw320dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.aws.android.view.views.WeatherBugButton) bindings[4]
            , (com.aws.android.view.views.WeatherBugButton) null
            , (com.aws.android.view.views.WeatherBugTextView) bindings[1]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[3]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Removes the binding tag from the text view once it has been resolved.
        this.welcomeTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with 0x2 alone, dropping any pending clickifier bit, which
                // the 0x3 mask in executeBindings covers anyway.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the variable id of the clickifier
        if (2 == variableId) {
            // A value of the wrong type for id 2 throws ClassCastException here.
            setClickifier((com.aws.android.app.vm.ClickifyBindingAdapter.Clickifier) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickifier(@Nullable com.aws.android.app.vm.ClickifyBindingAdapter.Clickifier Clickifier) {
        this.mClickifier = Clickifier;
        synchronized(this) {
            // ORing keeps a pending 0x2 bit if invalidateAll ran first.
            mDirtyFlags |= 0x1L;
        }
        // Raises a change event for property id 2, which is the id setVariable routes to this
        // setter.
        notifyPropertyChanged(2);
        // Schedules a pass in which executeBindings sees bit 0x1.
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking the flags and zeroing them in one locked step means a setter called mid-pass
            // leaves new bits set and schedules another pass.
            mDirtyFlags = 0;
        }
        com.aws.android.app.vm.ClickifyBindingAdapter.Clickifier clickifier = mClickifier;
        // Masking with 0x3 tests both bits. After setClickifier alone the flags are 0x1, and 0x1 &
        // 0x3 = 0x1, so clickify runs with the new value.
        if ((dirtyFlags & 0x3L) != 0) {
            com.aws.android.app.vm.ClickifyBindingAdapter.clickify(this.welcomeTextView, clickifier);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickifier
        flag 1 (0x2L): null
    flag mapping end*/
}
