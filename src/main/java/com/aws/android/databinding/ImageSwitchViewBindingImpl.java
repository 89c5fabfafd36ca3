/*
 * Keeps the image view and root layout of the image-switch layout in step with an
 * ImageSwitchViewModel. Setters and observable callbacks only set bits in mDirtyFlags and request
 * a rebind. executeBindings later reads and clears those bits and updates just the views whose
 * inputs changed. The label string drives the loaded image and whether the root is enabled, and
 * the visible flag drives the root's visibility; setVariable and onFieldChange route calls by
 * numeric id to the same setters and handlers.
 */
package com.aws.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.aws.android.elite.R;
import com.aws.android.view.views.ImageSwitchView;
import com.aws.android.view.vm.ImageSwitchViewModel;

public class ImageSwitchViewBindingImpl extends ImageSwitchViewBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps the two arrow view ids to slots 2 and 3 of the bindings array; slots 0 and 1 hold the
   * root layout and the image view, as cast in the second constructor.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.leftArrow, 2);
    sViewsWithIds.put(R.id.rightArrow, 3);
  }

  // views
  @NonNull
  public final RelativeLayout rootLayout;
  // variables
  public long mDirtyFlags = -1L;

  public ImageSwitchViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Asks mapBindings for 4 slots, matching indices 0 to 3 used in the next constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  public ImageSwitchViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 2 is the number of observables this binding can watch at once: slot 0 for the label field
    // and slot 1 for the visible flag, matching the updateRegistration calls in executeBindings.
    super(bindingComponent, root, 2
        , (ImageView) bindings[1]
        , (ImageView) bindings[2]
        , (ImageView) bindings[3]
    );
    this.imageView.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Replaces the initial -1 flags with the full-refresh bit, so the first executeBindings
    // updates every view.
    invalidateAll();
  }

  @Override
  public void setView(@Nullable ImageSwitchView View) {
    this.mView = View;
    synchronized (this) {
      // Bit 0x4 marks the view variable; among the update branches, only the image load checks it.
      mDirtyFlags |= 0x4L;
    }
    // 4 is the binding id of the "view" variable
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable ImageSwitchViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized (this) {
      // Bit 0x8 marks the view model; all three update masks include it, since a new model can
      // change the label and the visibility.
      mDirtyFlags |= 0x8L;
    }
    // 8 is the binding id of the "viewModel" variable
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  /**
   * Reached through onFieldChange for slot 0; only field id 0 marks the label dirty and returns
   * true to ask for a rebind, and other ids are ignored.
   */
  public final boolean onChangeViewModelLabel(ObservableField<String> ViewModelLabel, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  /**
   * Same as the label handler, for slot 1, setting bit 0x2.
   */
  public final boolean onChangeViewModelVisible(ObservableBoolean ViewModelVisible, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  /**
   * Bit legend: 0x1 label changed, 0x2 visible changed, 0x4 view set, 0x8 view model set, 0x10
   * full refresh. Mask 0x1d guards the image, 0x19 the enabled state and 0x1a the visibility.
   */
  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags under the lock, so a change that arrives while views update sets
    // fresh bits for another pass instead of being lost.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ImageSwitchView view = mView;
    String viewModelLabelGet = null;
    int viewModelVisibleIsVisible = 0;
    boolean viewModelVisibleGet = false;
    ImageSwitchViewModel viewModel = mViewModel;
    ObservableBoolean ViewModelVisible = null;
    ObservableField<String> ViewModelLabel = null;
    boolean ViewModelLabelNotNull = false;

    if ((dirtyFlags & 0x1fL) != 0) {

      if ((dirtyFlags & 0x1dL) != 0) {

        if (viewModel != null) {
          // read ViewModel.label
          ViewModelLabel = viewModel.label;
        }
        // Moves listener slot 0 onto the current label field, dropping any listener on a previous
        // model's field; passing null only removes it.
        updateRegistration(0, ViewModelLabel);

        if (ViewModelLabel != null) {
          // read ViewModel.label.get()
          viewModelLabelGet = ViewModelLabel.get();
        }

        // With no model, no label field or a null label, this stays false, which later disables
        // the root layout.
        ViewModelLabelNotNull = viewModelLabelGet != null;
      }
      if ((dirtyFlags & 0x1aL) != 0) {

        if (viewModel != null) {
          // read ViewModel.visible
          ViewModelVisible = viewModel.visible;
        }
        updateRegistration(1, ViewModelVisible);

        if (ViewModelVisible != null) {
          // read ViewModel.visible.get()
          viewModelVisibleGet = ViewModelVisible.get();
        }
        if ((dirtyFlags & 0x1aL) != 0) {
          if (viewModelVisibleGet) {
            dirtyFlags |= 0x40L;
          } else {
            dirtyFlags |= 0x20L;
          }
        }

        // A true visible flag yields INVISIBLE and false yields VISIBLE; with no model the flag
        // reads false, so the root is shown.
        viewModelVisibleIsVisible = viewModelVisibleGet ? View.INVISIBLE : View.VISIBLE;
      }
    }
    // batch finished
    if ((dirtyFlags & 0x1dL) != 0) {
      // Example: a label change alone gives flags 0x1, which passes the 0x1d and 0x19 masks, so
      // the image reloads and the enabled state updates while visibility is left alone.
      com.aws.android.app.vm.ImageBindingAdapter.loadImage(this.imageView, viewModelLabelGet,
          R.drawable.live_cam_na, null, view);
    }
    if ((dirtyFlags & 0x19L) != 0) {
      // Setting only the view (0x4) misses this mask, so the enabled state keeps its last value.
      this.rootLayout.setEnabled(ViewModelLabelNotNull);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
      this.rootLayout.setVisibility(viewModelVisibleIsVisible);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, replacing pending bits with the full-refresh bit that every mask
      // includes.
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (4 == variableId) {
      setView((ImageSwitchView) variable);
    } else if (8 == variableId) {
      setViewModel((ImageSwitchViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateRegistration: 0 is the label and 1 is the visible
    // flag; any other slot reports no change.
    switch (localFieldId) {
      case 0:
        return onChangeViewModelLabel((ObservableField<String>) object, fieldId);
      case 1:
        return onChangeViewModelVisible((ObservableBoolean) object, fieldId);
    }
    return false;
  }
}
