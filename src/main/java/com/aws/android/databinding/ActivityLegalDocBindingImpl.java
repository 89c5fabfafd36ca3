/*
 * Binds the legal document layout. Each setter stores its variable, sets a dirty bit under the
 * object lock and requests a rebind. executeBindings then takes and clears all the bits at once
 * and updates only the views whose masks they match. The mode object picks the message and details
 * strings, the visible and accepted flags decide whether the third text view shows, and the
 * clickifier is applied to the details text. The constructor locates the views and then calls
 * invalidateAll, so the first pass refreshes everything.
 */
package com.aws.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.aws.android.elite.R;

public class ActivityLegalDocBindingImpl extends ActivityLegalDocBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have no expressions are found by id and placed in slots 4 and 5 of the
        // six-slot array that mapBindings fills. Slots 0 to 3 hold the root and the three bound
        // text views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView2, 4);
        sViewsWithIds.put(R.id.btnIAgree, 5);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final com.aws.android.view.views.WeatherBugTextView mboundView3;

    public ActivityLegalDocBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public ActivityLegalDocBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 5 is the button, 4 the image, 2 the details text and 1 the message text; slot 0 is
        // the root and slot 3 the third text view. The local field count is 0 because
        // onFieldChange tracks no observable fields.
        super(bindingComponent, root, 0
            , (com.aws.android.view.views.WeatherBugButton) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[2]
            , (com.aws.android.view.views.WeatherBugTextView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (com.aws.android.view.views.WeatherBugTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.detailsText.setTag(null);
        this.messageText.setTag(null);
        setRootTag(root);
        // Called last because the pass it schedules writes to the view fields assigned above. It
        // also replaces the all-ones initial flags with 0x10.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 belongs to every mask that executeBindings tests (0x14, 0x1a and 0x11),
                // so this one bit makes every view update run.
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
        if (2 == variableId) {
            setClickifier((com.aws.android.app.vm.ClickifyBindingAdapter.Clickifier) variable);
        }
        else if (3 == variableId) {
            setVisible((boolean) variable);
        }
        else if (5 == variableId) {
            setLegalMsgMode((com.aws.android.app.data.LegalMsgMode) variable);
        }
        else if (6 == variableId) {
            setAccepted((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickifier(@Nullable com.aws.android.app.vm.ClickifyBindingAdapter.Clickifier Clickifier) {
        // Every setter follows the same order. It writes the field first, then sets its bit inside
        // the lock so that a concurrent executeBindings cannot clear it half-done, then notifies
        // the property id and requests a rebind. Bit 0x1 feeds only the clickify step.
        this.mClickifier = Clickifier;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setVisible(boolean Visible) {
        this.mVisible = Visible;
        synchronized(this) {
            // Bit 0x8 and accepted's bit 0x2 both lie in mask 0x1a, so a change to either one
            // recomputes the visibility of the third text view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setLegalMsgMode(@Nullable com.aws.android.app.data.LegalMsgMode LegalMsgMode) {
        this.mLegalMsgMode = LegalMsgMode;
        synchronized(this) {
            // Bit 0x4 lies in mask 0x14, so a new mode recomputes both texts.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setAccepted(boolean Accepted) {
        this.mAccepted = Accepted;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setGdprActive(boolean GdprActive) {
        this.mGdprActive = GdprActive;
    }
    @Override
    public void setMyLocationOff(boolean MyLocationOff) {
        this.mMyLocationOff = MyLocationOff;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one synchronized block means a setter that runs
            // during this pass sets a fresh bit for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.aws.android.app.vm.ClickifyBindingAdapter.Clickifier clickifier = mClickifier;
        boolean visible = mVisible;
        com.aws.android.app.data.LegalMsgMode legalMsgMode = mLegalMsgMode;
        boolean accepted = mAccepted;
        java.lang.String messageValue = null;
        java.lang.String messageBTou = null;
        int visibleViewVISIBLEViewGONE = 0;
        java.lang.String detailsValue = null;
        java.lang.String detailsBTou = null;
        boolean legalMsgModeShowCopyright = false;
        boolean notVisible = false;
        boolean legalMsgModeShowLegalMessage = false;
        boolean notVisibleAndAccepted = false;

        if ((dirtyFlags & 0x14L) != 0) {
            if (legalMsgMode != null) {
                // read legalMsgMode.showCopyright
                legalMsgModeShowCopyright = legalMsgMode.showCopyright;
            }
            if((dirtyFlags & 0x14L) != 0) {
                if(legalMsgModeShowCopyright) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
                // read !visible
                notVisible = !visible;
                if((dirtyFlags & 0x1aL) != 0) {
                    if(notVisible) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
        }
        // Entered only when showCopyright is false, because 0x80 and 0x200 are set only in that
        // branch. When showCopyright is true, the terms strings are never loaded.
        if ((dirtyFlags & 0x280L) != 0) {
                if (legalMsgMode != null) {
                    // read legalMsgMode.showLegalMessage
                    legalMsgModeShowLegalMessage = legalMsgMode.showLegalMessage;
                }
                if((dirtyFlags & 0x200L) != 0) {
                    if(legalMsgModeShowLegalMessage) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if((dirtyFlags & 0x80L) != 0) {
                    if(legalMsgModeShowLegalMessage) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                if((dirtyFlags & 0x200L) != 0) {
                    // Example: showCopyright false and showLegalMessage true give
                    // legal_doc_updated_TOU_msg_details here and legal_doc_updated_TOU_msg below.
                    // A null mode gives welcome_activity_footer_text and legal_doc_updated_msg.
                    detailsBTou = detailsText.getResources().getString(legalMsgModeShowLegalMessage ? com.aws.android.elite.R.string.legal_doc_updated_TOU_msg_details : com.aws.android.elite.R.string.welcome_activity_footer_text);
                }
                if((dirtyFlags & 0x80L) != 0) {
                    messageBTou = messageText.getResources().getString(legalMsgModeShowLegalMessage ? com.aws.android.elite.R.string.legal_doc_updated_TOU_msg : com.aws.android.elite.R.string.legal_doc_updated_msg);
                }
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // the privacy policy texts take precedence over the terms texts
            messageValue = legalMsgModeShowCopyright ? messageText.getResources().getString(com.aws.android.elite.R.string.legal_doc_updated_PP_msg) : messageBTou;
            detailsValue = legalMsgModeShowCopyright ? detailsText.getResources().getString(com.aws.android.elite.R.string.legal_doc_updated_PP_msg_details) : detailsBTou;
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // Example: visible false and accepted true make the third text view VISIBLE. Either
            // visible true or accepted false makes it GONE.
            notVisibleAndAccepted = notVisible ? accepted : false;
            if((dirtyFlags & 0x1aL) != 0) {
                if(notVisibleAndAccepted) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            // read (!visible && accepted) ? View.VISIBLE : View.GONE
            visibleViewVISIBLEViewGONE = ((notVisibleAndAccepted) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x1aL) != 0) {
            this.mboundView3.setVisibility(visibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailsText, detailsValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, messageValue);
        }
        // Mask 0x11 means this runs when the clickifier changes or on a full rebind, after the new
        // details text has been set in the same pass.
        if ((dirtyFlags & 0x11L) != 0) {
            com.aws.android.app.vm.ClickifyBindingAdapter.clickify(this.detailsText, clickifier);
        }
    }
    // dirty flag: bits 0-3 mark changed variables, bit 4 forces a full rebind
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
