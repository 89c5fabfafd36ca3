/*
 * Shows a horizontal list of stories inside a card. load and retry both call loadStories. With a
 * current location, loadStories shows progress and queues a GetStoriesRequest with this fragment
 * as listener; otherwise it shows the no-data state. A completed request posts a PopulateData task
 * to the application handler. That task copies the stories into the adapter and sets the no-data
 * and progress states. Tapping a story opens the spotlight activity's stories pager with the whole
 * list and the tapped position.
 */
package com.aws.android.content.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aws.android.R;
import com.aws.android.app.data.Content;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.stories.StoryInfo;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.error.NetworkErrorEvent;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.stories.GetStoriesRequest;
import com.aws.android.spotlight.ui.SpotlightBaseActivity;
import com.aws.android.spotlight.ui.StoriesPagerFragment;
import com.google.common.collect.Lists;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ContentFragmentStories extends ContentBaseFragment
		implements
		RequestListener
		{

	/**
	 * Set when a request is queued and cleared only in onDestroyView, not on completion; isValid
	 * reports it.
	 */
	private boolean loading = false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	RecyclerView storiesList;
	Command command;
	private ViewGroup rootView;
	StoriesAdapter storiesAdapter;
	ContentCardStoriesView cardView;
	/**
	 * Weak reference to the context captured in onCreateView. Item clicks use it and do nothing
	 * once it has been cleared.
	 */
	WeakReference<Context> contextRef;


	/**
	 * Fetched from the application on each completion. populateTask is the latest task posted to
	 * it, removed in onDestroyView.
	 */
	Handler handler;
	PopulateData populateTask;


	public ContentFragmentStories(){
		tag = "ContentFragmentStories";
	}

	public static ContentFragmentStories newInstance( Content content ){

		final ContentFragmentStories instance = new ContentFragmentStories();
		Bundle args = new Bundle(1);
		args.putParcelable("arg_content", content);
		instance.setArguments(args);
		return instance;
	}
	@Override
	public void setFragmentName(){

		fragmentName = ContentFragmentStories.class.getSimpleName();
	}

	@Override
	public  void load() {
		loadStories();
	}
	private void loadStories(){

		// Uses cardView, so this needs onCreateView to have run first.
		LogImpl.getLog().debug(tag + " loadStories");
		final Location loc = LocationManager.getInstance().getCurrentLocation();
		if( loc != null ) {
			// Progress is shown and no-data hidden before the request is queued. PopulateData
			// reverses both when the result arrives.
			cardView.showProgress(true);
			cardView.showNoData(false);
			loading = true;
			final Request request = new GetStoriesRequest(this);
			DataManager.getManager().addRequest(request);
		}else {
			cardView.showProgress(false);
			cardView.showNoData(true);
		}
	}
	       @Override
    public void retry(){

	   	if( LogImpl.getLog().isDebugEnabled() )
		LogImpl.getLog().debug(getClass().getSimpleName() + ": retry " + isVisible + " isAdded " + isAdded() + " isResumed " + isResumed() + " isDetached " + isDetached() + " isHidden " + isHidden() + " isInLayout " + isInLayout() + " " );
		 loadStories();
    }

	@Override
	public boolean isValid(){
		return loading;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		// Only a weak reference is kept for later click handling. The views below are built with
		// the live context.
		contextRef = new WeakReference<>( getContext() );
		rootView = new FrameLayout(getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		rootView.setLayoutParams(params);
		cardView = new ContentCardStoriesView(getContext());
		cardView.setTitle(content.title);
		cardView.setRetryClickListener(this);
		rootView.addView(cardView);

    	// The list comes from the card's layout and scrolls horizontally with a fresh, empty
    	// adapter.
    	storiesList = ( RecyclerView )rootView.findViewById( R.id.stories_list_view );
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		storiesList.setLayoutManager( linearLayoutManager );
        storiesAdapter = new StoriesAdapter();
        storiesList.setAdapter(storiesAdapter);
        command = DataManager.getManager().getCommand();

		return rootView;
	}

	@Override
	public void onDestroy(){
    	super.onDestroy();
	}
    @Override
	public void onDestroyView(){
		// Clears loading and unblocks the banner ad through an application event only while an
		// activity is attached. It then removes a pending populate task and detaches the adapter.
		super.onDestroyView();



		loading = false;
		if ( getActivity() != null) {
		DataManager.getManager().getApplication().sendEvent(EventType.UNBLOCK_BANNER_AD);
		}
    	if( null != handler && null != populateTask )
		{
			handler.removeCallbacks(populateTask);
		}

		loading = false;
        // With the adapter nulled, a populate task that still runs skips the adapter update and
        // only changes the card states.
        storiesAdapter = null;
        storiesList.setAdapter(null);
	}


	@Override
	public void onRequestComplete(Request request){
		if( LogImpl.getLog().isDebugEnabled() )
		LogImpl.getLog().debug(tag +  " onRequestComplete");
		handler = DataManager.getManager().getApplication().getHandler();
		if( handler != null){
		populateTask= new PopulateData(request);
		handler.post(populateTask);
		}
	}

	@Override
	public void onStart(){

		super.onStart();
		LogImpl.getLog().debug(tag + " onStart");
	}



	/**
	 * Holds the story list shown in the row. setStories replaces the list reference outright, and
	 * PopulateData always passes a newly built ArrayList.
	 */
	class StoriesAdapter extends RecyclerView.Adapter {

		ArrayList<StoryInfo> stories;

		public StoriesAdapter(){
			// Starts empty, so getItemCount is 0 until stories arrive.
			stories = Lists.newArrayList();
		}

		public void setStories( ArrayList<StoryInfo> stories ) {
			this.stories = stories;
		}

		@Override
		public int getItemCount() {
			return stories.size();
		}

		@Override
		public long getItemId(int position) {
			// Item ids are simply positions.
			return position;
		}


		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			// Every holder comes from createItemView, so the cast holds.
			NewsViewHolder untypedHolder = ( NewsViewHolder ) holder;

			bindStory( untypedHolder, position );
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemView( parent, viewType );
		}

		/**
		 * The second argument is the view type passed on from onCreateViewHolder. All items use
		 * the same stories_pages layout, so it has no effect here.
		 */
		public NewsViewHolder createItemView(ViewGroup parent, int position) {
			final int layoutResource = R.layout.stories_pages;
			View layoutView = View.inflate(getActivity(), layoutResource, null);
			return new NewsViewHolder(layoutView);
		}

		public void bindStory(NewsViewHolder holder, final int position) {

			View view = holder.getView();
			final ImageView storyImage = ( ImageView)view.findViewById(R.id.image_view_spotlight_stories_card);
			final TextView storyTitle = ( TextView ) view.findViewById(R.id.textView_story_name );
			StoryInfo storyInfo = null;
			// When the position is past the end of the list, the title and image are left
			// unchanged.
			if( position < stories.size() ){
				storyInfo = stories.get( position );
			}
			// Stores the item's position on its view, keyed by the image view id.
			view.setTag(R.id.image_view_spotlight_stories_card, position);
			if( storyInfo != null ){
				 storyTitle.setText(storyInfo.getTitle());
				 imageLoader.displayImage(storyInfo.getThumbnailImageLink(), storyImage);

			}
			// On tap: with no network, a network error event is raised and nothing opens.
			// Otherwise the adapter's current list and this position are sent, so tapping the
			// third item sends current_page 2.
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick( View storyCardV) {

					try {
						if (contextRef.get() != null) {
							if (!DeviceInfo.isNetworkAvailable( contextRef.get())) {
								EventGenerator.getGenerator().notifyEvent(new NetworkErrorEvent(contextRef.get()));
								return;
							}

							Intent intent = new Intent( contextRef.get(), SpotlightBaseActivity.class);
							intent.putExtra("com.aws.android.FragmentName", StoriesPagerFragment.class.getName());
							intent.putParcelableArrayListExtra("stories_data_list", stories);
							intent.putExtra("current_page", position);
							startActivity(intent);
						}
					}catch ( Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}



	/**
	 * Keeps the item view so bindStory can find its children.
	 */
	class NewsViewHolder extends RecyclerView.ViewHolder {

		public View view;

		public NewsViewHolder(View itemView) {

			super(itemView);
			view = itemView;
		}

		public View getView(){
			return view;
		}
	}

	class PopulateData implements Runnable {

		private final Request request;

		public PopulateData(Request request) {
			this.request = request;
		}

		@Override
		public void run() {
			if( LogImpl.getLog().isDebugEnabled() )
			LogImpl.getLog().debug(tag +  " onRequestComplete" + request.hasError());
			if (!request.hasError()) {
				// The cast holds because GetStoriesRequest is the only request this fragment
				// queues.
				GetStoriesRequest getStoriesRequest = (GetStoriesRequest) request;
				List<StoryInfo> stories = getStoriesRequest.getStoriesResponse().getStoryList();

				if (!stories.isEmpty()) {

					// The stories are copied into an ArrayList because setStories and the
					// parcelable-list intent extra both take that type.
					ArrayList<StoryInfo> ar = Lists.newArrayList();
					ar.addAll(stories);
						if( storiesAdapter != null ){
						storiesAdapter.setStories(ar);
						storiesAdapter.notifyDataSetChanged();
					}

					cardView.showNoData(false);

				} else {
					cardView.showNoData(true);
				}
			} else {
				cardView.showNoData(true);
			}
			cardView.showProgress( false);
		}
	}

}
