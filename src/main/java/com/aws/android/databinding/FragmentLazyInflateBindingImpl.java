/*
 * Binds a FrameLayout holding a ProgressBar and a ViewStub to a LazyInflateFragment.ViewModel.
 * setViewModel, or a change in the model's hasInflated observable, sets a dirty bit and a rebind
 * follows. executeBindings re-registers the observable, reads it and hides the ProgressBar once it
 * is true, then runs the stub's inflated binding. The bits are 0x1 for hasInflated changed, 0x2
 * for model replaced and 0x4 for full invalidation.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.aws.android.app.ui.LazyInflateFragment;
import com.aws.android.elite.R;

public class FragmentLazyInflateBindingImpl extends FragmentLazyInflateBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the stub is mapped by id, to slot 2; slots 0 and 1 of the three-slot array hold the
        // root FrameLayout and the ProgressBar, found through their binding tags.
        sViewsWithIds.put(R.id.view_stub, 2);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;
    @NonNull
    public final android.widget.ProgressBar mboundView1;

    public FragmentLazyInflateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public FragmentLazyInflateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved, for the hasInflated observable registered in
        // executeBindings.
        super(bindingComponent, root, 1
            , new ViewStubProxy((android.view.ViewStub) bindings[2])
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        this.viewStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside the 0x7 mask that executeBindings tests, so a full invalidation
                // recomputes the ProgressBar visibility.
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
        // Id 8 is the id that setViewModel passes to notifyPropertyChanged; any other id is
        // refused with false.
        if (8 == variableId) {
            setViewModel((LazyInflateFragment.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LazyInflateFragment.ViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the hasInflated observable registered by updateRegistration(0, ...) in
                // executeBindings.
                return onHasInflatedChanged((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    public final boolean onHasInflatedChanged(androidx.databinding.ObservableBoolean ViewModelHasInflated, int fieldId) {
        // Only field id 0 counts as a change and sets bit 0x1; returning true lets the base class
        // schedule a rebind.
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
        // The flags are copied and cleared under the lock, so a change that arrives while bindings
        // run sets fresh bits and leads to another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean ViewModelHasInflated = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelHasInflatedGet = false;
        int viewModelHasInflatedViewGONEViewVISIBLE = 0;
        com.aws.android.app.ui.LazyInflateFragment.ViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.hasInflated
                    ViewModelHasInflated = viewModel.hasInflated;
                }
                // Registration is repeated on each pass, so a swapped or null view model moves the
                // listener to the new observable or drops it.
                updateRegistration(0, ViewModelHasInflated);


                if (ViewModelHasInflated != null) {
                    // read viewModel.hasInflated.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelHasInflatedGet = ViewModelHasInflated.get();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelHasInflatedGet) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read viewModel.hasInflated.get() ? View.GONE : View.VISIBLE
                viewModelHasInflatedViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelHasInflatedGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // For example, with hasInflated true the ProgressBar gets View.GONE; with a null model
            // or a null hasInflated the value stays false and the bar is VISIBLE.
            this.mboundView1.setVisibility(viewModelHasInflatedViewGONEViewVISIBLE);
        }
        // The stub's binding exists only after inflation, so until then only the ProgressBar is
        // updated.
        if (viewStub.getBinding() != null) {
            executeBindingsOn(viewStub.getBinding());
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
