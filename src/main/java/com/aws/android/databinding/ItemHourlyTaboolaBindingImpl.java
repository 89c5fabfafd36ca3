/*
 * Binds the hourly list item layout, in which a title text view and an ad widget sit inside a
 * constraint layout root. The constructor resolves the views into an array through mapBindings and
 * passes them to the superclass. It then calls invalidateAll to schedule a pass. The layout has no
 * variables or expressions, so executeBindings only clears the dirty flag that invalidateAll set.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.elite.R;

public class ItemHourlyTaboolaBindingImpl extends ItemHourlyTaboolaBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps each view id to its slot in the bindings array. Slot 0 holds the root constraint
        // layout, so the mapped ids start at 1.
        sViewsWithIds.put(R.id.tv_taboola_title, 1);
        sViewsWithIds.put(R.id.taboola_widget, 2);
    }

    public ItemHourlyTaboolaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has three slots: the root plus the two id-mapped views. There are no included
        // layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ItemHourlyTaboolaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.cyratra.android.TaboolaWidget) bindings[2]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[1]
            );
        this.constraintLayout.setTag(null);
        setRootTag(root);
        // Setting the single dirty bit makes hasPendingBindings true until the first pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // There are no variables in this layout. The value is not stored, and true is returned for
        // any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // With nothing to apply, clearing the flag is what makes hasPendingBindings return
            // false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
