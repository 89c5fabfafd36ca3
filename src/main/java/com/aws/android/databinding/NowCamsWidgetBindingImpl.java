/*
 * Concrete binding that applies a camera widget view model to its views: setters and
 * observable-field callbacks only set bits in mDirtyFlags, and executeBindings later reads and
 * clears those bits and updates just the views whose inputs changed. Bit 0x1 marks a label change,
 * 0x2 a live change, 0x4 the click listener, 0x8 the view model and 0x10 a full refresh. The label
 * text goes to an image loader for camImage, the live flag picks which of camImage and
 * camContainer is visible, and both views share the click listener.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.aws.android.R;

public class NowCamsWidgetBindingImpl extends NowCamsWidgetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Starts with every bit set, so the binding counts as pending until the first executeBindings
     * clears it.
     */
    private long mDirtyFlags = -1L;

    public NowCamsWidgetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three is the number of views mapped from the layout into the bindings array read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NowCamsWidgetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves local observer slots 0 and 1, which executeBindings and onFieldChange use
        // for the label and live fields.
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            );
        this.camsLayout.setTag(null);
        this.camImage.setTag(null);
        this.camContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, but 0x10 is part of every mask tested in executeBindings,
            // so all bindings run on the next pass.
            mDirtyFlags = 0x10L;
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
        // Ids 6 and 5 are the ids the setters pass to notifyPropertyChanged; any other id returns
        // false, and a value of the wrong type throws ClassCastException from the cast.
        if (6 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (5 == variableId) {
            setViewModel((com.aws.android.now.vm.WidgetLiveCamViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.aws.android.now.vm.WidgetLiveCamViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the slot given to updateRegistration: 0 for viewModel.label, 1 for
        // viewModel.live; only a fieldId of 0 marks a flag, and returning true reports that a
        // rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLabel((androidx.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelLive((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLabel(androidx.databinding.ObservableField<String> ViewModelLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLive(androidx.databinding.ObservableBoolean ViewModelLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change arriving during this pass
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelLabelGet = null;
        int viewModelLiveGetViewVISIBLEViewGONE = 0;
        android.view.View.OnClickListener clickListener = mClickListener;
        boolean viewModelLiveGet = false;
        com.aws.android.now.vm.WidgetLiveCamViewModel viewModel = mViewModel;
        int viewModelLiveGetViewGONEViewVISIBLE = 0;
        androidx.databinding.ObservableField<String> viewModelLabel = null;
        androidx.databinding.ObservableBoolean viewModelLive = null;

        if ((dirtyFlags & 0x1bL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {
                    // read viewModel.label
                    viewModelLabel = viewModel != null ? viewModel.label : null;
                    // Moves the observer in slot 0 to the current label field, or drops it when
                    // the model or field is null, so later label changes reach onFieldChange.
                    updateRegistration(0, viewModelLabel);
                    // read ViewModelLabel.get()
                    viewModelLabelGet = viewModelLabel != null ? viewModelLabel.get() : null;
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                    // read viewModel.live
                    viewModelLive = viewModel != null ? viewModel.live : null;
                    updateRegistration(1, viewModelLive);
                    // read ViewModelLive.get()
                    viewModelLiveGet = viewModelLive != null ? viewModelLive.get() : false;
                if((dirtyFlags & 0x1aL) != 0) {
                    if(viewModelLiveGet) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }
                    // read ViewModelLive.get() ? View.VISIBLE : View.GONE
                    viewModelLiveGetViewVISIBLEViewGONE = ((viewModelLiveGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read ViewModelLive.get() ? View.GONE : View.VISIBLE
                    viewModelLiveGetViewGONEViewVISIBLE = ((viewModelLiveGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1aL) != 0) {

            // Example: live true gives camImage GONE and camContainer VISIBLE; live false, which
            // includes a null model or null live field, gives the reverse.
            this.camImage.setVisibility(viewModelLiveGetViewGONEViewVISIBLE);
            this.camContainer.setVisibility(viewModelLiveGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // Both views get the same listener, so a tap works whichever of them is visible; a
            // null listener clears it on both.
            this.camImage.setOnClickListener(clickListener);
            this.camContainer.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Runs on a label change, a model change or a full refresh; a null label is passed on
            // as a null source together with the camera drawable and no cache strategy or
            // listener.
            com.aws.android.app.vm.ImageBindingAdapter.loadImage(this.camImage, viewModelLabelGet, R.drawable.spotlight_item_camera, (com.bumptech.glide.load.engine.DiskCacheStrategy) null, (com.bumptech.glide.request.RequestListener) null);
        }
    }
}
