package com.aws.android.lib.maps.overlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.aws.android.lib.AndroidDonutFunctionLoader;
import com.aws.android.lib.AppType;
import com.aws.android.lib.R;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.main.ProgressBarEvent;
import com.aws.android.lib.maps.BaseMapView;
import com.aws.me.lib.data.Layer;
import com.aws.android.lib.device.AndroidContext;
import com.aws.me.lib.device.ByteUtils;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.manager.map.MapInterface;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.data.DataManager;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

public class LayerOverlay extends BaseOverlay implements SharedPreferences.OnSharedPreferenceChangeListener {

  public static final String CHANGE_LAYER = "LayerOverlay.ChangeLayer";
  public static final String LAYER_OVERLAY_REQUEST = "Typhoon.LayerOverlay";
  public static final String LAYER_ID = "LayerOverlay.LayerId";

  /**
   * Maximum number of times which an out of memory error must occur before
   * we change the animation preferences to perform faster.
   */
  final static int NUM_OOM_ERRORS_TO_ALLOW = 4;

  final static int AUTO_ADJUSTMENT_BASEMENT = 4;

  /** Size of tiles supported by AerisAPI. */
  private static final int TILE_SIZE = 256;
  /** Circumference of the earth along the equator in meters. */
  private static final int NUMBER_OF_METERS_ALONG_EQUATOR = 40075000;

  /** Indicates whether or not progress bar is currently active */
  public volatile boolean showingProgress = false;
  /** Indicates whether or not the map needs to be repainted */
  private boolean repaintRequired = false;

  // This is a tweak to compensate for inaccurate mercator projection
  // generation. The table starts at zoom 0 and goes up to zoom 17.
  private int[] MAP_HACK = {29, 58, 115, 230, 460, 920, 1840, 3680, 7359, 14715,
    29430, 58856, 117712, 235425, 470850, 941700, 1883400, 3766800};

  /** Currently selected layer */
  public Layer layer = null;
  /** Currently displayed images */
  private List<Tile> tiles = new ArrayList<Tile>();
  /** Zoom level for which tiles have been defined */
  private volatile int currentZoom = -1;
  /** Distance in pixels to move over when the x-coordinate wraps around. */
  private int equatorDistance = -1;
  /** Tiles waiting to be processed */
  private ConcurrentLinkedQueue<Tile> tileQueue = new ConcurrentLinkedQueue<Tile>();
  /** Current Width of the map */
  int mapWidth = 0;
  /** Thread synchronization lock on tiles */
  private Object tileProcessorLock = new Object();

  final static int ANIMATION_FRAME_TIME = 400;

  final static int ANIMATION_PLAY_CHECK_TIME = 500;


  int animationFrames;

  int animationSkipCount;
  final static int LEGEND_TEXT_SIZE = 20;

  final static int TIMESTAMP_TEXT_SIZE = 15;
  final static int HORIZONTAL_OFFSET = 3;
  final static int VERTICAL_OFFSET = 2;
  private AnimationThread animationThread;

  private int animationState = 0; //0-Not Animating, 1-Animating, 2-Paused
  private int animationIndex = 0;

  /** Thread responsible for processing tile here to usable form */
  private TileClient client;

  /** Current intrinsic bounds of tile set */
  private Rect mapBounds;

  private String tileUrl;

  private String appId;

  private int alpha;

  Paint tilePaint;

  private BitmapFactory.Options options;

  int numOutOfMemoryErrors = 0;

  Handler handler;

  Paint timestampPaint;

  public int defaultAnimationFrames;


  public LayerOverlay(Context context, MapInterface mapView) {
    super(context, mapView);
    handler = new Handler();
    tileUrl = PreferencesManager.getManager().getTileLink();
    appId = PreferencesManager.getManager().getExodusClientId();
    alpha = PreferencesManager.getManager().getMapLayerOpacity();
    client = new TileClient();
    client.start();

    tilePaint = new Paint();
    tilePaint.setAlpha(alpha);

    timestampPaint = new Paint();
    timestampPaint.setAntiAlias(true);

    defaultAnimationFrames = getDefaultAnimationFrames();

    options = new BitmapFactory.Options();
    // ARGB_4444 halves bitmap memory against ARGB_8888, which matters when several animation
    // frames per tile stay in memory.
    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
    options.inTempStorage = new byte[16 * 1024];

    PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);

  }

  @Override
  public void onDestroy() {
    // The loop flag is cleared before the interrupt, so the client will not wait again once it has
    // left its current wait.
    client.Run(false);
    client.interrupt();
    client = null;
    if (animationThread != null) {
      animationThread.stopAnimation();
      animationThread = null;
    }

    // Bitmaps are recycled before the lists are set to null; the client thread checks that tiles
    // is not null before adding to it.
    destroyTiles();
    synchronized(tileProcessorLock) {
      tileQueue.clear();
      tileQueue = null;
      tiles.clear();
      tiles = null;
    }

    PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);

    super.onDestroy();
  }


  /**
   * Calculates the default number of animation frames for the radar layer.
   * @return
   */
  public static int getDefaultAnimationFrames() {
    Layer currentLayer = PreferencesManager.getManager().getRadarLayer();
    int value = 6;
    if (currentLayer != null){
      int maxFrames = currentLayer.getNumAnimationFrames();
      // Default frames drop two skip steps from the layer's total: a layer with 24 frames gives
      // steps 6 and a default of 24 - 12 = 12. With no radar layer the default is 6.
      int steps = maxFrames / 4;
      value = maxFrames - steps * 2;
    }
    return value;
  }

  /**
   * Calculates the standard number of frames to skip between each frame
   * @return
   */
  public static int getAnimationSteps() {
    Layer currentLayer = PreferencesManager.getManager().getRadarLayer();
    int value = 2;
    if (currentLayer != null){
      int maxFrames = currentLayer.getNumAnimationFrames();
      // Integer division, so a layer with fewer than 4 frames gives 0 steps.
      value = maxFrames / 4;
    }
    return value;
  }


  @Override
  public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
    // Only a change to the frame-count preference is handled here; other keys are ignored.
    if( (key != null) && (key.equals(AndroidContext.getApplicationContext().getString(R.string.overlay_prefs_animation_frames))) ){
      refreshAnimationSettingsForLayer(layer);      
    }
  }


  /**
   * Destroy all the currently created tiles and recycle the bitmaps.
   */
  private void destroyTiles() {
    synchronized(tileProcessorLock) {
      for (Tile tile: tiles) {
        if (tile != null) {
          if (tile.data != null) {
            if (tile.data.getBitmap() != null) {
              tile.data.getBitmap().recycle();
            }
          }
          if ( tile.animationData != null ) {
            for ( int ind=0; ind<tile.animationData.length; ind++ ) {
              if ( tile.animationData[ind] != null && tile.animationData[ind].getBitmap() != null ) {
                tile.animationData[ind].getBitmap().recycle();
              }
            }
          }
        }
      }
      tiles.clear();
    }
  }


  private class Tile {
    public BitmapDrawable data;
    public BitmapDrawable animationData[];
    public long timeStamp = 0;
    public long animationTimeStamps[];
    public int x;
    public int y;
    public String type;

    public Tile(int xIn, int yIn, String typeIn) {
      x = xIn;
      y = yIn;
      type = typeIn;
    }

    /**
     * Two tiles are equal when they have the same position and the same non-null layer id. Tiles
     * with a null type never match anything, so they are never treated as already loaded.
     */
    public boolean equals(Object anotherObject){
      boolean retVal = false;
      if (anotherObject instanceof Tile){
        Tile anotherTile = (Tile)anotherObject;
        if( type!=null && anotherTile.type != null ){
          if( anotherTile.x == x && anotherTile.y == y && type.equals(anotherTile.type) ){
            retVal = true;
          }
        }
      }
      return retVal;
    }
  }

  private class AnimatedTileRunnable implements Runnable {
    private String url;
    private Tile tile;
    private int index;
    private String layerId;

    public AnimatedTileRunnable(String urlCached, Tile tileIn, int indexIn, String layerIdIn) {
      url = urlCached;
      tile = tileIn;
      index = indexIn;
      layerId = layerIdIn;
    }

    public void run() {

      byte [] music = Http.getAsByteArray(url);      
      if(music != null && music.length > 0){
        long timeStamp = getTimestamp(music);
        BitmapDrawable data = (BitmapDrawable) createImageFromBytes(music);
        if (data != null) {
          // The type is set only when a frame decodes, which lets checkForValidTiles tell which
          // layer the tile belongs to.
          tile.type = layerId;
          tile.animationData[index] = data;
          tile.animationTimeStamps[index] = timeStamp;
          if( getMapView() != null ){
            getMapView().setRepaintRequired();
          }
        }
      } else{
        LogImpl.getLog().error("Failed to download tile!" );
      }

    }
  }

  private class TileRunnable implements Runnable {

    private String urlCached;
    private Tile tile;
    private String layerId;

    public TileRunnable(String urlCached, Tile tileIn, String layerIdIn) {
      this.urlCached = urlCached;
      tile = tileIn;
      layerId = layerIdIn;
    }

    public void run() {
      BitmapDrawable data = null;
      long timeStamp = 0;
      byte [] music = Http.getAsByteArray(urlCached);
      if(music != null && music.length > 0){
        timeStamp = getTimestamp(music);
        data = (BitmapDrawable) createImageFromBytes(music);
      }
      if (data != null && data.getBitmap() != null) {
        tile.data = data;
        tile.type = layerId;
        tile.timeStamp = timeStamp;
        if( getMapView() != null ){
          getMapView().setRepaintRequired();
        }
      }
      // The progress bar is hidden by whichever download finds the shared pool queue empty.
      if ( showingProgress ) {
        if( DataManager.getManager().getRequestManager().getThreadPoolQueueSize() == 0 ) {
          EventGenerator.getGenerator().notifyReceivers(new ProgressBarEvent(getContext(), false));
          showingProgress = false;
        }
      }
    }
  }

  /**
   * Starts up and handles animation of radar layer
   *
   */
  private class AnimationThread extends Thread {

    private boolean stop = false;

    public void stopAnimation() {
      stop = true;
    }

    @Override
    public void run() {
      while( !stop ) {
        try {
          // Each cycle counts animationIndex down from animationFrames to 0. The first decrement
          // after the longer pause makes the first shown frame animationFrames - 1, and the cycle
          // ends on frame 0.
          if(animationIndex <= 0)
          {
            Thread.sleep(ANIMATION_PLAY_CHECK_TIME * 3);
            animationIndex = animationFrames;
          }
          else
          {
            Thread.sleep(ANIMATION_FRAME_TIME);
          }
        } catch (Exception e) {
          Log.e("Typhoon", e.getMessage(), e);
        }

        // The decrement also runs after an interrupted or failed sleep, so the index can go to -1
        // for one pass; draw() skips indexes outside the frame array.
        animationIndex--;

        LogImpl.getLog().debug("LayerOverlay::AnimationThread animationIndex="+animationIndex);

        if ( getMapView() != null ) {
          getMapView().setRepaintRequired();
        }
        else{
          // A detached map view ends the thread, because there is nothing left to repaint.
          stop = true;
        }
      }
    }
  }


  /**
   * Returns an integer of value 0 to indicate the lack of animation.
   * 
   * @return
   */
  public int getAnimationState() {
    return animationState;
  }

  public void startAnimating() {
    animationState = 1;
    reset();
    if (animationThread != null) {
      animationThread.stopAnimation();
      animationThread = null;
    }
    animationThread = new AnimationThread();
    animationThread.start();
    getMapView().relayout();
  }

  public void stopAnimating() {
    if (animationState != 0) {
      animationState = 0;

      // Stop it if it's running.
      if (animationThread != null) {
        animationThread.stopAnimation();
        animationThread = null;
      }

      // Bring things back to normal
      reset();
      if( getMapView()!=null )
      {
        getMapView().relayout();
      }
    }
  }

  /**
   * Pause the animation, leaving the current frame as it is.
   */
  public void pauseAnimation() {
    animationState = 2;
  }

  public void setLayer(Layer layer) {
    this.layer = layer;
    if ( this.layer != null ) {
      // Detect if the layer changed and de-activate animation if it no
      // longer supports it and handle switching back a forth between 
      // layers that both do support legend.
      refreshAnimationSettingsForLayer(this.layer);
    }
    else{
      enableAnimation(false);
    }
    reset();
  }

  /**
   * Updates animation settings. Resets the radar to stop playing if animation is not supported.
   * Loads settings from the Overlay Preference options screen that control the length of the
   * animation and how fast it is cycled through.
   * @param layer
   */
  private void refreshAnimationSettingsForLayer(Layer layer) {
    try {
      if( layer.canAnimate() ){
        enableAnimation(true);
        int framesStoredInLayer = layer.getNumAnimationFrames();
        int framesInPrefs = 0;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        try {
          // give the default value otherwise it fails to set it if the user didn't configure it
          String val = preferences.getString(getContext().getString(R.string.overlay_prefs_animation_frames),""+defaultAnimationFrames);
          // only parse if we have something, avoids exceptions if it doesn't exist
          if(val!=null && val.length()>0) {
            framesInPrefs = Integer.parseInt(val);
          }
        } catch (NumberFormatException e) {
          // ignore bad number
        }

        // The preference is capped at the number of frames the layer provides; an unparsable
        // preference leaves framesInPrefs at 0.
        if ( framesInPrefs >= framesStoredInLayer )
        {
          animationFrames = framesStoredInLayer;
        }
        else
        {
          animationFrames = framesInPrefs;
        }
        if (AppType.isElite(getContext()))
        {
          // Both branches give the same value. The skip count is kept at 1 or more once
          // animationFrames exceeds 12, and a frame count of 0 throws ArithmeticException, which
          // the outer catch swallows and leaves the previous counts in place. Example: 6 frames
          // give 60 / 30 = 2.
          animationSkipCount = Math.max(1, 60 / (animationFrames * 5));
        }
        else
        {
          animationSkipCount = Math.max(1, 60 / (animationFrames * 5));
        }
      }
      else{
        // see if we should stop animating if the layer doesn't allow it
        stopAnimating();
        enableAnimation(false);
      }
    }
    catch(Exception e){      
    }
  }

  /**
   * Enables or disables the animation control of the owning map view.
   * 
   * @param enable
   */
  private void enableAnimation(boolean enable) {
    if( getMapView() != null ){
      ((BaseMapView)getMapView()).enableMapAnimation(enable);
    }
  }

  public String getLayerId() {
    return (layer == null) ? "":layer.getId();
  }

  public Layer getLayer() {
    return layer;
  }

  /**
   * Set alpha transparency, 0 transparent - 255 opaque.
   * @param alpha
   */
  public void setAlpha(int alpha) {
    this.alpha = alpha;
    if (getMapView() != null) {
      getMapView().invalidateMap();
    }
  }

  /**
   * Notification map has changed in a way which requires a redraw.
   */
  public void reset() {

    alpha = PreferencesManager.getManager().getMapLayerOpacity();
    if (tilePaint != null) {
      tilePaint.setAlpha(alpha);
    }

    if( getMapView() != null ){
      currentZoom = getMapView().getZoom();
    }
    if ( showingProgress ) {
      EventGenerator.getGenerator().notifyReceivers(new ProgressBarEvent(getContext(), false));
      showingProgress = false;
    }
    destroyTiles();
    // Pending tile requests for the old view are dropped together with the tiles, so late results
    // for the old zoom do not arrive.
    DataManager.getManager().getRequestManager().clearThreadQueue();
    clearTiles();
    // Forces draw() to recompute the world width at the new zoom.
    equatorDistance = -1; // force recalculation
    if( getMapView() != null ){
      getMapView().setRepaintRequired();
    }
  }

  /**
   * Resets the layer and also stops animation.
   */
  public void resetAndStopAnimating() {
    reset();

    if (animationState != 0) {
      animationState = 0;

      // Stop it if it's running.
      if (animationThread != null) {
        animationThread.stopAnimation();
        animationThread = null;
      }            
    }
  }

  /**
   * Called when user presses a key. Clears the tiles on the R key.
   * 
   * @param kc
   *          Keycode
   * @param evnt
   *          Full KeyEvent
   * @param mapView
   *          Owner MapView
   * 
   * @return Always false.
   */
  public boolean onKeyDown(int kc, KeyEvent evnt, MapView mapView) {

    if (kc == KeyEvent.KEYCODE_R) {
      clearTiles();
    }
    return false; // never grab control
  }

  /**
   * Called whenever the screen needs a repaint.
   * 
   * @param canvas
   *            Canvas on which image(s) should be drawn.
   * @param mapView
   *            MapView currently in use.
   * @param shadow
   *            Flag indicating whether map wants to draw map or shadow
   *            overlay (shadow is drawn first).
   * @param when
   *            Time for which images should be retrieved, of type
   *            System.currentTimeMillis().
   */
  public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {    
    if (!shadow) {
      // -1 marks that the world width in pixels has to be recomputed; reset() sets it back to -1
      // after a zoom change.
      if (equatorDistance == -1) {
        equatorDistance = (int) mapView.getProjection().metersToEquatorPixels(NUMBER_OF_METERS_ALONG_EQUATOR);
      }

      Rect rct = getBounds();

      if(rct != null)
      {
        synchronized(tileProcessorLock)
        {
          // Get the timestamp for display.
          long displayTimeStamp = 0;
          for (Tile tile: tiles) {
            if( tile !=null ){
              final Paint paint = tilePaint;
              BitmapDrawable dataToUse = null;
              if ( getAnimationState() == 1 )
              {
                // While animating, only tiles whose frame arrays are filled are drawn. A frame
                // whose download failed leaves a null slot and that tile is simply not painted for
                // that frame.
                if( tile.animationData!=null && animationIndex>=0 && animationIndex < tile.animationData.length ){
                  dataToUse = tile.animationData[animationIndex];
                  // Update the time stamp to use when the layer is animating.
                  if ( tile.animationTimeStamps[animationIndex] != 0 )
                  {
                    displayTimeStamp = tile.animationTimeStamps[animationIndex];
                  }
                }
              }
              else
              {
                dataToUse = tile.data;
              }
              if ( dataToUse != null && dataToUse.getBitmap() != null && (!dataToUse.getBitmap().isRecycled()) )
              {
                // Tile x and y are offsets from the world's top-left pixel in 256-pixel steps, so
                // tile (2,1) covers pixels 512 to 768 across and 256 to 512 down from rct.
                Rect r = new Rect(rct.left + tile.x * 256, rct.top + tile.y
                    * 256, rct.left + (tile.x + 1) * 256, rct.top + (tile.y + 1) * 256);
                // r is map coords. 0,0 for topleft of map.
                canvas.drawBitmap(dataToUse.getBitmap(), new Rect(0, 0, dataToUse.getIntrinsicWidth(),
                    dataToUse.getIntrinsicHeight()), new RectF(r), paint);
                // Each tile is drawn a second time one world-width to the left, so the wrapped
                // copy appears when the view crosses the date line.
                r.offset(-mapWidth,0);
                canvas.drawBitmap(dataToUse.getBitmap(), new Rect(0, 0, dataToUse.getIntrinsicWidth(),
                    dataToUse.getIntrinsicHeight()), new RectF(r), paint);
              }
            }
          }

          if( layer != null )
          {
            int startingTop = getMapView().getLegendHeight();

            DateFormat df = new SimpleDateFormat("h:mm aa");
            String currentTimestamp = df.format(new Date(displayTimeStamp));
            final int heightOfTimestamp = getTimestampHeight();
            Rect r = new Rect(0, startingTop, canvas.getWidth(), startingTop + heightOfTimestamp);

            // Lets add some transparency to the black background we paint for the text. 
            timestampPaint.setStyle(Paint.Style.FILL);
            timestampPaint.setColor(Color.BLACK);
            timestampPaint.setAlpha(180);
            canvas.drawRect(r, timestampPaint);

            // End of creating a semi-transparent background.
            timestampPaint.setTextSize(LEGEND_TEXT_SIZE);

            // Show the text legend above the black background.
            timestampPaint.setColor(Color.WHITE);
            timestampPaint.setTextAlign(Paint.Align.LEFT);
            int baseHeight = (int) timestampPaint.getTextSize() + VERTICAL_OFFSET;
            // Draw the layer name in the upper-left.
            canvas.drawText(layer.getUserName(), 
                HORIZONTAL_OFFSET, startingTop + baseHeight - VERTICAL_OFFSET, timestampPaint);

            if( displayTimeStamp > 0 )
            {
              timestampPaint.setTextSize(TIMESTAMP_TEXT_SIZE);
              timestampPaint.setColor(Color.WHITE);
              timestampPaint.setTextAlign(Paint.Align.RIGHT);
              canvas.drawText(currentTimestamp, mapView.getWidth(), startingTop + baseHeight - VERTICAL_OFFSET, 
                  timestampPaint);
            }

            if(getAnimationState()==1)
            {
              int squareSize = 10;
              int squareSpace = 6;
              int center = getMapView().getWidth();
              int stepSize = squareSize + squareSpace;
              int startingPoint = animationFrames * stepSize;

              startingTop += heightOfTimestamp + baseHeight + 5;

              for(int index=0; index < animationFrames;index++)
              {
                // Squares are drawn right to left, centred on the view, so index 0 is the
                // rightmost square. The square for the current animationIndex is filled blue only
                // when a frame timestamp is known.
                int animationIndexToPaint = (center/2 + startingPoint/2) - (index * stepSize);
                r = new Rect((animationIndexToPaint - squareSize), startingTop, animationIndexToPaint, 
                    startingTop + squareSize);

                if ( index == animationIndex )
                {
                  if ( displayTimeStamp > 0 )
                  {
                    timestampPaint.setStyle(Paint.Style.FILL);
                    timestampPaint.setColor(Color.BLUE);
                    canvas.drawRect(r, timestampPaint);
                  }
                }
                timestampPaint.setStyle(Paint.Style.STROKE);
                timestampPaint.setColor(Color.BLACK);
                canvas.drawRect(r, timestampPaint);
                r.inset(-1, -1);
                canvas.drawRect(r, timestampPaint);
              }
            }
          }
        }
      }
      checkForValidTiles();
    }

    return false;
  }

  public BitmapDrawable createImageFromBytes( byte [] music  ) {
    BitmapDrawable retVal = null;
    try {
      if ( music != null && music.length > 0 ) {
        Bitmap tempBitmap = BitmapFactory.decodeByteArray(music, 0, music.length, options);
        if ( tempBitmap != null ) {
          retVal = new BitmapDrawable(tempBitmap);
          if (Integer.parseInt(Build.VERSION.SDK) >= 4) {
            AndroidDonutFunctionLoader.setTargetDensity(retVal, getContext());
          }
        } 
      }
    }
    catch (Exception e) {
      LogImpl.getLog().error(e.getMessage());
    }
    catch (OutOfMemoryError e) {
      Log.e("Typhoon", "OutOfMemory in LayerOverlay");
      if ( getAnimationState() == 1 )
      {
        numOutOfMemoryErrors++;
        // Out-of-memory errors are counted only while animating. On the fifth, the stored frame
        // count is lowered by one skip step and the animation is restarted.
        if ( numOutOfMemoryErrors > NUM_OOM_ERRORS_TO_ALLOW )
        {
          numOutOfMemoryErrors = 0;
          SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());      
          try {
            // give the default value otherwise it fails to set it if the user didn't configure it
            String val = preferences.getString(getContext().getString(R.string.overlay_prefs_animation_frames), ""+defaultAnimationFrames);
            // only parse if we have something, avoids exceptions if it doesn't exist
            if(val!=null && val.length()>0) {
              int framesInPrefs = Integer.parseInt(val);
              int preferredAnimationFrames = framesInPrefs - getAnimationSteps();
              // The frame count is not lowered below 4. Example: 12 frames with 3 steps gives 9.
              if ( preferredAnimationFrames >= NUM_OOM_ERRORS_TO_ALLOW )
              {
                Log.e("Typhoon", "Decreasing animation frames to optimize performance...");
                // The Toast is posted to the handler because decoding runs on pool threads; the
                // handler was created on the thread that built the overlay.
                handler.post(new Runnable() {                    
                  public void run() {
                    Toast.makeText(getContext(), 
                        getContext().getString(R.string.animation_memory_adjustment_message)
                        , Toast.LENGTH_LONG).show();
                  }
                });
                // Stop animating
                stopAnimating();
                // Update prefs
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(getContext().getString(R.string.overlay_prefs_animation_frames), 
                    new Integer(preferredAnimationFrames).toString());
                editor.commit();
                // Reload the animation settings from preferences.
                refreshAnimationSettingsForLayer(layer);
                // Start the animation with new settings.
                startAnimating();
              }
            }
          }
          catch (NumberFormatException ex){
            // ignore bad number
          }

        }
      }
    }
    catch (Error e) {
      Log.e("Typhoon", e.getMessage(), e);
    }
    return retVal;
  }

  /**
   * The timestamp uses the current paint to determine height which is based on the test size.
   * Adds 2 for vertical offset.
   *
   * @return Height of displayed timestamp in Pixels.
   */
  public int getTimestampHeight() {
    int heightOfTimestamp = 0;
    if ( timestampPaint != null )
    {
      timestampPaint.setTextSize(LEGEND_TEXT_SIZE);
      heightOfTimestamp = (int) timestampPaint.getTextSize() + VERTICAL_OFFSET;
    }
    return heightOfTimestamp;
  }

  private long getTimestamp(byte [] data) {
    try {
      // THIS CODE USES INFORMATION SPECIFIC TO THE AERIS RADAR TILE IMAGES.
      String strTest = "tEXtCreationTime";      
      byte[] byteTest = strTest.getBytes();
      int da = ByteUtils.indexOf(data,byteTest);

      // A match at offset 0 is ignored, since a PNG text chunk never starts the file.
      if(da>0)
      {
        // The 16-byte keyword plus its NUL separator comes before the text. The value is read as a
        // 10-character date, one separator, then an 8-character time, using colons throughout.
        da = da+17;

        String date = new String(data, da, 10, "US-ASCII");
        da = da+11;
        String time = new String(data, da, 8, "US-ASCII");

        //tEXtCreationTime 2000:01:01:00:00:00

        String[] splitDate = date.split(":");
        String[] SplitTime = time.split(":");

        // The time is read as GMT. Milliseconds are left at the current value of the new Calendar.
        java.util.Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        cal.set(Calendar.YEAR, Integer.parseInt(splitDate[0]));
        int month = Integer.parseInt(splitDate[1]);
        // Calendar months start at 0; a month of 0 is kept as January rather than made negative.
        if ( month > 0 ) {
          month -= 1;
        }
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(splitDate[2]));
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(SplitTime[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(SplitTime[1]));
        cal.set(Calendar.SECOND, Integer.parseInt(SplitTime[2]));

        return cal.getTime().getTime();
      }
    }
    catch (Exception e) {
      LogImpl.getLog().error("Failed to parse date format - " + e.getMessage());
    }
    return 0;
  }

  /**
   * Clears the pending tile queue and the current bounds so that all visible
   * tiles are requested again, then asks the map to repaint.
   */
  private void clearTiles() {
    synchronized(tileProcessorLock) {
      mapBounds = null;
      tileQueue.clear();
    }
    if( getMapView()!=null ){
      getMapView().setRepaintRequired();
    }
  }
  
  /**
   * For given screen pixel coordinates, find TileOverlay coordinates.
   * 
   * @param x
   *            X Location on map.
   * @param y
   *            Y Location on map.
   * 
   * @return TileOverlay coordinates at location.
   */
  private Point getGoogleTilePoint(int x, int y) {
    com.google.android.maps.Projection projection = ((MapView)getMapView()).getProjection();
    GeoPoint pt = projection.fromPixels(x, y);
    // Zoom z has 2^z tiles along each axis, so at zoom 3 a longitude of 0 maps to x = 4.
    double scale = (int) Math.pow(2, currentZoom);

    // Find latitude
    double adj = 0.5 - Math.log(Math.tan(Math.PI / 4
        + Math.PI / 2 * pt.getLatitudeE6() / 1e6 / 180))
        / Math.PI / 2;
    double lat = adj * scale; // y value in tileoverlay units
    // Find Longitude
    double ypelr = ((double) pt.getLongitudeE6()) / 1000000;
    double lon = (180 + ypelr) / 360 * scale; // x value in tileoverlay units
    return new Point((int) lon, (int) lat);
  }

  /**
   * This method retrieves the current boundaries for the visible map area and
   * returns them in a rectangle.
   * 
   * @return
   */
  private Rect getBounds() {
    Rect rct = null;

    try {
      // Find the pixel positions of the corners of the world on the current map.
      MapView map = (MapView)getMapView();
      if( map != null && currentZoom >= 0 && currentZoom < MAP_HACK.length ) {      
        Point s = new Point(map
            .getProjection()
            .toPixels(new GeoPoint(85 * (int)(1e6), -180 * (int)(1e6)),
                null));
        // correct for incorrectly calculated mercator projection.
        s.y -= MAP_HACK[currentZoom];

        Point e = new Point(map
            .getProjection()
            .toPixels(new GeoPoint(-85 * (int)(1e6), 180 * (int)(1e6)),
                null));
        // The right edge is taken from the equator width rather than from the projected point,
        // because +180 longitude can project onto the same pixel as -180.
        e.x = s.x + equatorDistance;
        // correct for incorrectly calculated mercator projection.
        e.y += MAP_HACK[currentZoom];

        mapWidth = e.x - s.x;
        rct = new Rect(s.x, s.y, e.x, e.y);
      }
    } catch (Exception e) {
      Log.e("Typhoon", e.getMessage(), e);
    }
    return rct;
  }

  /**
   * Checks to ensure all tiles are loaded on the map. If not, it will remove
   * past ones and add new ones.
   *  
   */
  private void checkForValidTiles() {
    if( getMapView() != null )
    { 
      int oldQueueSize = 0;
      int queueSize = 0;

      synchronized (tileProcessorLock) 
      {
        // These are the tile indexes under the top-left and bottom-right screen corners; the tiles
        // between them, both inclusive, are visible.
        Point topLeft = getGoogleTilePoint(0, 00);
        Point bottomRight = getGoogleTilePoint(getMapView().getWidth(), getMapView().getHeight());
        int tilesAdded = 0;

        oldQueueSize = tileQueue.size();

        // Check if map empty - if so, add all tiles in view
        if (mapBounds == null) 
        {
          LogImpl.getLog().info("LayerOverlay - mapBounds == null ");
          mapBounds = new Rect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
          for (int x = topLeft.x; x <= bottomRight.x; x++)
          {
            for (int y = topLeft.y; y <= bottomRight.y; y++)
            {
              Tile tile = new Tile(x, y, (layer == null) ? null : layer.getId());
              tileQueue.add(tile);
              tilesAdded++;
            }
          }
        } 
        else 
        {
          // Check to see which row or col moved into view - bound is
          // previous bounds
          //
          // There are a couple of special conditions:
          //	 1. If our top left and our right coordinates match, we need to
          // handle this by actually looping around the entire equator. That
          // probably means we zoomed all of the way out.
          //	 2. If our left coordinate is less than our right coordinate, we can
          // simply check the left/right and up/down coordinates as usual.
          //	 3. Otherwise, our view straddles the end of the world. In this case,
          // we need to do a more complicated check.
          double numTiles = (int) Math.pow(2, currentZoom);

          LogImpl.getLog().debug("LayerOverlay - upperLeft.x:"+topLeft.x+" lowerRight.x:"+bottomRight.x+ " numTiles:"+numTiles);

          if ( topLeft.x == bottomRight.x ) 
          {
            // The map spans the entire equator.
            for (int x = 0; x < numTiles; x++)
            {
              for (int y = topLeft.y; y <= bottomRight.y; y++)
              {
                Tile tile = new Tile(x, y, (layer == null) ? null : layer.getId());
                tileQueue.add(tile);
                tilesAdded++;            
              }
            }
          }
          else if ( (topLeft.x) >= bottomRight.x ) 
          {
            // in this case, we straddle the end of the world
            int x = 0;
            for (x = topLeft.x; x < numTiles; x++)
            {
              for (int y = topLeft.y; y <= bottomRight.y; y++)
              {
                Tile tile = new Tile(x, y, (layer == null) ? null : layer.getId());
                tileQueue.add(tile);
                tilesAdded++;            
              }
            }
            // And loop around the back side until we get to the right edge
            for (x = 0; x <= bottomRight.x; x++) 
            {
              for (int y = topLeft.y; y <= bottomRight.y; y++)
              {
                Tile tile = new Tile(x, y, (layer == null) ? null : layer.getId());
                tileQueue.add(tile);
                tilesAdded++;            
              }
            }

            // And at the top...            
            for (int y = topLeft.y; y < mapBounds.top; y++)
            {
              for (x = 0; x <= bottomRight.x; x++)
              {
                Tile tile = new Tile(x, y, (layer == null) ? null : layer.getId());
                tileQueue.add(tile);
                tilesAdded++;            
              }
            }

            // And at the bottom...            
            for (int y = bottomRight.y; y > mapBounds.bottom; y--)
            {
              for (x = 0; x <= bottomRight.x; x++)
              {
                Tile tile = new Tile(x, y, (layer == null) ? null : layer.getId());
                tileQueue.add(tile);
                tilesAdded++;            
              }
            }

          } else 
          {
            // Loop over added columns on the left
            for (int x = topLeft.x; x < mapBounds.left; x++)
              for (int y = topLeft.y; y <= bottomRight.y; y++)
              {
                Tile tile = new Tile(x, y, (layer == null) ? null : layer.getId());
                tileQueue.add(tile);
                tilesAdded++;
              }
            // Added columns on the right
            for (int x = bottomRight.x; x > mapBounds.right; x--)
              for (int y = topLeft.y; y <= bottomRight.y; y++)
              {
                Tile tile = new Tile(x, y, (layer == null) ? null : layer.getId());
                tileQueue.add(tile);
                tilesAdded++;
              }
            // Added rows on top
            for (int y = topLeft.y; y < mapBounds.top; y++)
              for (int x = topLeft.x; x <= bottomRight.x; x++)
              {
                Tile tile = new Tile(x, y, (layer == null) ? null : layer.getId());
                tileQueue.add(tile);
                tilesAdded++;
              }
            // Added rows on bottom
            for (int y = bottomRight.y; y > mapBounds.bottom; y--)
              for (int x = topLeft.x; x <= bottomRight.x; x++)
              {
                Tile tile = new Tile(x, y, (layer == null) ? null : layer.getId());
                tileQueue.add(tile);
                tilesAdded++;
              }              
          }
          LogImpl.getLog().debug("LayerOverlay - tilesAdded:"+tilesAdded);

          // Always copy whole bounds in (very fast)
          if( mapBounds!=null ) {
            // The bounds are stored after queuing, because the column and row loops compare
            // against the previous bounds.
            mapBounds.set(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
          }
        }
        // Check existing tiles - if any tile outside of bounds or not designated map type, remove it
        // and recycle its bitmap since it won't be used.
        boolean tileRemoved = false;
        for (int i = 0; i < tiles.size(); i++) 
        {
          // When both edges fall on the same column the whole equator is visible, and no tile is
          // dropped by position.
          if ( topLeft.x != bottomRight.x )
          {
            if( (topLeft.x > bottomRight.x) ) 
            {                
              if ( (tiles.get(i).x < topLeft.x && tiles.get(i).x > bottomRight.x) ||
                  tiles.get(i).y < topLeft.y || 
                  tiles.get(i).y > bottomRight.y ) 
              {
                Tile tile = tiles.remove(i);
                tileRemoved = true;
                // Only the still bitmap is recycled here; animation frame bitmaps of removed tiles
                // are left as they are.
                if ( tile.data instanceof BitmapDrawable      
                    && ((BitmapDrawable)tile.data).getBitmap() != null )
                {
                  tile.data.getBitmap().recycle();
                }
                // The index is stepped back because remove(i) shifts the next tile into slot i.
                i--;
              }
            }
            else if ( tiles.get(i).x < topLeft.x || 
                tiles.get(i).x > bottomRight.x || 
                tiles.get(i).y < topLeft.y || 
                tiles.get(i).y > bottomRight.y ) 
            {
              Tile tile = tiles.remove(i);
              tileRemoved = true;
              if ( tile.data instanceof BitmapDrawable 
                  && ((BitmapDrawable)tile.data).getBitmap() != null )
              {
                tile.data.getBitmap().recycle();
              }
              i--;
            }
          }

          // Tiles from a different layer id are dropped. After any removal in this pass,
          // tileRemoved stays true, so later tiles skip this check until the next draw.
          if ( (!tileRemoved) && 
              (tiles.get(i).type != null) &&
              (layer != null) &&
              ((!tiles.get(i).type.equals(layer.getId()))) ) 
          {
            Tile tile = tiles.remove(i);
            tileRemoved = true;
            if ( tile.data instanceof BitmapDrawable
                && ((BitmapDrawable)tile.data).getBitmap() != null )
            {
              tile.data.getBitmap().recycle();
            }
            i--;
          }
        }
        queueSize = tileQueue.size();
      }

      // Wake the tile client if new tiles were queued.
      if ( mapBounds != null  
          && tileQueue.size() > 0 
          && (queueSize != oldQueueSize) )
      {
        // notify() must be called while holding the client's own monitor, the one the client waits
        // on.
        synchronized(client) { 
          client.notify();
        }
      }
    }
  }

  /**
   * This is the thread that is started which goes through the process of retreiving the 
   * tiles for the current map.
   */
  private class TileClient extends Thread {
    private boolean run = true;

    /**
     * Stop the thread from running so it can be destroyed.
     * 
     * @param torf true to run, false to stop
     */
    public void Run(boolean torf){
      run = torf;
    }

    @Override
    public void run() {
      while (run) {
        if ( !showingProgress && layer!=null && currentZoom >= 0 ) {
          if ( tileQueue.size() > 0 ) {
            showingProgress = true;
            EventGenerator.getGenerator().notifyReceivers(new ProgressBarEvent(getContext(), true));
          }
        }
        // The inner loop drains the queue; nextTile() returns null once the queue is empty or when
        // only already-loaded or out-of-bounds tiles remain.
        while (layer!=null && currentZoom>=0) {
          Tile tile = nextTile();

          // If we have no more tiles OR the user changed
          // the layer type while we were sleeping, get out.
          if (tile == null || layer==null) {
            break;
          }
          if ( getAnimationState() == 1 )
          {
            String urlCached = PreferencesManager.getManager().getTileAnimationLink();
            if( urlCached == null ) {
              urlCached = "";
            }
            if( urlCached.length() == 0 ) {
            }

            // The arrays are sized before any download is queued, because AnimatedTileRunnable
            // writes into them by index from pool threads.
            tile.animationData = new BitmapDrawable[animationFrames];
            tile.animationTimeStamps = new long[animationFrames];
            int animFrame = 0;
            int index = 0;
            // With a skip count of 0 this loop never runs, so animated tiles get empty frame
            // arrays. Example: 6 frames with skip 2 request offsets 0, 2, 4, 6, 8 and 10 into
            // slots 0 to 5.
            while(animFrame < (animationFrames * animationSkipCount))
            {
              try {
                urlCached = tileUrl + "?pid=YOUR_PARTNER_ID&width=" + TILE_SIZE + "&height=" 
                + TILE_SIZE + "&as=" + animFrame + "&cid=" + appId + "&lid=" + layer.getId() + "&tx=" + tile.x 
                + "&ty=" + tile.y + "&zm=" + currentZoom;
                String id = layer.getId();

                getAnimatedTile(urlCached, tile, index, id);
              }
              catch(Exception e)
              {
                Log.e("Typhoon", e.getMessage(), e);
              }
              animFrame += animationSkipCount;
              index++;
            }
          }
          else
          {
            try {
              String urlCached = tileUrl + "?pid=YOUR_PARTNER_ID&width=" + TILE_SIZE + "&height=" 
              + TILE_SIZE + "&as=0&cid=" + appId + "&lid=" + layer.getId() + "&tx=" + tile.x + "&ty=" + tile.y 
              + "&zm=" + currentZoom;
              String id = layer.getId();

              getTile(urlCached, tile, id, currentZoom);
            }
            catch (Exception e) {
              Log.e("Typhoon", e.getMessage(), e);
            }
          }

          // Record add to the valid tiles under tile lock.
          synchronized (tileProcessorLock) {
            if ( tiles != null )
              tiles.add(tile);
          }
        }

        // Wait for signal to awaken.
        try {
          synchronized( this ){
            // Waiting releases this monitor, and checkForValidTiles() notifies on it. An interrupt
            // from onDestroy ends the loop.
            wait();
          }
        } catch (InterruptedException e) {
          // If we got interrupt exception, don't run anymore.
          run = false;
        }
      }
    }

    /**
     * This method downloads a tile from the specified location.
     * 
     * @param urlCached
     * @param tile
     * @param id
     * @param zoom
     */
    private void getTile(String urlCached, Tile tile, String id, int zoom) {
      ThreadPoolExecutor executionExecutorPool = DataManager.getManager().getRequestManager().getTileExecutionPool();
      if( !executionExecutorPool.isTerminating()
          && !executionExecutorPool.isShutdown() 
          && !executionExecutorPool.isTerminated()){
        try{
          // The shared queue is trimmed before each still-tile request so that requests for a
          // stale view do not pile up.
          DataManager.getManager().getRequestManager().trimThreadPoolQueue();
          executionExecutorPool.execute(new TileRunnable(urlCached, tile, id));
        } catch (RejectedExecutionException e) {
          LogImpl.getLog().error("TileClient - RejectedExecutionException");
          // A rejected request resets the overlay, dropping all tiles and queued work so they are
          // requested again.
          reset();
        }   
      }
    }

    /**
     * This method is responsible for finding and adding a tile to the thread pool.
     * 
     * @param url
     * @param tile
     * @param index
     * @param id
     */
    private void getAnimatedTile(String url, Tile tile, int index, String id) {

      ThreadPoolExecutor executionExecutorPool = DataManager.getManager().getRequestManager().getTileExecutionPool();
      if( !executionExecutorPool.isTerminating()
          && !executionExecutorPool.isShutdown() 
          && !executionExecutorPool.isTerminated()){
        try{
          executionExecutorPool.execute(new AnimatedTileRunnable(url, tile, index, id));
        } catch (RejectedExecutionException e) {
          LogImpl.getLog().error("TileClient::getAnimatedTile - RejectedExecutionException");
          reset();
        }   
      }
    }

    /**
     * Returns reference to next tile to process, and marks tile as
     *        valid - modifies tile collection, so use locking while
     *        processing.
     * 
     * @return Reference to next tile to process - null if no more to process.
     */
    private Tile nextTile() 
    {
      // Get next valid tile
      Tile retTile = null;
      synchronized(tileProcessorLock)
      {
        // The queue is polled under the tile lock so the duplicate and bounds checks see a
        // consistent tiles list and mapBounds.
        Tile tile;
        while (retTile == null && tileQueue != null && tiles != null && (tile = tileQueue.poll()) != null)
        {
          // Make sure it hasn't already been processed
          boolean found = false;
          for ( final Tile tileCached : tiles )
          {
            if ( tileCached.equals(tile) )
            {
              found = true;
              break;
            }
          }
          if( !found )
          {
            // Make sure it is within bounds, OR we've fallen off the top or bottom of the world
            if( mapBounds!=null )
            {
              if ( mapBounds.left < mapBounds.right )
              {
                if ( (tile.x >= mapBounds.left) && (tile.x <= mapBounds.right)
                    && (tile.y >= mapBounds.top) && (tile.y <= mapBounds.bottom) ) 
                {
                  retTile = tile;
                }
              }
              else
              {
                // ok, we straddle the end of the world in some way. check for
                // tiles near the end of the world edge.
                double numTiles = (int) Math.pow(2, currentZoom);

                if ((tile.y >= mapBounds.top)
                    && (tile.y <= mapBounds.bottom)
                    && (((tile.x >= mapBounds.left) && (tile.x <= numTiles)) 
                        || ((tile.x <= mapBounds.right) && (tile.x >= 0)))) 
                {
                  retTile = tile;
                }
              }
            }
          }
        }
      }
      return retTile;
    }
  }
}
