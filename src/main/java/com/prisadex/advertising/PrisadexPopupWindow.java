package com.prisadex.advertising;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * Prisadex PopupWindow Wrapper
 *
 * Shows a content view in its own window, added directly to the WindowManager.
 */
class PrisadexPopupWindow {
	
    /**
     * Called from dismiss() while the popup was showing.
     */
    public interface OnDismissListener {
        
        void onDismiss();
    }

    /**
     * Extra drawable state merged in by PopupContainer while aboveAnchor is true.
     */
    private static final int[] ABOVE_ANCHOR_STATE = new int[] {
        0
    };

    private Context context;
    private View contentView;	
    private WindowManager windowManager;
    private OnDismissListener dismissListener;
    private boolean showing, focusable, dismissed;

    private View popupView;
    private boolean aboveAnchor;
    private int popupWidth;
    private int popupHeight;
    private int width;
    private int height;

    private int inputMethodMode = PopupWindow.INPUT_METHOD_FROM_FOCUSABLE;
    private int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
    private boolean touchable = true;
    private boolean watchOutsideTouch = false;
    private boolean clipToScreen;
    private boolean layoutLimited = true;
    private boolean layoutInScreen;
    private boolean attachedInDecor = true;
    /**
     * -1 decides from the app's targetSdkVersion; 1 forces it on; any other value turns it off.
     */
    private int hardwareAccelerated = -1;
    private boolean scrollToAnchor = true;
    private boolean splitTouch = false;

    /**
     * Weak, so the popup does not keep its anchor view alive.
     */
    private WeakReference<View> anchorRef;
    private int horizontalOffset;
    private int verticalOffset;
    private int[] anchorLocationInWindow = new int[2];
    private int[] anchorLocationOnScreen = new int[2];
    private Rect tempRect = new Rect();

    private Drawable background;
    private Drawable aboveAnchorBackground;
    private Drawable belowAnchorBackground;
    private int resolvedHeight, resolvedWidth;
    /**
     * A negative spec overrides the explicit width or height in both showAtLocation and update().
     */
    private int heightSpec = 0, widthSpec = 0;

    private int windowType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;    
    private View.OnTouchListener touchInterceptor;
    private boolean ignoreCheekPresses = false;
    private boolean notTouchModal;


    /**
     * -1 means unset; getAnimationStyle() turns it into 0.
     */
    private int animationStyle = -1;

    private Handler handler = new Handler();

    /**
     * On each scroll of the anchor's tree, the popup is placed again below the anchor, or above it
     * when there is more room there.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public final void onScrollChanged() {
        	
            View anchor = anchorRef != null ? anchorRef.get() : null;
            if (anchor != null && popupView != null) {
                WindowManager.LayoutParams p = (WindowManager.LayoutParams)
                        popupView.getLayoutParams();

                final int anchorHeight = anchor.getHeight();

                anchor.getLocationInWindow(anchorLocationInWindow);
                p.x = anchorLocationInWindow[0] + horizontalOffset;
                // Example: anchor at window y 100, height 40, verticalOffset 5 gives p.y 145.
                p.y = anchorLocationInWindow[1] + anchorHeight + verticalOffset;
                p.gravity = Gravity.TOP | Gravity.LEFT;
                
                anchor.getLocationOnScreen(anchorLocationOnScreen);

                final Rect displayFrame = new Rect();
                anchor.getWindowVisibleDisplayFrame(displayFrame);
                boolean onTop = false;

                // Bottom edge of the anchor on screen, including the vertical offset
                final int spaceBelow =  anchorHeight+anchorLocationOnScreen[1] + verticalOffset;
                final View root = anchor.getRootView();
                // A move is needed when the popup would pass the bottom of the visible display
                // frame or the right edge of the root view.
                boolean wantToScroll = (
                		spaceBelow + popupHeight > displayFrame.bottom ||
                		p.x + popupWidth - root.getWidth() > 0 
                	);
                if (wantToScroll) {
                	// Optionally scroll the anchor to the position at which it is displayed
                    if (scrollToAnchor) {
	                     int baseX = anchor.getScrollX();
	                     int baseY = anchor.getScrollY();
	                     tempRect.set(baseX,
	                                 baseY, 
	                                 baseX + popupWidth + horizontalOffset, 
	                                 baseY + popupHeight + anchor.getHeight() + verticalOffset);
	                     // This may scroll ancestors, so both anchor locations are read again
	                     // below.
	                     anchor.requestRectangleOnScreen(tempRect, true);
                    }
                    anchor.getLocationInWindow(anchorLocationInWindow);
                    // scrolling affects start x & y
                    p.x = anchorLocationInWindow[0] + horizontalOffset;
                    p.y = anchorLocationInWindow[1] + anchor.getHeight() + verticalOffset;

                    // Place the popup above the anchor if there is more room there
                    anchor.getLocationOnScreen(anchorLocationOnScreen);
                    // Above when the room below is smaller than the room above. Example: frame
                    // 0..800, anchor screen y 600, height 100, offset 0 gives 100 below against
                    // 600 above, so onTop.
                    onTop = displayFrame.bottom - anchorLocationOnScreen[1] - anchor.getHeight() - verticalOffset < anchorLocationOnScreen[1] - verticalOffset - displayFrame.top;
                    if (onTop) {
                        p.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        // With BOTTOM gravity, y counts up from the root's bottom. Example: root
                        // height 800, anchor window y 600, offset 0 gives p.y 200.
                        p.y =  root.getHeight() - anchorLocationInWindow[1] + verticalOffset;
                    } else {
                        p.y = anchorLocationInWindow[1] + anchor.getHeight() + verticalOffset;
                    }
                }


                if (clipToScreen) {

                    final int displayFrameWidth = displayFrame.right - displayFrame.left;
                    final int right = p.x + p.width;
                    // Shifts left by the overflow. Example: frame width 480, x 400, width 200
                    // gives right 600, so x becomes 280.
                    if (right > displayFrameWidth) {
                        p.x -= right - displayFrameWidth;
                    }

                    // If the shift went past the left edge, the popup is pinned there and its
                    // width is capped at the frame width.
                    if (p.x < displayFrame.left) {
                        p.x = displayFrame.left;
                        p.width = Math.min(p.width, displayFrameWidth);
                    }

                    if (onTop) {
                        final int popupTop = anchorLocationOnScreen[1] + verticalOffset - popupHeight;
                        // A negative top means the popup would start above the screen; adding it
                        // lowers p.y measured from the bottom, moving the popup down by that much.
                        if (popupTop < 0) {
                            p.y += popupTop;
                        }
                    } else {
                        p.y = Math.max(p.y, displayFrame.top);
                    }
                }

                p.gravity |= Gravity.DISPLAY_CLIP_VERTICAL;

                // Switch the background when the popup moves to the other side of the anchor
                if (onTop != aboveAnchor) {
                    aboveAnchor = onTop;
                    if (background != null) {
                        if (aboveAnchorBackground != null) {
                            if (aboveAnchor) {
                                popupView.setBackgroundDrawable(aboveAnchorBackground);
                            } else {
                                popupView.setBackgroundDrawable(belowAnchorBackground);
                            }
                        } else {
                            popupView.refreshDrawableState();
                        }
                    }
                }

                // p is the view's live layout params, already changed above, so update() would see
                // equal x and y; force makes it call updateViewLayout anyway. The -1 sizes keep
                // the current size.
                update(p.x, p.y, -1, -1, true);
            }
        }
    };

    /**
     * <p>Create a new focusable popup window which can display the
     * <code>contentView</code>. The dimension of the window must be passed to
     * this constructor.</p>
     *
     * <p>The popup does not provide a background.</p>
     *
     * @param contentView the popup's content
     * @param width the popup's width
     * @param height the popup's height
     */
    public PrisadexPopupWindow(View contentView, int width, int height) {
        // With a null contentView, context and windowManager stay null and showAtLocation returns
        // at once.
        if (contentView != null) {
            context = contentView.getContext();
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        if (!showing) {
            this.contentView = contentView;
            if (context == null && this.contentView != null) {
                context = this.contentView.getContext();
            }
            if (windowManager == null && this.contentView != null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
        }
        this.width = width;
        this.height = height;
        // While focusable stays true, buildWindowFlags leaves FLAG_NOT_FOCUSABLE off.
        focusable = true;
    }

    /**
     * Resolves the animation style given to the window manager; 0 when none is set.
     */
	private int getAnimationStyle() {
        return animationStyle == -1 ? 0 : animationStyle;
    }

    /**
     * Allow the popup window to be laid-out beyond the Screen limits.
     */
    @SuppressWarnings("unused")
	public void allowOutsideScreen() {
       layoutLimited = false;
    }
    
    /**
     * Control whether touches outside the popup are kept from reaching the
     * windows behind it.
     *
     * @param touchModal false to let touches outside the popup reach the windows behind it
     */
    @SuppressWarnings("unused")
	public void setTouchModal(boolean touchModal) {
        // Stored inverted, so the default false keeps the popup touch-modal.
        this.notTouchModal = !touchModal;
    }
    
    /**
     * @return the popup's requested height
     */
    public final int getHeight() {
        return height;
    }

    /**
     * @return the popup's requested width
     */
    public final int getWidth() {
        return width;
    }

    /**
     * <p>Indicates whether this popup window is showing on screen.</p>
     *
     * @return true if the popup is showing, false otherwise
     */
    public final boolean isShowing() {
        return showing;
    }

    /**
     * <p>Display the content view in a popup window at the specified location.
     * See {@link android.view.WindowManager.LayoutParams} for more information
     * on how gravity and the x and y parameters are related. Specifying
     * a gravity of {@link android.view.Gravity#NO_GRAVITY} is similar to specifying
     * <code>Gravity.LEFT | Gravity.TOP</code>.</p>
     *
     * @param parent a parent view to get the {@link android.view.View#getWindowToken()} token from
     * @param gravity the gravity which controls the placement of the popup window
     * @param x the popup's x location offset
     * @param y the popup's y location offset
     */
    public final void showAtLocation(View parent, int gravity, int x, int y) {
    	
        // parent must be non-null; its token is read before the contentView check.
        final IBinder windowToken = parent.getWindowToken();
        if (contentView == null) {
        	// nothing to do here
        	return;
        }
        
    	// Showing at a fixed location drops any anchor together with its scroll listener.
    	clearAnchor();

        showing = true;
        dismissed = false;

        final WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        
        // Start with default values
        p.gravity = Gravity.LEFT | Gravity.TOP;
        p.width = resolvedWidth = width; 
        p.height = resolvedHeight = height;
        
        if (background != null) {
            // A background's opacity becomes the window pixel format; without one, the window is
            // translucent.
            p.format = background.getOpacity();
        } else {
            p.format = PixelFormat.TRANSLUCENT;
        }
        
        p.flags = buildWindowFlags(p.flags);
        p.type = windowType;
        p.token = windowToken;
        p.softInputMode = softInputMode;
        p.setTitle("PrisadexPopupWindow:" + Integer.toHexString(hashCode())); //  $NON-NLS-1$ 
        p.windowAnimations = getAnimationStyle();

    	// contentView is known to be non-null here, but context or windowManager can still be
    	// null.
    	if (contentView == null || context == null || windowManager == null) {
    		throw new IllegalStateException("You must specify a valid content view by " + "calling setContentView() before attempting to show the popup."); //  $NON-NLS-1$
    	}
    	if (popupView != null && popupView != contentView) {
    		// An earlier wrapper is taken out of the window manager and lets go of contentView.
    		handler.removeCallbacks(dismissRunnable);
    		try {
    			windowManager.removeView(popupView);
    		} catch (IllegalArgumentException e) {
    			// the view was not attached to the window manager
    		}
    		((ViewGroup) popupView).removeView(contentView);
    	}
    	if (background != null) {
    		final ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
    		final int h;
    		// Content keeps WRAP_CONTENT height only if it asked for it; otherwise it fills the
    		// wrapper.
    		if (layoutParams != null && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
    			h = ViewGroup.LayoutParams.WRAP_CONTENT;
    		} else {
    			h = ViewGroup.LayoutParams.MATCH_PARENT;
    		}
    		PopupContainer container = new PopupContainer(context);
            FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            container.setBackgroundDrawable(background);
            container.addView(contentView, listParams);
            popupView = container;
    	} else {
    		popupView = contentView;
    	}

        // The requested size, recorded before negative specs replace it in p; the scroll listener
        // uses these to test fit.
        popupWidth = p.width;
        popupHeight = p.height;
        // Gravity 0 is treated as LEFT | TOP.
        int finalGravity = gravity == 0 ? Gravity.LEFT | Gravity.TOP : gravity;
        p.gravity = finalGravity;
        p.x = x;
        p.y = y;
        if (heightSpec < 0) p.height = resolvedHeight = heightSpec;
        if (widthSpec < 0) p.width = resolvedWidth = widthSpec;

        if (context != null) {
	        p.packageName = context.getPackageName();
        }
        
        // 0 is View.VISIBLE; this undoes the INVISIBLE set by dismiss().
        popupView.setVisibility(View.VISIBLE);

        try {
        	// Cancels a delayed removal left by an earlier dismiss(), so the view is not taken
        	// away just after being shown again.
        	handler.removeCallbacks(dismissRunnable);
            // If the view is still attached from an earlier show, addView throws
            // IllegalStateException and the layout is updated instead.
            windowManager.addView(popupView, p);
        } catch (IllegalStateException e) {
            windowManager .updateViewLayout(popupView, p);
        }
    }

    /**
    * Computes the window flags from the popup's current settings.
    */
    private int buildWindowFlags(int flags) {
        // Clears the flags this method decides, so each call follows the current settings. Flags
        // outside this mask are only ever added, so once set in p.flags they remain through later
        // update() calls.
        int	finalFlags = flags & ~( 
                WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
            );

        if (ignoreCheekPresses) {
            finalFlags |= WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
        }

        if (!focusable) { 
            finalFlags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // Not focusable with INPUT_METHOD_NEEDED, or focusable with INPUT_METHOD_NOT_NEEDED,
            // sets FLAG_ALT_FOCUSABLE_IM.
            if (inputMethodMode == PopupWindow.INPUT_METHOD_NEEDED) {
                finalFlags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
            }
        } else if (inputMethodMode == PopupWindow.INPUT_METHOD_NOT_NEEDED) {
            finalFlags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        }

        if (!touchable) {
            finalFlags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }

        if (watchOutsideTouch) {
            finalFlags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        }

        if (!layoutLimited) {
            finalFlags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }

        boolean hardwareAccel = false;       
        // The default -1 means on for apps targeting Honeycomb or later; an explicit value is used
        // only if it is not -1 or context is null.
        if (hardwareAccelerated<0 && context != null) {
        	if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
        		hardwareAccel = true;
        	}
        } else {
        	hardwareAccel = hardwareAccelerated == 1;
        }
        
        if (hardwareAccel) {
            finalFlags |= WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        }

        if (layoutInScreen) {
            finalFlags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }

        if (splitTouch) {
            finalFlags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        }

        if (notTouchModal) {
            finalFlags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }

        if (attachedInDecor) {
            finalFlags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        
        return finalFlags;
    }

    /**
     * <p>Remove the popup window from the screen. The window is only removed if
     * {@link #isShowing()} returned true prior to the call. Otherwise, no action
     * is taken.</p>
     *
     * <p>If the popup was showing, calling this method notifies the
     * {@link OnDismissListener} set on the popup. The view itself is removed
     * from the window manager one second later.</p>
     */
	public void dismiss() {
		// Acts only once per show; further calls do nothing until the popup is shown again.
		if (showing && popupView != null) {
			showing = false;
			clearAnchor();
			try {
				popupView.setVisibility(View.INVISIBLE);
				BridgeTarget.release();
				// The view stays attached but invisible for 1000 ms; showAtLocation cancels this
				// if the popup is shown again first.
				handler.postDelayed(dismissRunnable, 1000);
			} finally {
				// Runs even if the steps above throw. It detaches contentView from the wrapper so
				// it can be placed in a new wrapper on the next show.
				if (popupView != contentView && popupView instanceof ViewGroup) {
					((ViewGroup) popupView).removeView(contentView);
				}
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		}
	}

    private Runnable dismissRunnable = new Runnable() {
    	
		// Removes the view from the window manager after the delay set in dismiss().
		public void run() {
			// remove popup
			try {
				// IllegalArgumentException here means the view was not attached; it is ignored.
				windowManager.removeView(popupView);
			} catch (IllegalArgumentException e) {
				// the view was not attached to the window manager
			}
			// Clearing popupView makes updatePosition do nothing until the popup is shown again.
			BridgeTarget.release();
			// remove popup reference
			popupView = null;
		}
    };

    /**
     * Stops scroll tracking if the anchor is still alive, then drops the reference in every case.
     */
    private void clearAnchor() {
        View anchor = anchorRef != null ? anchorRef.get() : null;

        if (anchor != null) {
            anchor.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }

        anchorRef = null;
    }

    private final class PopupContainer extends FrameLayout {

    	public PopupContainer(Context context) {
    		super(context);
        }

		@Override
		protected int[] onCreateDrawableState(int extraSpace) {
			// add the above-anchor state while the popup is shown above its anchor
			if (aboveAnchor) {
				// One extra slot makes room for the single above-anchor state.
				int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
				mergeDrawableStates(drawableState, ABOVE_ANCHOR_STATE);
				return drawableState;
			} else {
				return super.onCreateDrawableState(extraSpace);
			}
		}

		/**
		 * BACK dismisses only on the UP of a tracked, non-canceled DOWN; the event is then
		 * consumed. Without a dispatcher state, BACK is passed on.
		 */
		@Override
        public final boolean dispatchKeyEvent(KeyEvent event) {
	        boolean result = true;
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	            if (getKeyDispatcherState() == null) {
	                result = super.dispatchKeyEvent(event);
	            } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
	                KeyEvent.DispatcherState state = getKeyDispatcherState();
	                if (state != null) {
	                    state.startTracking(event, this);
	                }
	            } else if (event.getAction() == KeyEvent.ACTION_UP) {
	                KeyEvent.DispatcherState state = getKeyDispatcherState();
	                if (state != null && state.isTracking(event) && !event.isCanceled()) {
	                    dismiss();
	                } else {
	                    result = super.dispatchKeyEvent(event);
	                }
	            } else {
	                result = super.dispatchKeyEvent(event);
	            }
	        } else {
	            result = super.dispatchKeyEvent(event);
	        }
	        return result;
        }

		@Override
        public final boolean dispatchTouchEvent(MotionEvent event) {
            // The interceptor sees touches first; returning true consumes them.
            if (touchInterceptor != null && touchInterceptor.onTouch(this, event)) {
                return true;
            }
            return super.dispatchTouchEvent(event);
        }

        @Override
        public final boolean onTouchEvent(final MotionEvent event) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            // A DOWN outside the bounds dismisses the popup. ACTION_OUTSIDE arrives only with
            // FLAG_WATCH_OUTSIDE_TOUCH, which watchOutsideTouch controls and which is off by
            // default.
            if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0)
                            || (x >= getWidth())
                            || (y < 0)
                            || (y >= getHeight()))) {
                dismiss();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                dismiss();
                return true;
            } else {
            	return super.onTouchEvent(event);
            }
        }

        @Override
        public final void sendAccessibilityEvent(final int eventType) {
            // The wrapper exists only when a background is set, so contentView is normally
            // non-null here.
            if (contentView != null) {
                // Delegate this to the contentView so it can change this
                // to a meaningful event
                contentView.sendAccessibilityEvent(eventType);
            } else {
                super.sendAccessibilityEvent(eventType);
            }
        }
    }

    /**
     * <p>Updates the dimension of the popup window, keeping its current position.</p>
     *
     * @param width the new width
     * @param height the new height
     */
    @SuppressWarnings("unused")
	public final void updatePosition(int width, int height) {
        if (popupView != null) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) popupView.getLayoutParams();
            // Keeps the current x and y and changes only the size.
            update(p.x, p.y, width, height, false);
        }
    }

    /**
     * <p>Updates the position and the dimension of the popup window. Width and
     * height can be set to -1 to update location only.</p>
     *
     * @param x the new x location
     * @param y the new y location
     * @param width the new width
     * @param height the new height
     */
    public final void updatePositionAndSize(int x, int y, int width, int height) {
        update(x, y, width, height, false);
    }
    
    /**
     * -1 keeps the size. New sizes are stored even when not showing, so the next show uses them.
     * force sends the layout even if nothing compared differs.
     */
    public final void update(int x, int y, int width, int height, boolean force) {
        if (width != -1) {
            resolvedWidth = width;
            this.width = width;
        }
        
        if (height != -1) {
            resolvedHeight = height;
            this.height = height;
        }

		if (!showing || contentView == null) {
			return;
		}
		
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) popupView.getLayoutParams();

		boolean update = force;

		// A negative spec wins over the requested width, so p.width may differ from width.
		int finalWidth = widthSpec < 0 ? widthSpec : resolvedWidth;
		if (width != -1 && p.width != finalWidth) {
		    p.width = resolvedWidth = finalWidth;
		    update = true;
		}
		
		int finalHeight = heightSpec < 0 ? heightSpec : resolvedHeight;
		if (height != -1 && p.height != finalHeight) {
		    p.height = resolvedHeight = finalHeight;
		    update = true;
		}

		if (p.x != x) {
		    p.x = x;
		    update = true;
		}
		
		if (p.y != y) {
		    p.y = y;
		    update = true;
		}

		int newAnim = getAnimationStyle();
		if (newAnim != p.windowAnimations) {
		    p.windowAnimations = newAnim;
		    update = true;
		}
		
		// Flags are rebuilt on every call, so settings changed since the popup was shown take
		// effect.
		int newFlags = buildWindowFlags(p.flags);
		if (newFlags != p.flags) {
		    p.flags = newFlags;
		    update = true;
		}

		if (update) {
		    windowManager.updateViewLayout(popupView, p);
		}
    }
    
}
