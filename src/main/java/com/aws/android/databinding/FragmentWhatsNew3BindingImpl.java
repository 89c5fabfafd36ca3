/*
 * Builds the concrete binding for the what's-new page by mapping the inflated view tree into an
 * array and handing each slot to the base constructor. The static table gives each view id an
 * array index, and the root scroll view takes index 0. The layout has no variables or observable
 * fields, so the dirty-flag methods only track whether a rebind is pending, and executeBindings
 * just clears that state.
 */
package com.aws.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.aws.android.R;

public class FragmentWhatsNew3BindingImpl extends FragmentWhatsNew3Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Indices 1 to 7 here must match the casts in the private constructor, for example the
        // next button is put at 7 and read back from bindings[7]; index 0 has no entry because it
        // is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text_view_whats_new_activity_title, 1);
        sViewsWithIds.put(R.id.text_view_whats_new_activity_message, 2);
        sViewsWithIds.put(R.id.imageView1, 3);
        sViewsWithIds.put(R.id.imageView2, 4);
        sViewsWithIds.put(R.id.imageView3, 5);
        sViewsWithIds.put(R.id.page_indicator, 6);
        sViewsWithIds.put(R.id.button_whats_new_activity_next, 7);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentWhatsNew3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 8 is the root at index 0 plus the seven ids in the table; adding a view
        // means raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentWhatsNew3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.aws.android.view.views.WeatherBugButton) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (com.aws.android.view.views.ViewPagerIndicator) bindings[6]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[2]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[1]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // The root's tag is cleared and then setRootTag stores this binding on the root view, so
        // the binding can be looked up from the view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marking everything dirty here requests the first rebind as soon as the binding is built.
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
        // No variables are declared, so any id is reported as set and the value is ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and reset together under the lock so that a flag set by another
        // thread between the read and the reset is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
