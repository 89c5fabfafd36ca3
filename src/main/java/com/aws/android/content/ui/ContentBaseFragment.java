/*
 * Base for content-list cards built as fragments. In onCreate it reads its Content from the
 * arguments bundle, and the getters serve the title, id, type and properties with empty fallbacks.
 * In onStart it sets isVisible and calls the subclass's load() while mUpdateData is true;
 * updateData(false) turns that reload off. Scroll geometry arrives through onBoundsChanged and
 * onVisibleRectChanged, and on view destruction the root view's children are removed before the
 * superclass tears the view down.
 */
package com.aws.android.content.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.aws.android.app.data.Content;
import com.aws.android.app.data.ContentProperty;
import com.aws.android.app.ui.BaseFragment;
import com.aws.android.lib.device.LogImpl;

/**
 * Implements IRetryListener so that a card view's no-data tap can reach the fragment; retry() here
 * does nothing unless a subclass overrides it.
 */
public abstract class ContentBaseFragment extends BaseFragment implements ContentCardBaseView.IRetryListener {
    @NonNull
    public Content content;
    public static final String ARG_CONTENT = "arg_content";
    public boolean mSupportsDelyaedLoading = false;
    public String TAG = ContentBaseFragment.class.getSimpleName();
    /**
     * Set to true when onStart triggers load(); this code only reports it in getLogInfo.
     */
    public boolean mInitialzed = false;
    public boolean mIsVisibleInScrollView;
    public Rect mContainerRect;
    /**
     * When false, onStart skips load(). It starts true, so the first start loads unless
     * updateData(false) runs before it.
     */
    public boolean mUpdateData = true;
    /** Log tags and card settings that the cards set for themselves. */
    public String tag;
    public String logTag;
    public String fragmentTag;
    public boolean fixedHeight;
    public boolean hasAnimation;
    public boolean retryable;
    public boolean keepState;
    public boolean enabled;
    /** Set by a card that holds an ad of the list. */
    public boolean isEmbedded;
    /** Whether the list counts this card as active (it receives the list's flings). */
    public boolean active;

    public abstract void load();

    @Override
    public void setFragmentName() {
    }

    public String getTitle() {
        return content != null? content.title: "";
    }

    public String getContentId() {
        return content != null? content.id: "";
    }

    public String getType() {
        return content != null? content.type: "";
    }
    public ContentProperty[] getContentProperties() {
        // Returns a fresh empty array rather than null, so callers can loop over it without a
        // check.
        return content != null? content.properties: new ContentProperty[0];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getParcelable returns null when the key is absent, which leaves content null.
            content = bundle.getParcelable(ARG_CONTENT);
        }
    }

    public boolean getSupportsDelyaedLoading() {
        return mSupportsDelyaedLoading;
    }

    public void setSupportsDelyaedLoading(boolean supportsDelyaedLoading) {
        this.mSupportsDelyaedLoading = supportsDelyaedLoading;
    }
    public String getLogInfo(){
        // Builds a one-line snapshot of lifecycle flags for debug logs; isVisible is a field
        // inherited from BaseFragment.
        return new StringBuilder()
                .append(" mUpdateData ").append(mUpdateData)
                .append(" mInitialzed ").append(mInitialzed)
                .append(" isVisible ").append(isVisible)
                .append(" isAdded ").append(isAdded())
                .append(" isResumed ").append(isResumed())
                .append(" isDetached ").append(isDetached())
                .append(" isHidden ").append(isHidden())
                .append(" isInLayout ").append(isInLayout())
                .append(" hashCode ").append(hashCode())
                .toString();
    }

    @Override
    public void onStart() {
        super.onStart();
        // isVisible is set before load() runs, so a load that checks it, as
        // ContentFragmentReactNow.reload does, sees true.
        isVisible = true;
        if (mUpdateData) {
            mInitialzed = true;
            load();
        }
    }

    @Override
    public void onDestroyView() {
        if(LogImpl.getLog().isLogEnabled())LogImpl.getLog().d(getClass().getSimpleName() +
                ": onDestroyView " + getLogInfo());
        try {
            // The cast requires the root to be a ViewGroup. Any exception, including a failed
            // cast, is only printed, so super.onDestroyView still runs.
            if (getView() !=null){
                ViewGroup parent = (ViewGroup) getView();
                parent.removeAllViews();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        super.onDestroyView();
    }


    /** The part of the card that the list shows now. */
    public void onBoundsChanged(Rect bounds) {
        setContainerRect(bounds);
    }

    /** The part of the list that shows now; notes whether this card's view lies in it. */
    public void onVisibleRectChanged(Rect visibleRect) {
        Rect rect = new Rect();
        // The card counts as visible only when it has a view, part of that view is on screen, and
        // that screen rectangle overlaps visibleRect. For example, a card spanning y 900–1200
        // against a visible rect spanning 0–1000 counts as visible.
        mIsVisibleInScrollView = getView() != null && getView().getGlobalVisibleRect(rect) && Rect.intersects(rect, visibleRect);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setContainerRect(Rect containerRect) {
        this.mContainerRect = containerRect;
    }

    public final void updateData(boolean updateData) {
        this.mUpdateData = updateData;
    }



    @Override
    public void retry() {

    }
}
