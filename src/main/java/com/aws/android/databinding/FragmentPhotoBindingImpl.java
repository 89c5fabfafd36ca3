/*
 * Binds a photo page layout to a PhotoPageViewModel and a PhotoPageFragment and loads the model's
 * image URL into the ImageView. Setting either variable, or a change in the imageUrl observable,
 * sets one dirty bit and requests a rebind. executeBindings re-registers the observable, reads the
 * URL and passes it with the fragment to ImageBindingAdapter.loadImage. The bits are 0x1 for
 * imageUrl changed, 0x2 for fragment set, 0x4 for model set and 0x8 for full invalidation.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.aws.android.elite.R;
import com.aws.android.spotlight.ui.PhotoPageFragment;
import com.aws.android.spotlight.vm.PhotoPageViewModel;

public class FragmentPhotoBindingImpl extends FragmentPhotoBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Six views are mapped by id to slots 2 to 7 of the eight-slot array; slot 0 is the root
        // RelativeLayout and slot 1 is the ImageView, found through its binding tag.
        sViewsWithIds.put(R.id.imageLayout, 2);
        sViewsWithIds.put(R.id.textViewLocation, 3);
        sViewsWithIds.put(R.id.textViewUsername, 4);
        sViewsWithIds.put(R.id.textViewComments, 5);
        sViewsWithIds.put(R.id.leftArrow, 6);
        sViewsWithIds.put(R.id.rightArrow, 7);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public FragmentPhotoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public FragmentPhotoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The array slots and the parameter order differ: textViewComments comes from slot 5,
        // textViewLocation from slot 3 and textViewUsername from slot 4, matching the ids mapped
        // above.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[5]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[3]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[4]
            );
        this.imageView.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // Id 4 routes to setFragment and id 8 to setViewModel, the same ids their setters notify;
        // any other id returns false.
        if (4 == variableId) {
            setFragment((PhotoPageFragment) variable);
        }
        else if (8 == variableId) {
            setViewModel((PhotoPageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable PhotoPageFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable PhotoPageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 holds the imageUrl observable registered in executeBindings.
                return onImageUrlChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onImageUrlChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelImageUrl, int fieldId) {
        // Only field id 0 sets bit 0x1; returning true lets the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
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
        androidx.databinding.ObservableField<java.lang.String> ViewModelImageUrl = null;
        java.lang.String viewModelImageUrlGet = null;
        com.aws.android.spotlight.ui.PhotoPageFragment fragment = mFragment;
        com.aws.android.spotlight.vm.PhotoPageViewModel viewModel = mViewModel;

        // The mask 0xf covers all four bits, so any change, even a new fragment alone, rereads the
        // URL.
        if ((dirtyFlags & 0xfL) != 0) {



                if (viewModel != null) {
                    // read viewModel.imageUrl
                    ViewModelImageUrl = viewModel.imageUrl;
                }
                // Registering again on each pass follows a replaced view model and unregisters
                // when the observable is null.
                updateRegistration(0, ViewModelImageUrl);


                if (ViewModelImageUrl != null) {
                    // read viewModel.imageUrl.get()
                    viewModelImageUrlGet = ViewModelImageUrl.get();
                }
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // A null model or a null imageUrl field still reaches loadImage, with a null URL. For
            // example, setFragment alone sets 0x2 and reloads the current URL with the new
            // fragment.
            com.aws.android.app.vm.ImageBindingAdapter.loadImage(this.imageView, viewModelImageUrlGet, 0, null, fragment);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
