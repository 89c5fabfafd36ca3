/*
 * Binds the default welcome screen layout, whose one expression passes the clickifier to the
 * welcome text view through ClickifyBindingAdapter.clickify. mapBindings resolves the views into
 * five slots. The next button has no slot in this layout and is passed to the superclass as null.
 * Dirty bits track what changed: 0x1 for a new clickifier and 0x2 for a full invalidation.
 * executeBindings reads and clears them under the object lock before reapplying the expression.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.elite.R;

public class WelcomeActivityBindingImpl extends WelcomeActivityBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 to 4 are found by id. Slot 1, the welcome text view, has no id entry and is
        // located by its binding tag instead.
        sViewsWithIds.put(R.id.text_view_welcome_activity_title, 2);
        sViewsWithIds.put(R.id.text_view_welcome_activity_message, 3);
        sViewsWithIds.put(R.id.button_welcome_activity_i_agree, 4);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public WelcomeActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The five slots are the root, the tagged welcome text view and the three id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public WelcomeActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.aws.android.view.views.WeatherBugButton) bindings[4]
            , (com.aws.android.view.views.WeatherBugButton) null
            , (com.aws.android.view.views.WeatherBugTextView) bindings[1]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[3]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the binding tag now that the view has been resolved into its field.
        this.welcomeTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending bits are replaced by the
                // full-invalidation bit.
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
            // The cast fails with ClassCastException if the value given for id 2 is not a
            // Clickifier.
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
            // Bit 0x1 records a clickifier change. It is ORed in so that a pending full
            // invalidation is kept.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property id 2, the same id that setVariable accepts.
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
            // Copying and clearing inside the lock means a change that arrives during the pass
            // sets fresh bits and triggers another rebind instead of being lost.
            mDirtyFlags = 0;
        }
        com.aws.android.app.vm.ClickifyBindingAdapter.Clickifier clickifier = mClickifier;
        // Either bit reapplies the clickifier. Right after construction the flags are 0x2, and 0x2
        // & 0x3 = 0x2, so clickify runs even before any clickifier is set and receives null.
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
