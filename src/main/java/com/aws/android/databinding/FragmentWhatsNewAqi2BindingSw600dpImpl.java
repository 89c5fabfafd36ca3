/*
 * Binds the Sw600dp variant of the Aqi2 layout, whose root is a ScrollView, to the four view
 * fields of FragmentWhatsNewAqi2Binding. The static table gives each view id a slot in the
 * bindings array, and the private constructor casts those slots into the parent constructor. After
 * mapping, the root's own tag is cleared and setRootTag stores this binding on the root.
 * invalidateAll then schedules the first rebind. The layout has no variables or observed fields,
 * so a rebind only resets the dirty flag.
 */
package com.aws.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aws.android.R;
import com.aws.android.view.views.WeatherBugButton;
import com.aws.android.view.views.WeatherBugTextView;

public class FragmentWhatsNewAqi2BindingSw600dpImpl extends FragmentWhatsNewAqi2Binding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 hold the title, message, image and next button. The constructor casts the
        // same indices, so the two must change together.
        sViewsWithIds.put(R.id.text_view_whats_new_activity_title, 1);
        sViewsWithIds.put(R.id.text_view_whats_new_activity_message, 2);
        sViewsWithIds.put(R.id.image_view_whats_new_activity_image, 3);
        sViewsWithIds.put(R.id.button_whats_new_activity_next, 4);
    }
    // views
    private final ScrollView mboundView0;

    public FragmentWhatsNewAqi2BindingSw600dpImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: index 0 for the root view, plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentWhatsNewAqi2BindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (WeatherBugButton) bindings[4]
            , (ImageView) bindings[3]
            , (WeatherBugTextView) bindings[2]
            , (WeatherBugTextView) bindings[1]
            );
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This binding uses one dirty bit; hasPendingBindings reports it until
                // executeBindings clears it.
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
