/*
 * Binds the welcome screen variant for 360dp-wide screens. This variant has a next button in slot
 * 4 and passes the agree button as null. The one expression feeds the clickifier to the welcome
 * text view through ClickifyBindingAdapter.clickify. Bit 0x1 tracks a new clickifier and bit 0x2 a
 * full invalidation. executeBindings takes and clears both under the object lock before applying
 * the expression.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.elite.R;

public class WelcomeActivityBindingSw360dpImpl extends WelcomeActivityBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.text_view_welcome_activity_title, 2);
        sViewsWithIds.put(R.id.text_view_welcome_activity_message, 3);
        // Unlike the other welcome variants, slot 4 holds the next button rather than the agree
        // button.
        sViewsWithIds.put(R.id.button_welcome_activity_next, 4);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public WelcomeActivityBindingSw360dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has five slots: the root, the tagged welcome text view and three id-mapped
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public WelcomeActivityBindingSw360dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.aws.android.view.views.WeatherBugButton) null
            , (com.aws.android.view.views.WeatherBugButton) bindings[4]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[1]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[3]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the text view's binding tag after mapBindings has used it to find the view.
        this.welcomeTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags outright with the full-invalidation bit.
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
            // Throws ClassCastException if the value passed for id 2 is not a Clickifier.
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
            // The clickifier bit is ORed so that a pending full invalidation survives.
            mDirtyFlags |= 0x1L;
        }
        // Fires a change for property id 2, matching the id that setVariable checks.
        notifyPropertyChanged(2);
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
            // Clearing inside the same lock as the read keeps a concurrent setClickifier from
            // being missed, because its bit lands after the reset and triggers another pass.
            mDirtyFlags = 0;
        }
        com.aws.android.app.vm.ClickifyBindingAdapter.Clickifier clickifier = mClickifier;
        // Either bit triggers clickify. When the flags are 0, as when hasPendingBindings is false,
        // nothing is applied.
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
