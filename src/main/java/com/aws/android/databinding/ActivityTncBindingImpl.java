/*
 * Binds the terms layout from two variables. One click listener is attached to the accept and
 * decline buttons, the terms link and the close image, and the clickifier is applied to the terms
 * text. Each setter sets bit 0x1 or 0x2 and requests a rebind, and invalidateAll sets 0x4 so the
 * first executeBindings pass applies both.
 */
package com.aws.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.aws.android.elite.R;

public class ActivityTncBindingImpl extends ActivityTncBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The four views reached only by id take slots 6 to 9 of the ten-slot array. Slots 0 to 5
        // hold the root and the views that have bindings.
        sViewsWithIds.put(R.id.buttons, 6);
        sViewsWithIds.put(R.id.tnc_terms_and_conditions, 7);
        sViewsWithIds.put(R.id.tnc_text, 8);
        sViewsWithIds.put(R.id.tnc_text3, 9);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public ActivityTncBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public ActivityTncBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is accept, 2 decline, 4 the terms link, 3 the terms text and 5 the close image.
        // Slots 6 to 9 fill the parameters that the base class does not store.
        super(bindingComponent, root, 0
            , (com.aws.android.view.views.WeatherBugButton) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            , (com.aws.android.view.views.WeatherBugButton) bindings[2]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[4]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[7]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[8]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[9]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            );
        this.acceptButton.setTag(null);
        this.declineButton.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.termsLink.setTag(null);
        this.termsText.setTag(null);
        this.closeImage.setTag(null);
        setRootTag(root);
        // Runs after every view field is set, because the pass it schedules writes to those
        // fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // Id 2 sets the clickifier and id 1 sets the listener. Other ids return false without
        // storing anything.
        if (2 == variableId) {
            setClickifier((com.aws.android.app.vm.ClickifyBindingAdapter.Clickifier) variable);
        }
        else if (1 == variableId) {
            setOnClickListener((android.view.View.OnClickListener) variable);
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable android.view.View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Bit 0x2 lies in mask 0x6, so a new listener is reattached to all four views at once.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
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
            // The flags are read and cleared together under the lock, so a setter that runs
            // meanwhile leaves its bit for another pass.
            mDirtyFlags = 0;
        }
        com.aws.android.app.vm.ClickifyBindingAdapter.Clickifier clickifier = mClickifier;
        android.view.View.OnClickListener onClickListener = mOnClickListener;

        if ((dirtyFlags & 0x6L) != 0) {
            // The same listener instance serves all four views, so it has to tell them apart
            // itself, for example by the clicked view's id. A null listener is passed through as
            // it is.
            this.acceptButton.setOnClickListener(onClickListener);
            this.declineButton.setOnClickListener(onClickListener);
            this.termsLink.setOnClickListener(onClickListener);
            this.closeImage.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Mask 0x5 means this runs when the clickifier changes or on a full rebind.
            com.aws.android.app.vm.ClickifyBindingAdapter.clickify(this.termsText, clickifier);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
