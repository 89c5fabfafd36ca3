/*
 * Shows one story from a pager inside a scroll view, with an optional video launcher and an
 * embedded rectangle ad. newInstance packs the StoryInfo and the pager position into the
 * arguments, onCreate reads them back, and onCreateView binds the views and fills them through
 * populateViews. The ad lives in a child fragment in the ad container. It is added in onStart and
 * whenever the page becomes visible with ads on, and removed in onStop or when ads are off.
 * Between onStart and onStop the fragment is a registered event receiver, so a ToggleAdEvent shows
 * or hides the ad at once. Tapping the play icon starts the video player with a Bundle built from
 * the chosen URL and the story fields.
 */
package com.aws.android.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aws.android.ad.AdManager;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.data.stories.StoryInfo;
import com.aws.android.lib.data.stories.StoryInfo.VideoInfo;
import com.aws.android.lib.data.stories.StoryInfo.VideoInfo.Resolution;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.spotlight.ui.EmbeddedAdFragment;
import com.aws.android.spotlight.ui.StoriesPagerFragment;
import com.aws.android.videoplayer.WeatherNewsVideoPlayerActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class StoryDetailsFragment extends BaseFragment implements EventReceiver {

    /**
     * Prefix for every debug log line written here.
     */
    public static final String TAG = StoryDetailsFragment.class.getSimpleName();

    @BindView(R.id.title_text_view)
    public TextView mTitleTextView;
    @BindView(R.id.play_image_view)
    public ImageView mPlayImageView;
    @BindView(R.id.story_image_view)
    public ImageView mStoriesImageView;
    @BindView(R.id.content_text_view)
    public TextView mContentTextView;
    @BindView(R.id.follow_wb_text_view)
    public TextView mFollowWBTextView;
    @BindView(R.id.date_time_text_view)
    public TextView mDateTextView;
    @BindView(R.id.twitter_image_button)
    public ImageButton mFollowWBButton;
    @BindView(R.id.attribution_text_view)
    public TextView mAttributionTextView;
    @BindView(R.id.relative_layout_story_details_ad_view_container)
    public View mRectangleAdContainerView;
    @BindView(R.id.scroll_view_story_details_fragment)
    public ScrollView mScrollView;

    // Position of this fragment in the parent pager.
    public int mIndexInViewPager;

    /**
     * Filled only from the arguments in onCreate. If the fragment is created without arguments it
     * stays null, and onCreateView then leaves the views empty.
     */
    @Nullable
    public StoryInfo mStoryInfo;
    /**
     * Read only by populateViews, so it must be set before onCreateView runs. Setting it later
     * does not reach views that are already bound.
     */
    @Nullable
    public OnClickListener mFollowWBOnTwitterListener;

    /**
     * No-arg constructor for Android framework use only; do not use directly.
     */
    @Deprecated
    public StoryDetailsFragment() {
    }

    /**
     * Returns a StoryDetailsFragment instance for the specified StoryInfo.
     *
     * @param storyInfo       Info to display in the StoryDetailsFragment
     * @param indexInViewPager Position in the StoriesPagerFragment's ViewPager
     */
    public static StoryDetailsFragment newInstance(
            @NonNull StoryInfo storyInfo, int indexInViewPager) {
        // Arguments are used instead of constructor parameters because the framework rebuilds the
        // fragment with the no-arg constructor and then restores these arguments.
        final StoryDetailsFragment storyDetailsFragment = new StoryDetailsFragment();

        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate.
        args.putParcelable("story_info", storyInfo);
        args.putInt("position", indexInViewPager);

        storyDetailsFragment.setArguments(args);

        return storyDetailsFragment;
    }

    @Override
    public void handleEvent(Event aEvent) {
        // Events can still arrive after the fragment is detached, and only ad toggles matter here.
        if ((getActivity() == null) || !(aEvent instanceof ToggleAdEvent)) {
            return;
        }
        if (AdManager.areAdsEnabled(getActivity())) {// ad setting toggled to On
            // The parent must be a StoriesPagerFragment. Comparing the pager's current item with
            // this page's index adds the ad only to the page on screen. For example, with page 3
            // shown, the neighbouring pages 2 and 4 that the pager keeps alive get no ad.
            if (((StoriesPagerFragment) getParentFragment()).getmViewPager().getCurrentItem() == this.mIndexInViewPager) { //only added rectangle ad to story details fragment that is on view when ads changed from off to on
                showRectangleAd();
            }
        }
        else{//ad setting toggled to Off
            // Turning ads off removes the ad from every page that receives the event, shown or
            // not.
            hideRectangleAd();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();

        if (args != null) {
            mStoryInfo = args.getParcelable("story_info");
            mIndexInViewPager = args.getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().debug(TAG + "-initRectangleAd mIndexInViewPager:" + mIndexInViewPager);
        View view = inflater.inflate(R.layout.fragment_story_details, container, false);
        // Fills the @BindView fields. It must run before populateViews, which writes to them.
        ButterKnife.bind(this, view);

        if (this.mStoryInfo != null) {
            populateViews(this.mStoryInfo);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().debug(TAG + "-onStart, mIndexInViewPager:" + mIndexInViewPager);
        super.onStart();
        // Registered here and removed in onStop, so ad toggles are handled only while the fragment
        // is started.
        EventGenerator.getInstance().addReceiver(this);
        // Each time the page starts it opens scrolled to the top.
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
        if (AdManager.areAdsEnabled(getActivity())) {
            showRectangleAd();
        }
    }

    @Override
    public void onStop() {
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().debug(TAG + "-onStop, mIndexInViewPager:" + mIndexInViewPager);
        super.onStop();
        EventGenerator.getInstance().removeReceiver(this);
        // Stopping always drops the ad child, so onStart adds a new one.
        hideRectangleAd();
    }

    public final void populateViews(@NonNull final StoryInfo storyInfo) {
        if (this.mFollowWBOnTwitterListener != null) {
            // The same listener serves both the button and the text beside it.
            this.mFollowWBButton.setOnClickListener(this.mFollowWBOnTwitterListener);
            this.mFollowWBTextView.setOnClickListener(this.mFollowWBOnTwitterListener);
        }

        // Title
        mTitleTextView.setText(storyInfo.getTitle());

        // Date
        final String bestDate = formatDate(getBestDate(storyInfo));
        // getBestDate picks the date string and formatDate reformats it. An unparseable date shows
        // as empty text.
        mDateTextView.setText(bestDate);

        // Attribution
        mAttributionTextView.setText(storyInfo.getAttribution());

        // Image
        final ImageView.ScaleType scaleType = getScaleType(storyInfo);
        // The scale type is set before loading so the image lands with the map or non-map scaling.
        mStoriesImageView.setScaleType(scaleType);
        // DiskCacheStrategy.ALL lets Glide cache both the original and the resized image, so
        // paging back to a story reuses them.
        Glide.with(getContext()).load(storyInfo.getImageLink())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .into(mStoriesImageView);

        // Play Icon
        final String playUrl = getVideoUrl(storyInfo);
        // A null or empty URL hides the play icon, so a story without videos shows no play
        // control.
        if (!TextUtils.isEmpty(playUrl)) {
            mPlayImageView.setVisibility(View.VISIBLE);
            mPlayImageView.setOnClickListener(createPlayClickListener(playUrl));
        } else {
            mPlayImageView.setVisibility(View.GONE);
        }

        // Text
        Spanned contentSpanned;
        // Renders the story's HTML content as styled text.
        contentSpanned = Html.fromHtml(storyInfo.getContent());
        mContentTextView.setText(contentSpanned);
    }

    @NonNull
    public final String formatDate(@NonNull final String dateStr) {

        // Input must match the full pattern, including milliseconds and the literal T and Z, and
        // it is read as UTC. A timestamp without the millisecond part fails to parse.
        SimpleDateFormat inputFormatter =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        inputFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Output is month/day/year, then a space, ", " and a space, then 12-hour time with AM/PM,
        // shown in the device's time zone.
        SimpleDateFormat timeFormatter =
                new SimpleDateFormat("MM/dd/yyyy ', ' h:mm a", Locale.getDefault());
        timeFormatter.setTimeZone(TimeZone.getDefault());

        // Stays empty when parsing throws ParseException.
        String formattedDate = "";
        try {
            formattedDate = timeFormatter.format(inputFormatter.parse(dateStr));
        } catch (ParseException ex) {
            // An unparseable date leaves the date text empty.
        }

        return formattedDate;
    }

    @NonNull
    public final String getBestDate(@NonNull StoryInfo storyInfo) {
        // Priority is modified, then published, then created date. The created date is returned
        // even if it is empty, which formatDate turns into empty text.
        String dateString;
        if (!TextUtils.isEmpty(storyInfo.getModifiedDate())) {
            dateString = storyInfo.getModifiedDate();
        } else if (!TextUtils.isEmpty(storyInfo.getPublishedDate())) {
            dateString = storyInfo.getPublishedDate();
        } else {
            dateString = storyInfo.getCreatedDate();
        }
        return dateString;
    }

    @NonNull
    public final ImageView.ScaleType getScaleType(@NonNull StoryInfo storyInfo) {
        boolean isMap = false;
        // Tags match "map" or "maps" in any case. Tags such as "Weather" and "Maps" give
        // FIT_CENTER so the whole map stays visible. Any other tag set gives CENTER_CROP, which
        // fills the view and crops the edges.
        for (String tag : storyInfo.getContentTagList()) {
            if ("map".equalsIgnoreCase(tag) || "maps".equalsIgnoreCase(tag)) {
                isMap = true;
                break;
            }
        }
        return isMap
                ? ImageView.ScaleType.FIT_CENTER
                : ImageView.ScaleType.CENTER_CROP;
    }

    /**
     * Sets the onclick listener for Follow WB on Twitter.
     *
     * @param listener The onclick listener.
     */
    public void setFollowWBOnTwitterListener(@NonNull OnClickListener listener) {
        // Applied only on the next populateViews call.
        mFollowWBOnTwitterListener = listener;
    }

    @Override
    public void setFragmentName() {
        // Name recorded by BaseFragment for this screen.
        fragmentName = StoryDetailsFragment.class.getSimpleName();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().debug(TAG + "-setUserVisibleHint isVisibleToUser:" + isVisibleToUser+", mIndexInViewPager: "+this.mIndexInViewPager);
        FragmentActivity activity = getActivity();
        // The pager can call this before the fragment is attached. Returning early skips the
        // scroll and ad work until an activity exists.
        if (activity == null){
            return;
        }
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
        // Visible with ads on shows the ad. Hidden with ads on leaves any current ad in place. Ads
        // off removes it whatever the visibility.
        if (AdManager.areAdsEnabled(activity) && isVisibleToUser) {
            showRectangleAd();
        }
        else if (!AdManager.areAdsEnabled(activity)){
            hideRectangleAd();
        }

    }

    @NonNull
    public final OnClickListener createPlayClickListener(final String videoUrl) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, because the fragment may have been detached since the
                // listener was created.
                final Activity activity = StoryDetailsFragment.this.getActivity();

                // Only start the player while the activity is still alive.
                if (activity != null && !activity.isFinishing()) {
                    String title = mStoryInfo!=null?mStoryInfo.getTitle():"";
                    String imgLnk = mStoryInfo!=null?mStoryInfo.getImageLink():"";
                    // The video player receives the URL, story id, tags and title under the keys
                    // set in createVideoBundle.
                    WeatherNewsVideoPlayerActivity.start(activity, createVideoBundle(videoUrl,
                            mStoryInfo.getId(),
                            mStoryInfo.getContentTagList(), title));
                }
            }
        };
    }

    public final Bundle createVideoBundle(String videoUrl, double id, List<String> tagsList, String title) {
        // Copied into an ArrayList because Bundle.putStringArrayList takes only that type.
        ArrayList<String> tagsArray = new ArrayList<>(tagsList);
        Bundle result = new Bundle();
        result.putString("videoURL", videoUrl);
        result.putDouble("id", id);
        result.putStringArrayList("tags", tagsArray);
        result.putString("title", title);

        return result;
    }

    @Nullable
    public final String getVideoUrl(@NonNull StoryInfo storyInfo) {
        List<StoryInfo.VideoInfo> videoInfoList = storyInfo.getVideoInfoList();

        // TV devices prefer 720p and all other devices prefer 480p. findVideoUrl falls back when
        // that resolution is absent.
        if (DeviceInfo.isTv(getActivity())) {
            return findVideoUrl(
                    videoInfoList, StoryInfo.VideoInfo.Resolution.RESOLUTION_720P);
        } else {
            return findVideoUrl(
                    videoInfoList, StoryInfo.VideoInfo.Resolution.RESOLUTION_480P);
        }
    }

    @Nullable
    public final String findVideoUrl(@NonNull List<VideoInfo> videoInfoList,
                                @NonNull Resolution resolution) {
        // Scans for the first entry whose resolution maps to the requested one. With entries
        // [480p→a, 720p→b], a 720p request returns b. With no match, or if the match has an empty
        // URL, it returns the first entry's URL (a). An empty list returns null.
        String preferredUrl = "";

        for (VideoInfo videoInfo : videoInfoList) {
            if (Resolution.from(videoInfo.getResolution()) == resolution) {
                preferredUrl = videoInfo.getURL();
                break;
            }
        }
        if (!TextUtils.isEmpty(preferredUrl)) {
            return preferredUrl;
        }
        if (!videoInfoList.isEmpty()) {
            return videoInfoList.get(0).getURL();
        }
        return null;
    }

    public final void showRectangleAd() {
        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().debug(TAG + "-initRectangleAd mIndexInViewPager:" + mIndexInViewPager);

        // TV devices get no rectangle ad, so this call hides any ad instead.
        if (!DeviceInfo.isTv(getActivity())) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // An ad child already in the container is reused, so repeated calls do not stack new
            // ad fragments.
            EmbeddedAdFragment embeddedAdFragment = (EmbeddedAdFragment) fm.findFragmentById(R.id.relative_layout_story_details_ad_view_container);
            if (embeddedAdFragment == null) {
                // Layout and placement id are passed to the ad fragment as given.
                embeddedAdFragment = EmbeddedAdFragment.getInstance(R.layout.layout_embedded_fragment_appnexus, "9002144");
            }
            // commitAllowingStateLoss lets this run from handleEvent or setUserVisibleHint even
            // after the state is saved, where commit would throw.
            fragmentTransaction.replace(R.id.relative_layout_story_details_ad_view_container, embeddedAdFragment).commitAllowingStateLoss();
            mRectangleAdContainerView.setVisibility(View.VISIBLE);
        }
        else{
            hideRectangleAd();
        }
    }

    public final void hideRectangleAd() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment embeddedAdFragment = fm.findFragmentById(R.id.relative_layout_story_details_ad_view_container);
        if (embeddedAdFragment != null) {
            // Removes the ad only when one is present, but the container is hidden in every case
            // so no empty gap remains.
            fragmentTransaction.remove(embeddedAdFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        mRectangleAdContainerView.setVisibility(View.GONE);
    }
}
