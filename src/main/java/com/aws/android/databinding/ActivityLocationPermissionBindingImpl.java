/*
 * Binds the location permission layout from two flags: gdprEnabled picks which string fills the
 * message text, and visible shows or hides the next text. Each setter marks bit 0x1 or 0x2 and
 * requests a rebind. invalidateAll sets 0x4, which lies in both masks, so the first
 * executeBindings pass updates both views.
 */
package com.aws.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.aws.android.elite.R;

public class ActivityLocationPermissionBindingImpl extends ActivityLocationPermissionBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These ids take slots 3 and 4 of the five-slot array, while slots 0 to 2 hold the root
        // and the two bound text views.
        sViewsWithIds.put(R.id.text_view_location_permission_activity_title, 3);
        sViewsWithIds.put(R.id.button_location_permission_activity_next, 4);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public ActivityLocationPermissionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public ActivityLocationPermissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 is the button, 1 the message text, 3 the title and 2 the next text. The order
        // must match the parameters of the base constructor.
        super(bindingComponent, root, 0
            , (com.aws.android.view.views.WeatherBugButton) bindings[4]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[1]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[3]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.messageText.setTag(null);
        this.nextText.setTag(null);
        setRootTag(root);
        // Called last so that the first binding pass finds every view field already set.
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
        // Id 3 sets gdprEnabled and id 7 sets visible, and any other id returns false. The casts
        // unbox the argument, so a null value throws NullPointerException.
        if (3 == variableId) {
            setGdprEnabled((boolean) variable);
        }
        else if (7 == variableId) {
            setVisible((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGdprEnabled(boolean GdprEnabled) {
        this.mGdprEnabled = GdprEnabled;
        synchronized(this) {
            // Bit 0x1 lies in mask 0x5, so when only this flag changes, only the message text is
            // recomputed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setVisible(boolean Visible) {
        this.mVisible = Visible;
        synchronized(this) {
            // Bit 0x2 lies in mask 0x6 and affects only the visibility of the next text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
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
            // The flags are copied and cleared under the lock, so a setter that runs during this
            // pass sets a new bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean gdprEnabled = mGdprEnabled;
        boolean visible = mVisible;
        int visibleViewVISIBLEViewGONE = 0;
        java.lang.String gdprEnabledStringMessageText = null;

        if ((dirtyFlags & 0x5L) != 0) {



                if((dirtyFlags & 0x5L) != 0) {
                    if(gdprEnabled) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                // read (gdprEnabled) ? R.string.message_location_permission_activity : R.string.message_location_permission_activity_no_gdpr
                gdprEnabledStringMessageText = ((gdprEnabled) ? (messageText.getResources().getString(R.string.message_location_permission_activity)) : (messageText.getResources().getString(R.string.message_location_permission_activity_no_gdpr)));
        }
        if ((dirtyFlags & 0x6L) != 0) {

                if((dirtyFlags & 0x6L) != 0) {
                    if(visible) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // read (visible) ? View.VISIBLE : View.GONE
                visibleViewVISIBLEViewGONE = ((visible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, gdprEnabledStringMessageText);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.nextText.setVisibility(visibleViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
