/*
 * Shows one image and lets the user swipe or tap to move to the next or previous image, with a
 * slide-out animation followed by a fade and scale-in animation. onTouchEvent chooses the
 * direction and asks the listener whether it may move; slideOutLeft and slideOutRight set
 * currentEffect and slide the view out. When the slide ends, onAnimationEnd notifies the listener
 * and applies any deferred URL to the view model label. showBitmap plays the reveal animation
 * chosen by currentEffect and then resets it to NONE. The Glide callbacks hide the view model's
 * visible flag and trigger that reveal.
 */
package com.aws.android.view.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.aws.android.databinding.ImageSwitchViewBinding;
import com.aws.android.elite.R;
import com.aws.android.view.vm.ImageSwitchViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageSwitchView extends RelativeLayout implements Animation.AnimationListener, RequestListener<Drawable> {

	public interface ImageSwitchViewListener {
		boolean canGoNext();

		boolean canGoPrevious();

		void onSlideEnd();

		void onImageShown();

		void onImageLoaded();
	}

	public enum Effect {
		NONE,
		LEFT,
		MIDDLE,
		RIGHT,
		FADE_IN
	}

	public final Handler handler = new Handler();

	/**
	 * LEFT or RIGHT only while ACTION_UP is being handled, so setImageUrl defers a URL only when
	 * it is called synchronously from canGoNext or canGoPrevious.
	 */
	public Effect swipeEffect;
	public Point touchDownPoint;
	/**
	 * Set by a slide-out and read twice: by onAnimationEnd to apply pendingUrl, and by showBitmap
	 * to pick the reveal pivot. The reveal end resets it to NONE.
	 */
	public Effect currentEffect;
	public String pendingUrl = null;
	public ImageSwitchViewListener listener;

	public ImageSwitchViewBinding binding;

	public ImageSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		swipeEffect = Effect.NONE;
		touchDownPoint = new Point();
		currentEffect = Effect.NONE;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		binding = DataBindingUtil.inflate(inflater, R.layout.image_switch_view, this, true);
		binding.setViewModel(new ImageSwitchViewModel());
		binding.setView(this);
	}

	public void setListener(final ImageSwitchViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onLoadFailed(GlideException e, Object model,
			Target<Drawable> target, boolean isFirstResource) {

		// Exception loading image so do not show animation
		this.binding.getViewModel().visible.set(false);
		// Null keeps the current bitmap but still plays any pending reveal animation.
		showBitmap(null);
		if(listener != null){
			// notify image loaded
			listener.onImageLoaded();
		}

		return false;
	}

	@Override
	public boolean onResourceReady(Drawable resource, Object model,
								   Target<Drawable> target, DataSource dataSource,
								   boolean isFirstResource) {

		// resource ready, so do not show animation
		this.binding.getViewModel().visible.set(false);
		showBitmap(null);
		if(listener != null){
			// notify image loaded
			listener.onImageLoaded();
		}

		return false;
	}

	public void loadImageUrl(String url){
		if(url == null){
			return;
		}

		Glide.with(this.getContext())
						.load(url)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.dontAnimate()
						.preload(binding.imageView.getWidth(), binding.imageView.getHeight());
	}

	public final void showBitmap(final Bitmap bmp) {
		// Posted to the handler so the layout change and animation run on the handler's thread
		// after the current work.
		handler.post(new Runnable() {
			@Override
  		    public void run() {
				if(bmp != null) {
					binding.imageView.setImageBitmap(bmp);
				}

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)binding.imageView.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				binding.imageView.setLayoutParams(params);

				// With no effect there is no animation and onImageShown is not called.
				if (currentEffect == Effect.NONE) {
					return;
				}

				Animation rotateAnim = new AlphaAnimation(0, 1);

				// LEFT grows from the right edge, RIGHT from the left edge, and any other effect
				// from the center. Example: width 720 gives pivots of 720, 0 and 360.
				float pivotX;
				if (currentEffect == Effect.LEFT) {

					pivotX = getWidth();

				} else if (currentEffect != Effect.RIGHT) {

					pivotX =  getWidth() / 2;

				} else {
					pivotX = 0;
				}
				// Scales the x axis from 0 to 1 while the alpha goes from 0 to 1, over 500 ms.
				Animation scaleAnim = new ScaleAnimation(0, 1, 1, 1,
						pivotX,
						getHeight() );

				AnimationSet aset = new AnimationSet(true);
				aset.addAnimation(rotateAnim);
				aset.addAnimation(scaleAnim);
				aset.setInterpolator(new DecelerateInterpolator());
				aset.setDuration(500);

				aset.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (listener != null) {
							listener.onImageShown();
						}

						currentEffect = Effect.NONE;
					}
				});

				startAnimation(aset);
			}
		});
	}

	public final void animateOut(int offset) {
		AnimationSet aset = new AnimationSet(true);
		// The listener is this view, so the end of a slide reaches onAnimationEnd below; the
		// reveal animation in showBitmap has its own listener.
		aset.setAnimationListener(this);
		aset.setDuration(500);
		aset.setInterpolator(new AccelerateInterpolator());

		Animation a1;
		// Moves horizontally by offset while fading from 1 to 0. Example: width 720 with
		// slideOutLeft moves the view to x=-720.
		a1 = new TranslateAnimation(0, offset, 0, 0);
		aset.addAnimation(a1);

		a1 = new AlphaAnimation(1, 0);
		aset.addAnimation(a1);

		startAnimation(aset);
	}

	public void slideOutLeft() {
		currentEffect = Effect.LEFT;
		animateOut(-getWidth());
	}

	public void slideOutRight() {
		currentEffect = Effect.RIGHT;
		animateOut(getWidth());
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// do nothing
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// do nothing
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.binding.getViewModel().visible.set(true);
		if (listener != null) {
			listener.onSlideEnd();
		}

		// A deferred URL is applied only after a real slide, then cleared so it is not applied
		// twice.
		if (pendingUrl != null
				&& (currentEffect == Effect.LEFT || currentEffect == Effect.RIGHT)) {
			this.binding.getViewModel().label.set(pendingUrl);
			pendingUrl = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		// Only the x position is used later; the stored point is compared at ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownPoint.set((int) event.getX(), (int) event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (listener != null) {
				float delta = event.getX() - touchDownPoint.x;
				// Example: down at x=500 and up at x=350 gives -150, a swipe toward the next
				// image. Moves of 100 pixels or less count as taps.
				if (delta < -100) {
					swipeEffect = Effect.LEFT;
					if (listener.canGoNext()) {
						slideOutLeft();
					}
				} else if (delta > 100) {
					swipeEffect = Effect.RIGHT;
					if (listener.canGoPrevious()) {
						slideOutRight();
					}
				} else {
					// A tap on the left half goes to the previous image and a tap on the right
					// half to the next one.
					if (event.getX() < binding.imageView.getWidth() / 2) {
						swipeEffect = Effect.RIGHT;
						if (listener.canGoPrevious()) {
							slideOutRight();
						}
					} else {
						swipeEffect = Effect.LEFT;
						if (listener.canGoNext()) {
							slideOutLeft();
						}
					}
				}
				swipeEffect = Effect.NONE;
			}
		}

		// Consuming every event while enabled is what makes the ACTION_UP for this gesture reach
		// this view.
		return true;
	}

	@SuppressLint("NewApi")
	public void setImage(final Bitmap bmp) {
		// Clearing the effect first makes showBitmap set the bitmap with no animation.
		currentEffect = Effect.NONE;
		showBitmap(bmp);
	}

	public void setImageUrl(final String url) {
		
		switch (swipeEffect) {
			case LEFT:
			case RIGHT:
               // hold the current image until the slide effect is complete
				pendingUrl = url;
				loadImageUrl(url);
				break;
			default:

				this.binding.getViewModel().label.set(url);
				// Odd requirement but if url is null then view will not update so it must be
				// manually updated.
				if(url == null){
					this.binding.getViewModel().label.notifyChange();
				}

				break;
		}
	}
   
  
}
