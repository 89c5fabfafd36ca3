/*
 * Binds the first what's-new layout, which has no variables or observables. The constructor fills
 * a seven-slot array through mapBindings, with the root RelativeLayout at slot 0 and six views
 * found by id at slots 1 to 6. It hands those views to the base constructor, records the binding
 * on the root and requests a first rebind. executeBindings only clears the dirty flag.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.aws.android.elite.R;

public class FragmentWhatsNew1BindingImpl extends FragmentWhatsNew1Binding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Here the message id is slot 2 and the title id is slot 3, the reverse of the second
        // page's mapping, so the constructor's casts must use these slot numbers.
        sViewsWithIds.put(R.id.imageView1, 1);
        sViewsWithIds.put(R.id.text_view_whats_new_activity_message, 2);
        sViewsWithIds.put(R.id.text_view_whats_new_activity_title, 3);
        sViewsWithIds.put(R.id.footer, 4);
        sViewsWithIds.put(R.id.page_indicator, 5);
        sViewsWithIds.put(R.id.button_whats_new_activity_next, 6);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public FragmentWhatsNew1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public FragmentWhatsNew1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local field slots are reserved, because nothing in this layout is observed.
        super(bindingComponent, root, 0
            , (com.aws.android.view.views.WeatherBugButton) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (com.aws.android.view.views.ViewPagerIndicator) bindings[5]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[2]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's binding tag is cleared once the view is in hand; setRootTag then records this
        // binding on the root view so it can be looked up from it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // mDirtyFlags gets its all-ones start value only after the super constructor returns, and
        // this call at once replaces it with 0x1.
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
