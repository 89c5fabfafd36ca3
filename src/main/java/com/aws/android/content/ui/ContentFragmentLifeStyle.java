/*
 * Shows a card holding a horizontal list of CMS item icons and opens a detail screen when one is
 * tapped. onCreateView builds the card, its RecyclerView and adapter. load and retry queue a
 * CmsMetaDataRequest with this fragment as listener. onRequestComplete copies the returned items
 * and posts a ToggleUI to the application handler. ToggleUI updates the card's loading and error
 * state and hands the list to the adapter. Because requestMetaData and ToggleUI both use card,
 * onCreateView must run before load.
 */
package com.aws.android.content.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aws.android.R;
import com.aws.android.app.data.Content;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.CmsItemData;
import com.aws.android.lib.data.CmsMetaData;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cms.CmsMetaDataRequest;
import com.aws.android.spotlight.ui.CmsFragment;
import com.aws.android.spotlight.ui.LifeStyleForecastFragment;
import com.aws.android.spotlight.ui.SpotlightBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContentFragmentLifeStyle extends ContentBaseFragment implements RequestListener {

    /**
     * Created in onCreateView; requestMetaData, ToggleUI and onDestroyView all dereference it
     * without a null check.
     */
    ContentCardLifeStyleView card;
    private RecyclerView recyclerView;
    /**
     * Holds no items until the first ToggleUI runs, so getItemCount reports 0 until then.
     */
    private LifeStyleListAdapter adapter = null;
    private ImageLoader imageLoader;
    /**
     * Written only by the item click handler, with the title of the last tapped item.
     */
    private String selectedTitle;
    private ViewGroup container;
    private ImageView iconView;

    /**
     * The tag is the simple name of LifeStyleForecastFragment, not of this class; setFragmentName
     * sets this class's name separately.
     */
    public ContentFragmentLifeStyle() {
        fragmentTag = LifeStyleForecastFragment.class.getSimpleName();
    }

    public static ContentFragmentLifeStyle newInstance(Content content) {
        ContentFragmentLifeStyle fragmentLifestyle = new ContentFragmentLifeStyle();

        Bundle bundle = new Bundle(1);
        // Content travels in the arguments bundle, which the framework keeps when it recreates the
        // fragment.
        bundle.putParcelable("arg_content", content);
        fragmentLifestyle.setArguments(bundle);

        return fragmentLifestyle;
    }

    private void requestMetaData() {
        // Resetting to loading with no error first means a retry after a failure hides the error
        // while the new request is pending.
        card.showLoading(true);
        card.showError(false);
        CmsMetaDataRequest request = new CmsMetaDataRequest(this);

        DataManager.getManager().addRequest(request);
    }

    @Override
    public void load() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(getClass().getSimpleName() + ": load " + this.isVisible
                    + " isAdded " + isAdded()
                    + " isResumed " + isResumed()
                    + " isDetached " + isDetached()
                    + " isHidden " + isHidden()
                    + " isInLayout " + isInLayout()
                    + " ");
        }
        requestMetaData();
    }

    @Override
    public void retry() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(getClass().getSimpleName() + ": retry " + this.isVisible
                    + " isAdded " + isAdded()
                    + " isResumed " + isResumed()
                    + " isDetached " + isDetached()
                    + " isHidden " + isHidden()
                    + " isInLayout " + isInLayout()
                    + " ");
        }
        // Retry adds no state of its own, so both paths reach requestMetaData the same way.
        load();
    }

    @Override
    public boolean isValid() {
        return isVisible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageLoader = ImageLoader.getInstance();

        // A new FrameLayout wraps the card; the container parameter passed in is never used as a
        // parent.
        this.container = new FrameLayout(getContext());

        FrameLayout.LayoutParams layoutParamsCard = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        this.container.setLayoutParams(layoutParamsCard);

        card = new ContentCardLifeStyleView(getContext());
        card.setTitle(content.title);
        card.setRetryClickListener(this);

        this.container.addView(card);
        // The list is found through the wrapper after the card is added, so the card's layout must
        // contain lifestyle_list.
        recyclerView = this.container.findViewById(R.id.lifestyle_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        adapter = new LifeStyleListAdapter();
        recyclerView.setAdapter(adapter);

        return this.container;
    }

    @Override
    public void onDestroyView() {
        // Drops the card's reference to this fragment as retry listener once the view is torn
        // down.
        card.setRetryClickListener(null);
        super.onDestroyView();
    }

    @Override
    public void onRequestComplete(Request request) {
        // Created before the type check so that the success and error paths both post a list; on
        // error it stays empty.
        ArrayList<CmsItemData> itemDataList = new ArrayList<CmsItemData>();
        if (request instanceof CmsMetaDataRequest) {
            boolean hasData = false;
            if (!request.hasError()) {
                CmsMetaDataRequest metaDataRequest = (CmsMetaDataRequest) request;
                CmsMetaData metaData = metaDataRequest.getMetaData();
                if (metaData != null) {
                    List<CmsItemData> cmsItemDataList = metaData.getMetaDataList();
                    for (CmsItemData data : cmsItemDataList) {
                        itemDataList.add(data);
                    }
                }
                // Example: metadata holding 3 items gives hasData true; null metadata or an empty
                // list gives false, and ToggleUI then shows the error state.
                hasData = !itemDataList.isEmpty();
                // Views are not touched here; the update runs later through the application
                // handler.
                DataManager.getManager().getApp().getHandler().post(new ToggleUI(itemDataList, hasData));
            } else {
                DataManager.getManager().getApp().getHandler().post(new ToggleUI(itemDataList, hasData));
            }
        }

    }

    @Override
    public void setFragmentName() {
        fragmentName = ContentFragmentLifeStyle.class.getSimpleName();
    }

    class ToggleUI implements Runnable {
        boolean hasData;
        private ArrayList<CmsItemData> items;

        ToggleUI(ArrayList<CmsItemData> itemDataList, boolean hasData) {
            this.items = itemDataList;
            this.hasData = hasData;
        }

        @Override
        public void run() {
            // The result can arrive after the fragment is removed, and then no view is updated.
            if (!isAdded()) {
                return;
            }
            card.showLoading(false);
            card.showError(!hasData);
            // The adapter keeps this same list instance; nothing is copied.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    class LifeStyleViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public LifeStyleViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

        public View getView() {
            return view;
        }
    }

    class LifeStyleListAdapter extends RecyclerView.Adapter {

        private ArrayList<CmsItemData> items;

        private LifeStyleListAdapter() {
        }

        public LifeStyleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            final View card = View.inflate(getActivity(), R.layout.spotlight_lifestyle_item, null);
            return new LifeStyleViewHolder(card);
        }

        public void bindViewHolder(final ContentFragmentLifeStyle.LifeStyleViewHolder holder, final int position) {
            // Returns early when the position is beyond the current list, leaving the recycled
            // view unchanged.
            if (position >= items.size())
                return;

            View view = holder.getView();
            // The position is stored on the view so the click listener reads the position from the
            // view it was bound to.
            view.setTag(position);
            ImageView subView = view.findViewById(R.id.lifestyle_icon);
            // The field is overwritten with the icon of whichever item was bound most recently.
            iconView = subView;

            if (position < items.size()) {
                imageLoader.displayImage(items.get(position).spotlightIconUrl, iconView);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String fragmentName = null;
                    try {
                        int position = (int) view.getTag();
                        // Checks the tag against the list as it stands at tap time, since ToggleUI
                        // may have swapped it after binding.
                        if (items.isEmpty() || position >= items.size()) return;
                        if (items != null) {
                            selectedTitle = items.get(position).title;
                            // A title containing "Pollen" skips setCmsItemData and leaves
                            // fragmentName null, so the activity starts with a null FragmentName
                            // extra; other items are first stored statically on CmsFragment.
                            if (!selectedTitle.contains("Pollen")) {
                                CmsFragment.setCmsItemData(items.get(position));
                                fragmentName = CmsFragment.class.getName();
                            }
                        }
                        Intent intent = new Intent(getActivity(), SpotlightBaseActivity.class);
                        // Limits the intent to this app's own package.
                        intent.setPackage(getActivity().getPackageName());
                        intent.putExtra("com.aws.android.FragmentName", fragmentName);
                        getActivity().startActivity(intent);

                    } catch (Exception e) {
                        // Any exception while reading the item or starting the activity is printed
                        // and the tap has no further effect.
                        e.printStackTrace();
                    }
                }
            });
        }

        void setItems(ArrayList<CmsItemData> itemDataList) {
            items = itemDataList;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public long getItemId(int i) {
            // Item ids are simply their positions.
            return i;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((LifeStyleViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }
    }
}
