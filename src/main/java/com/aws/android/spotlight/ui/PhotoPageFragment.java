/*
 * Shows one photo as a page with left and right arrows for stepping through photos, restoring the
 * photo and arrow flags from saved state or, on first creation, from the fragment arguments. Two
 * events must both happen before layoutImage does its work: the root view must be measured
 * (laidOut is set by a one-shot global layout listener) and Glide must deliver the drawable
 * (onResourceReady stores loadedDrawable). Whichever of the two comes last triggers layoutImage.
 * layoutImage fills the caption texts, sizes the image on tablets and schedules the arrow fade.
 * The fade is message 0 on a main-thread handler, posted after 2 seconds, but only while the page
 * is user-visible; hiding the page cancels it and shows the arrows again. Arrow clicks send local
 * "prev_photo" and "next_photo" broadcasts.
 */
package com.aws.android.spotlight.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aws.android.app.ui.TabFragment;
import com.aws.android.databinding.FragmentPhotoBinding;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.data.photos.WBPhoto;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.main.DataRefreshEvent;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.spotlight.vm.PhotoPageViewModel;
import com.aws.android.view.views.WeatherBugTextView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class PhotoPageFragment extends TabFragment implements EventReceiver, RequestListener, com.bumptech.glide.request.RequestListener<Drawable> {
    /**
     * Shared by every instance; built once in showphoto with memory and disk caching, exact
     * scaling and a 300 ms fade-in.
     */
    public static DisplayImageOptions imageOptions;
    /**
     * Cleared in onDestroyView; layoutImage does nothing while this is false, and isValid reports
     * it.
     */
    public boolean valid = true;
    public WBPhoto photo;
    public boolean showLeftArrow;
    public boolean showRightArrow;
    public ImageView leftArrow, rightArrow;
    public ImageView image;
    public boolean laidOut;
    /**
     * Set by scheduleFade once the page has been laid out with its image, so that becoming visible
     * later can still start the fade.
     */
    public boolean revealPending;
    public FragmentPhotoBinding binding;
    public View rootView;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public Drawable loadedDrawable;
    public int index;

    //all these are for the animation to get rid of left and right arrow
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                fadeArrows();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs with the field defaults (null photo, both flags false), so its effect here is to build
     * the shared imageOptions on first construction; the real photo and flags are set in
     * onCreateView.
     */
    public PhotoPageFragment() {
        showphoto(photo, showLeftArrow, showRightArrow);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void setFragmentName() {
        fragmentName = PhotoPageFragment.class.getSimpleName();
    }

    /**
     * A data refresh re-resolves the photo URL and loads it again.
     */
    @Override
    public void handleEvent(Event e) {
        if (e instanceof DataRefreshEvent) {
            loadImage();
        }
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void onRequestComplete(Request request) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        valid = true;
        // Saved state uses its own keys ("photo", "showLeftArrow", ...), while the first launch
        // reads "firstarg", "secondarg" and "thirdarg" from the arguments; the two sets must stay
        // in step with onSaveInstanceState and with whoever builds the arguments.
        if (savedInstanceState != null) {
            photo = savedInstanceState.getParcelable("photo");
            showLeftArrow = savedInstanceState.getBoolean("showLeftArrow");
            showRightArrow = savedInstanceState.getBoolean("showRightArrow");
            index = savedInstanceState.getInt("index");
        } else {
            Bundle args = getArguments();
            photo = args.getParcelable("firstarg");
            showLeftArrow = args.getBoolean("secondarg");
            showRightArrow = args.getBoolean("thirdarg");
            index = args.getInt("index");
        }

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_photo, null, false);

        binding.setFragment(this);
        PhotoPageViewModel photoPageViewModel = new PhotoPageViewModel();
        binding.setViewModel(photoPageViewModel);

        rootView = binding.getRoot();
        image = rootView.findViewById(R.id.imageView);


        leftArrow = rootView.findViewById(R.id.leftArrow);
        leftArrow.setVisibility(showLeftArrow ? View.VISIBLE : View.INVISIBLE);
        leftArrow.setOnClickListener((view) -> onLeftArrowClick(view));
        rightArrow = rootView.findViewById(R.id.rightArrow);
        rightArrow.setVisibility(showRightArrow ? View.VISIBLE : View.INVISIBLE);
        rightArrow.setOnClickListener((view) -> onRightArrowClick(view));

        // Starts the image load before layout; the result reaches onResourceReady, which waits for
        // laidOut if layout hasn't happened yet.
        loadImage();

        EventGenerator.getInstance().register(this);

        // A global layout can fire several times, and can fire with zero size; the listener
        // removes itself on the first measured pass, so layoutImage runs at most once from here,
        // and the measured height later used as a divisor is non-zero.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {

                // wait until the root view has been measured
                if (rootView.getMeasuredWidth() > 0 && rootView.getMeasuredHeight() > 0) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    laidOut = true;
                    LogImpl.getInstance().d("PhotoPageFragment.onGlobalLayout");
                    layoutImage();
                }

            }

        };

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops DataRefreshEvents reaching a fragment whose view is gone; loadImage would
        // otherwise touch a released binding.
        EventGenerator.getInstance().unregister(this);

        ImageLoader.getInstance().cancelDisplayTask(image);
        image.setBackground(null);
        image.getResources().flushLayoutCache();
        image.destroyDrawingCache();
        // Marks the page invalid, so a late onResourceReady call will not lay out views that were
        // torn down.
        valid = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photo", photo);
        outState.putBoolean("showLeftArrow", showLeftArrow);
        outState.putBoolean("showRightArrow", showRightArrow);
        outState.putInt("index", index);
    }

    /**
     * The non-short-circuit & still evaluates both sides, and both are plain fields here. Text
     * values that are null or the literal text "null" (in any case) are skipped, leaving the
     * layout's own text.
     */
    public final void layoutImage() {
        if (this.valid & loadedDrawable != null) {
            scheduleFade();

            WeatherBugTextView userName = rootView.findViewById(R.id.textViewUsername);
            if (photo.getUserName() != null && !photo.getUserName().equalsIgnoreCase("null")) {
                userName.setText(photo.getUserName());
            }

            WeatherBugTextView locationName = rootView.findViewById(R.id.textViewLocation);
            if (photo.getLocationName() != null && !photo.getLocationName().equalsIgnoreCase("null")) {
                locationName.setText(photo.getLocationName());
            }

            WeatherBugTextView comments = rootView.findViewById(R.id.textViewComments);
            if (photo.getComment() != null && !photo.getComment().equalsIgnoreCase("null")) {
                comments.setText(photo.getComment());
            }
            // Making the comments view focusable, selected and focused is what a TextView needs to
            // run marquee scrolling, if its layout enables that.
            comments.setFocusable(true);
            comments.setFocusableInTouchMode(true);
            comments.setSelected(true);
            comments.requestFocus();

            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                if (DeviceInfo.isTablet(activity) || DeviceInfo.isLargeTablet(activity)) {
                    // On tablets the image may use 80% of the root height. Example: root 1200x800
                    // gives 1200/800/0.8 = 1.875, and a 1600x900 bitmap has aspect 1.78. The
                    // container is wider, so the height becomes 640 and the width 640*1.78 ≈ 1137,
                    // and the location text is aligned to the image's left edge.
                    float imageContainerAspect = (float) rootView.getMeasuredWidth() / rootView.getMeasuredHeight() / .8f;
                    float bitmapAspect = (float) loadedDrawable.getIntrinsicWidth() / loadedDrawable.getIntrinsicHeight();
                    if (imageContainerAspect > bitmapAspect) {
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) image.getLayoutParams();
                        rlp.height = (int) (rootView.getMeasuredHeight() * .8f);
                        rlp.width = (int) (rlp.height * ((float) loadedDrawable.getIntrinsicWidth() / loadedDrawable.getIntrinsicHeight()));
                        image.setLayoutParams(rlp);
                        RelativeLayout.LayoutParams rlpText = (RelativeLayout.LayoutParams) locationName.getLayoutParams();
                        rlpText.addRule(RelativeLayout.ALIGN_LEFT, image.getId());
                        locationName.setLayoutParams(rlpText);
                    } else {
                        // Otherwise the bitmap is relatively wider, so it fills the width and the
                        // height follows the aspect. Example: root width 1200 and a 2000x1000
                        // bitmap give a height of 1200*0.5 = 600.
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) image.getLayoutParams();
                        rlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        rlp.height = (int) (rootView.getMeasuredWidth() * ((float) loadedDrawable.getIntrinsicHeight() / loadedDrawable.getIntrinsicWidth()));
                        image.setLayoutParams(rlp);
                    }
                }
            }
        }
    }

    public final void fadeArrows() {
        if (leftArrow != null) {
            // A single animation instance is shared by both arrows. It goes from half to zero
            // opacity over 500 ms, and fillAfter keeps the final transparent frame after it ends.
            AlphaAnimation anim = new AlphaAnimation(0.5f, 0);
            anim.setDuration(500);
            anim.setFillAfter(true);
            if (showLeftArrow) {
                leftArrow.startAnimation(anim);
            }
            if (showRightArrow) {
                rightArrow.startAnimation(anim);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        LogImpl.getInstance().d("setUserVisibleHint: " + visible + " " + this);
        // When the page becomes visible after it was laid out, the 2-second fade countdown starts.
        // Leaving the page restores the arrows and cancels any pending fade.
        if (visible) {
            if (revealPending) {
                handler.sendEmptyMessageDelayed(0, 2000);
            }
        } else {
            showArrows();
        }
    }

    public void showphoto(WBPhoto photo, boolean showLeft, boolean showRight) {
        this.photo = photo;
        showLeftArrow = showLeft;
        showRightArrow = showRight;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inTempStorage = new byte[16 * 1024];
        options.inPurgeable = true;
        options.inInputShareable = true;

        // Built lazily, so later instances reuse the first options object.
        if (imageOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.imageScaleType(ImageScaleType.EXACTLY);
            builder.displayer(new FadeInBitmapDisplayer(300));
            imageOptions = builder.build();
        }
    }

    //Starts the countdown timer for fading the arrows
    public final void scheduleFade() {
        revealPending = true;
        if (this.getUserVisibleHint()) {
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    public final void loadImage() {
        ImageLoader.getInstance();

        // Picks the first non-null URL in the order full, large, small, thumbnail; if all are
        // null, url stays null.
        String url = photo.getFullUrl();
        if (url == null) {
            url = photo.getLargeUrl();
        }
        if (url == null) {
            url = photo.getSmallUrl();
        }
        if (url == null) {
            url = photo.getThumbnailUrl();
        }

        // Resets the image to fill its parent, which undoes any tablet sizing from an earlier
        // layoutImage before the new drawable arrives.
        ViewGroup.LayoutParams params = binding.imageView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        binding.imageView.setLayoutParams(params);

        // Setting the view model's observable URL hands the new address to the data-bound layout.
        binding.getViewModel().imageUrl.set(url);

    }

    public final void showArrows() {
        handler.removeMessages(0);

        // A null leftArrow means onCreateView hasn't built the views yet. Arrows whose flag is
        // false stay as they were.
        if (leftArrow != null) {
            if (showLeftArrow) {
                leftArrow.setVisibility(View.VISIBLE);
                leftArrow.invalidate();
            }
            if (showRightArrow) {
                rightArrow.setVisibility(View.VISIBLE);
                rightArrow.invalidate();
            }
        }
    }

    private void onLeftArrowClick(View view) {
        // Navigation is left to whatever receives these local broadcasts; the fragment only
        // announces the direction.
        Intent previousPhotoIntent = new Intent("prev_photo");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(previousPhotoIntent);
    }

    private void onRightArrowClick(View view) {
        Intent nextPhotoIntent = new Intent("next_photo");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(nextPhotoIntent);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide carry on with its default failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Always keeps the drawable. If layout hasn't happened yet, the global layout listener
        // calls layoutImage later. Returning false lets Glide put the drawable into its target as
        // usual.
        loadedDrawable = resource;
        if (laidOut) {
            LogImpl.getInstance().d("PhotoPageFragment.onLoadingComplete");
            layoutImage();
        }
        return false;
    }


}
