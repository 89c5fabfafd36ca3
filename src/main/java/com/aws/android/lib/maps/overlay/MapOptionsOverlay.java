package com.aws.android.lib.maps.overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.aws.android.lib.maps.OverlayPreferenceActivity;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.Util;
import com.aws.me.lib.manager.map.MapInterface;
import com.google.android.maps.MapView;

/**
 * Draws the settings and play/stop buttons over the map and sends taps on them to the settings
 * screen or to the radar animation.
 */
public class MapOptionsOverlay extends BaseOverlay {
   /**
    * Play button image.
    */
   private BitmapDrawable playButton;
   /**
    * Stop button image.
    */
   private BitmapDrawable stopButton;
   /**
    * Settings button image.
    */
   private BitmapDrawable settingsButton;
   /**
    * Disabled play button image.
    */
   private BitmapDrawable disabledPlayButton;
   /**
    * Touch consumption flag.
    */
   private boolean consume = false;
   /**
    * Width of the radar button icons (adjusted for screen).
    */
   private int buttonWidth;
   /**
    * Height of the radar button icons (adjusted for screen).
    */
   private int buttonHeight;
   /**
    * Distance between the buttons and the legend.
    */
   private int buttonMargin;
   /**
    * Whether the map has animation functionality.
    */
   private boolean mapAnimationEnabled = true;

   public MapOptionsOverlay(Context context, MapInterface mapView) {

      super(context, mapView);
      // Sizes are given as base pixels scaled by screen density. For example, at a density of 1.5
      // the button is 79 by 75 and the margin is 7.
      buttonWidth = (int) (53 * Util.getAdjustedScreenDensity(context));
      buttonHeight = (int) (50 * Util.getAdjustedScreenDensity(context));
      buttonMargin = (int) (5 * Util.getAdjustedScreenDensity(context));
 
      settingsButton = new BitmapDrawable(ImageImpl.loadBitmap("app_map_settings"));
      settingsButton.setAlpha(225);
      playButton = new BitmapDrawable(ImageImpl.loadBitmap("app_map_play"));
      playButton.setAlpha(225);
      disabledPlayButton = new BitmapDrawable(ImageImpl.loadBitmap("app_map_play_disabled"));
      disabledPlayButton.setAlpha(225);
      stopButton = new BitmapDrawable(ImageImpl.loadBitmap("app_map_stop"));
      stopButton.setAlpha(225);
   }
   /**
    * Make sure all our icons are recycled.
    */
   public void onDestroy() {
      
      // The bitmaps are recycled here, so the overlay must not be drawn after onDestroy.
      settingsButton.getBitmap().recycle();
      playButton.getBitmap().recycle();
      disabledPlayButton.getBitmap().recycle();
      stopButton.getBitmap().recycle();
   }
   /**
    * Get the play button bounds. Used for touch testing.
    * 
    * @return the bounds.
    */
   public Rect getPlayButtonBounds() {
      
      return playButton.getBounds();
   }
   /**
    * Get the settings button bounds. Used for touch testing.
    * 
    * @return the bounds.
    */
   public Rect getSettingsButtonBounds() {
      
      return settingsButton.getBounds();
   }
   /**
    * Enable or disable the map animation. Used for conditions where animation may not be available.
    * 
    * @param enable whether to enable it.
    */
   public void enableMapAnimation(boolean enable) {
      
      mapAnimationEnabled = enable;
      if(getMapView()!=null)
         getMapView().invalidateMap();
   }
   /**
    * Recompute the button layout for the current map size.
    */
   public void relayout() {

      // Uses the map's current size, because onSizeChanged reads the size from the map view and
      // not from its arguments.
      onSizeChanged(getMapView().getWidth(), getMapView().getHeight());
   }
   /**
    * Size of the map view has changed.
    * 
    * @param w - the new width.
    * @param h - the new height.
    */
   public void onSizeChanged(int w, int h) {

      // place the settings button in the top-left corner
      int left = buttonMargin;
      int top = getMapView().getLegendHeight() + getMapView().getTimestampHeight
         () + buttonMargin;
      settingsButton.setBounds(left, top, left + buttonWidth, top + buttonHeight);
      // The play button goes flush right using the map width, at the same top as the settings
      // button, just below the legend and timestamp bars.
      left = getMapView().getWidth() - buttonWidth - buttonMargin;
      playButton.setBounds(left, top, left + buttonWidth, top + buttonHeight);
      // copyBounds gives each drawable its own Rect, so later changes to one do not move the
      // others.
      stopButton.setBounds(playButton.copyBounds());     
      disabledPlayButton.setBounds(playButton.copyBounds());     
   }
   /**
    * Handle basic touch events.
    * 
    * @param e - the motion event.
    * @param map - the map the overlay uses.
    * @return whether to consume this event.
    */
   public boolean onTouchEvent(MotionEvent e, MapView map) {
      
      boolean eventConsumed = false;
      if(e.getAction()==MotionEvent.ACTION_DOWN) {
         // Until onSizeChanged or relayout runs the bounds are empty, so no tap can hit a button.
         if(settingsButton.getBounds().contains((int)e.getX(), (int)e.getY())) {
            // start the settings activity
            Intent i = new Intent(getContext(), OverlayPreferenceActivity.class);
            getContext().startActivity(i);
            consume = true;
            eventConsumed = true;
         }
         else {
            // Only the play bounds are tested; stop shares the same bounds, so one tap target
            // toggles both states.
            if (mapAnimationEnabled
                  && playButton.getBounds().contains((int) e.getX(), (int) e.getY()))
    
            {
               // 1 = animating
               if(getMapView().getAnimationState()==1)
                  getMapView().stopAnimating();
               else
                  getMapView().startAnimating();
               eventConsumed = true;
               consume = true;
            }
         }
      }
      else if(e.getAction()==MotionEvent.ACTION_UP && consume) {
         // The up that finishes a button press is consumed and the flag is cleared, so the map
         // never sees half of the gesture.
         consume = false;
         eventConsumed = true;
      }  
      else if(e.getAction()==MotionEvent.ACTION_MOVE && consume) {
         eventConsumed = true;
      }              
      return eventConsumed;
   }
   /**
    * Draw our radar map buttons - play/stop and settings.
    * 
    * @param canvas - an instance of the android canvas.
    * @param mapView - the map for which this overlay is rendered.
    * @param shadow - whether to draw in a shadow.
    * @param when - not used.
    * @return always false.
    */
   public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
         long when) {
      if(!shadow) {
         settingsButton.draw(canvas);
         // State 1 means animating, the same value the touch handler checks, so the button drawn
         // always matches what a tap will do.
         if(getMapView().getAnimationState()==1)
            stopButton.draw(canvas);
         else {
            if (mapAnimationEnabled) {
               playButton.draw(canvas);
            } else {
               disabledPlayButton.draw(canvas);
            }
         }
      }
      return false;
   }
}
