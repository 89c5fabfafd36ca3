package com.aws.android.lib.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;

import com.aws.android.lib.R;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.location.CurrentLocationChangedEvent;
import com.aws.android.lib.event.location.UserLocationUpdatedEvent;
import com.aws.android.lib.event.maps.CenterToLocationEvent;
import com.aws.android.lib.location.LocationUtils;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.map.MapInterface;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/** 
 * The LocationOverlay draws a pin at the current location. It also allows the user to 
 * long press on the pin, which "grabs" the icon. When the user drags the icon, it moves
 * with the finger. If the user drops the pin over a new location, the location's
 * coordinates are updated to the drop point.  
 */
public class LocationOverlay extends BaseOverlay implements EventReceiver {
 
   /**
    * X-Offset of the pin icon (X constant within the bitmap where the point of the pin
    * is drawn).
    */
   private static final int PIN_X_OFFSET = 3;
   /**
    * Y-Offset of the pin icon (Y constant within the bitmap where the point of the pin
    * is drawn).
    */
   private static final int PIN_Y_OFFSET = 2;
   /**
    * Hit area, relative to the pin's draw point, in which a long press grabs the icon.
    */
   private static final Rect GRAB_AREA = new Rect(-10, -60, 40, 10);
   /**
    * Distance from the map edge within which the off-screen indicator is drawn as a
    * corner or top/bottom arrow.
    */
   private static final int ANGLE_THRESHOLD = 50;
   /**
    * Size of the angle arrow (in pixels - assumes the arrow is at least this size).
    */
   private static final int ARROW_SIZE = 25;
   /**
    * Spacing between indicator and edge of screen.
    */
   private static final int EDGE_SPACING = 5;
   /**
    * Spacing between indicator and top edge of screen.
    */
   private static final int TOP_EDGE_SPACING = 35;
   /**
    * Spacing between indicator and bottom edge of screen.
    */
   private static final int BOTTOM_EDGE_SPACING = 40;
   /**
    * How much to "blow up" the pin when it is in a grabbed state.
    */
   private static final double BLOW_UP_AMOUNT = 1.0;
   /**
    * Vertical distance the grabbed icon is drawn above the touch point.
    */
   private static final int GRAB_Y_OFFSET = 70;
   /**
    * Handler for calling the stop animation callback on the UI thread.
    */
   private final Handler handler = new Handler();
   
   /**
    * The location icon.
    */
   private Bitmap locIcon;
   
   /**
    * The user location icon.
    */
   private Bitmap userIcon;
   /**
    * Current location of the icon (null if no icon to be drawn).
    */
   private GeoPoint location;
   /**
    * Whether the location is the user's location (if so use different icon).
    */
   private boolean isUser;
   /**
    * Location overlay's location id.
    */
   private long locationId;
   /**
    * Icon bounds for drawing the user icon.
    */
   private Rect userIconBounds;
   /**
    * Icon bounds for drawing the location icon.
    */
   private Rect locIconBounds;
   /**
    * Antialiasing paint for drawing the edge
    */
   private Paint edgePaint;
   /**
    * Rect used for drawing (optimization to prevent GC)
    */
   private Rect grabIconDraw = new Rect();
   /** 
    * Animator for the icon.
    */
   private IconAnimator animator;
   /**
    * Mouse down point to determine if click has occurred.
    */
   private Point mouseDownPt = new Point(0, 0);
   /**
    * Current draw point (to prevent GC).
    */
   private Point drawPoint = new Point();
   /**
    * Current grab region for detecting long presses and hit detection - 0,0 is assumed translation
    * here.
    */
   private Rect grabRect = new Rect();
   /**
    * Flag to indicate that we are in the middle of a user grabbing.
    */
   private boolean grabbing = false;
   /**
    * The position of the grab.
    */
   private Point grabPoint = new Point();
   /**
    * Rect containing points and arrow translation.
    */
   private Rect arrowRect = new Rect();
   /**
    * Construct the location overlay.
    * 
    * @param context - the context.
    * @param mapView - the map view.
    * @param legendOverlay - the legend overlay.
    */
   public LocationOverlay(Context context, MapInterface mapView, LegendOverlay legendOverlay) {
      
      // Registers for location events here, so onDestroy must run to remove this receiver;
      // otherwise the generator keeps a reference to the overlay.
      super(context, mapView);
      EventGenerator.getGenerator().addEventReceiver(this);
      userIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.my_location);
      locIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin);
      userIconBounds = new Rect(0, 0, userIcon.getWidth(), userIcon.getHeight());
      locIconBounds = new Rect(0, 0, locIcon.getWidth(), locIcon.getHeight());
      edgePaint = new Paint();
      edgePaint.setAntiAlias(true);
      edgePaint.setColor(Color.DKGRAY);
      edgePaint.setStyle(Paint.Style.FILL);
      // Fields and icons must be set before this call, because the pin state comes from whatever
      // current location exists at construction time.
      pinLocation();
   }
   /**
    * Set the location of the location pin to the current location, if there is a current location.
    */
   private void pinLocation() {
      
      Location loc = LocationManager.getManager().getCurrentLocation();
      if (loc != null) {
         // Converts degrees to the microdegree integers that GeoPoint uses; for example, 42.3601
         // becomes 42360100 (float precision may shift the last digits).
         location = new GeoPoint((int) (loc.getCenterLatitude()*1E6f), (int) (loc.getCenterLongitude()*1E6f));
         isUser = LocationManager.getManager().isMyLocation(loc);
         locationId = loc.getId();
      }
      else {
         // A null location means draw() shows nothing and a long press can never grab, since
         // grabRect stays empty.
         location = null;
      }   
   }
   /**
    * Set the location of the location pin explicitly.
    *  
    * @param lat - latitude.
    * @param lon - longitude.
    */
   public void pinLocation(double lat, double lon) {
      
      // Only the position changes here; isUser and locationId keep the values from the last
      // current-location lookup, so a later drop updates that location's id.
      location = new GeoPoint((int) (lat*1E6f), (int) (lon*1E6f));
   }
   /**
    * Make sure we unregister from events.
    */
   public void onDestroy() {

      super.onDestroy();
      if(animator!=null) {
         // Interrupting makes the animator thread return without posting onAnimationEnd, so no
         // update runs after destruction.
         animator.interrupt();
      }
      EventGenerator.getGenerator().removeEventReceiver(this);
   }
   /** 
    * Handle event if it is a user location updated or current location changed event.
    * This keeps the location overlay synchronized with the current location.
    * 
    * @param event - the event to check.
    */
   public void handleEvent(Event event) {
      
      if((event instanceof UserLocationUpdatedEvent) ||
         (event instanceof CurrentLocationChangedEvent)) {            
         // Rereads the whole pin state, which replaces any explicit position set with
         // pinLocation(lat, lon).
         pinLocation();
      }
   }
   /**
    * Handle touch events: taps on the off-screen indicator and dragging of a grabbed pin.
    * 
    * @param event - the motion event.
    * @param map - the map view this overlay paints on.
    * @return whether we consume the touch event here.
    */
   public boolean onTouchEvent(MotionEvent event, MapView map) {

      boolean eventConsumed = false;
      // All touches pass through untouched while the drop animation runs; grabbing is cleared only
      // when it ends.
      if(animator==null) {
         if(!grabbing) {
            if(event.getAction()==MotionEvent.ACTION_DOWN) {
               if(arrowRect.contains((int)event.getX(), (int)event.getY())) {
                  // The recorded down point later tells a tap on the indicator apart from an up
                  // that ends a drag, because a drag resets it to 0,0.
                  mouseDownPt.set((int)event.getX(), (int)event.getY());
                  eventConsumed = true;
               }
            }
            else if(event.getAction()==MotionEvent.ACTION_UP) {
               if(arrowRect.contains((int)event.getX(), (int)event.getY())) {
                  // A down point of exactly 0 on either axis also counts as "no press", so a tap
                  // at the very screen edge is ignored.
                  if(mouseDownPt.x!=0 && mouseDownPt.y!=0) {
                     pinLocation();
                     Location loc = LocationManager.getManager().
                                 getCurrentLocation();
                     if (loc != null) {
                        EventGenerator.getGenerator().notifyReceivers
                           (new CenterToLocationEvent(this, 
                              (int) (loc.getCenterLatitude() * 1E6f), 
                              (int) (loc.getCenterLongitude() * 1E6f), 10, false));
                        // The event is consumed only when a current location exists, which lets an
                        // up with no location fall through to the map.
                        eventConsumed = true;
                     }
                  }
               }
               mouseDownPt.set(0, 0);
            }
         }
         else {
            if(event.getAction()==MotionEvent.ACTION_MOVE) {
               // Any move clears the recorded down point, so the up that ends a drag cannot be
               // taken as a tap on the indicator.
               mouseDownPt.set(0, 0);
               grabPoint.set((int)event.getX(), (int)event.getY());
            }
            else if(event.getAction()==MotionEvent.ACTION_UP) {
               // make sure an animation occurs to take the icon to the point
               animator = new IconAnimator(new Point(grabPoint.x, grabPoint.y - GRAB_Y_OFFSET +
                                           locIcon.getHeight() - 2), grabPoint);
               // The animation starts at the on-screen position of the lifted icon (touch point
               // minus GRAB_Y_OFFSET, plus icon height) and falls to the finger. Example: with y
               // 400 and an icon 40 high, it starts at 368 and moves to 400.
               animator.start();
               mouseDownPt.set(0, 0);
            }
            // While grabbing, every touch is consumed, so the map does not pan during a drag.
            eventConsumed = true;
         }
      }
      return eventConsumed;
   }
   /**
    * Do processing after animation is complete.
    */
   private void onAnimationEnd() {
      
      // Clearing the animator first lets touches work again before the location update below.
      animator = null;
      GeoPoint p = ((MapView) getMapView()).getProjection().fromPixels
         (grabPoint.x, grabPoint.y);
      // A point of exactly 0,0 is treated as "no location", matching draw(), so it is never
      // written back.
      if (location != null && !(location.getLatitudeE6() == 0 && location.getLongitudeE6() == 0))
      {
         LocationUtils.updateLocationLatLon(locationId, p.getLatitudeE6(), p.getLongitudeE6());
         // Reloads the pin from the manager, so the drawn icon follows the stored value and not
         // the raw drop pixel.
         pinLocation();
      }
      // Grabbing ends last, so draw() never shows the idle icon at the old spot between the update
      // and the reload.
      grabbing = false;
   }
   /**
    * Draw the location pin at the specified location.
    * 
    * @param canvas - the canvas to draw on.
    * @param mapView - the map view.
    * @param shadow - whether we are drawing the shadow.
    * @param when - when drawing began.
    */
   public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
      
      if(!shadow) {  
         // draw the icon at the current location
         if(location!=null && !(location.getLatitudeE6()==0 && location.getLongitudeE6()==0)) {
            if(!grabbing) {
               mapView.getProjection().toPixels(location, drawPoint);            
               // The legend and timestamp bars cover the top of the map, so a point under them
               // counts as off screen and gets the edge indicator.
               int timeStampHeight = getMapView().getLegendHeight() + 
                  getMapView().getTimestampHeight();
               if(drawPoint.x>=0 && (drawPoint.y>=timeStampHeight) && 
                     drawPoint.x<=mapView.getWidth() && drawPoint.y<=mapView.getHeight()) {
                  // The hit area is only refreshed while the pin is visible; the off-screen branch
                  // empties it so a long press cannot grab an unseen pin.
                  grabRect.set(drawPoint.x + GRAB_AREA.left, drawPoint.y + GRAB_AREA.top, 
                        drawPoint.x + GRAB_AREA.right, drawPoint.y + GRAB_AREA.bottom);                      
                  if(isUser) {
                     // The user icon is centred horizontally on the point, while the pin bitmap is
                     // anchored by its tip offsets below.
                     canvas.drawBitmap(userIcon, drawPoint.x - userIcon.getWidth()/2, 
                                       drawPoint.y - userIcon.getHeight() + EDGE_SPACING, null);
                  }
                  else {
                     canvas.drawBitmap(locIcon, drawPoint.x - PIN_X_OFFSET, 
                                       drawPoint
                                          .y -
                                       locIcon.getHeight
                                          () +
                                       PIN_Y_OFFSET, null);
                  }
               }
               else {
                  grabRect.setEmpty();                  
                  Path p = new Path();
                  // draw an arrow at the map edge that points in the direction of
                  // the off-screen location
                  int edgeX = drawPoint.x;
                  int edgeY = drawPoint.y;
                  // These clamps put the arrow tip inside the visible area; the top is clamped to
                  // the bars' height without extra spacing.
                  if(edgeX<0) edgeX=EDGE_SPACING; 
                  if(edgeY<timeStampHeight) edgeY=timeStampHeight; 
                  if(edgeX>mapView.getWidth()) edgeX=mapView.getWidth() - EDGE_SPACING;
                  if(edgeY>mapView.getHeight()) edgeY=mapView.getHeight() - BOTTOM_EDGE_SPACING;
                  p.moveTo(edgeX, edgeY);
                  int circleCenterX = 0;
                  int circleCenterY = 0;
                  // The branch order matters: corners are tested before plain edges, and the last
                  // branch (right) takes every remaining case.
                  if(drawPoint.x<ANGLE_THRESHOLD && 
                     drawPoint.y<ANGLE_THRESHOLD) {
                     // top left
                     p.lineTo(edgeX+ARROW_SIZE, edgeY+(ARROW_SIZE/3));
                     p.lineTo(edgeX+(ARROW_SIZE/3), edgeY+ARROW_SIZE);
                     circleCenterX = edgeX+29;
                     circleCenterY = edgeY+29;
                     // A 58-pixel box spans the arrow and the circle of radius ARROW_SIZE centred
                     // 29 pixels in on each axis; it is the tap target in onTouchEvent.
                     arrowRect.set(edgeX, edgeY, edgeX+58, 
                           edgeY+58);
                  }
                  else if(drawPoint.x<mapView.getWidth()-ANGLE_THRESHOLD && 
                           drawPoint.y<ANGLE_THRESHOLD) {
                     // top
                     p.lineTo(edgeX+(ARROW_SIZE/2), edgeY+ARROW_SIZE);
                     p.lineTo(edgeX-(ARROW_SIZE/2), edgeY+ARROW_SIZE);
                     circleCenterX = edgeX;
                     // 41 is ARROW_SIZE plus about two thirds of it, which sets the circle just
                     // past the arrow base at edgeY + 25.
                     circleCenterY = edgeY+41;
                     arrowRect.set(edgeX-ARROW_SIZE, edgeY, edgeX+ARROW_SIZE, 
                           edgeY+ARROW_SIZE*3);
                  }
                  else if(drawPoint.y<ANGLE_THRESHOLD) {
                     // top right
                     p.lineTo(edgeX-ARROW_SIZE, edgeY+(ARROW_SIZE/3));
                     p.lineTo(edgeX-(ARROW_SIZE/3), edgeY+ARROW_SIZE);
                     circleCenterX = edgeX-29;
                     circleCenterY = edgeY+29;
                     arrowRect.set(edgeX-58, edgeY, edgeX, 
                           edgeY+58);
                  }        
                 
                  else if(drawPoint.x<ANGLE_THRESHOLD &&
                           drawPoint.y>mapView.getHeight()-ANGLE_THRESHOLD) {
                     // bottom left
                     p.lineTo(edgeX+ARROW_SIZE, edgeY-(ARROW_SIZE/3));
                     p.lineTo(edgeX+(ARROW_SIZE/3), edgeY-ARROW_SIZE);
                     circleCenterX = edgeX+29;
                     circleCenterY = edgeY-29;
                     arrowRect.set(edgeX, edgeY-58, 
                           edgeX+58, edgeY);
                  }        
                  else if(drawPoint.x<mapView.getWidth()-ANGLE_THRESHOLD &&
                           drawPoint.y>mapView.getHeight()-ANGLE_THRESHOLD) {
                     // bottom
                     p.lineTo(edgeX+(ARROW_SIZE/2), edgeY-ARROW_SIZE);
                     p.lineTo(edgeX-(ARROW_SIZE/2), edgeY-ARROW_SIZE);
                     circleCenterX = edgeX;
                     circleCenterY = edgeY-41;
                     arrowRect.set(edgeX-ARROW_SIZE, edgeY-ARROW_SIZE*3,
                           edgeX+ARROW_SIZE, edgeY);
                  }        
                  else if(drawPoint.y>mapView.getHeight()-ANGLE_THRESHOLD) {
                     // bottom right
                     p.lineTo(edgeX-ARROW_SIZE, edgeY-(ARROW_SIZE/3));
                     p.lineTo(edgeX-(ARROW_SIZE/3), edgeY-ARROW_SIZE);
                     circleCenterX = edgeX-29;
                     circleCenterY = edgeY-29;
                     arrowRect.set(edgeX-58, edgeY-58,
                           edgeX, edgeY);
                  }          
                  else if(drawPoint.x<ANGLE_THRESHOLD) {
                     // left
                     p.lineTo(edgeX+(ARROW_SIZE), edgeY+(ARROW_SIZE/2));
                     p.lineTo(edgeX+ARROW_SIZE, edgeY-(ARROW_SIZE/2));
                     circleCenterX = edgeX+41;
                     circleCenterY = edgeY;
                     arrowRect.set(edgeX, edgeY-ARROW_SIZE, edgeX+ARROW_SIZE*3,
                           edgeY+ARROW_SIZE);
                  }
                  else {
                     // right
                     p.lineTo(edgeX-(ARROW_SIZE), edgeY+(ARROW_SIZE/2));
                     p.lineTo(edgeX-(ARROW_SIZE), edgeY-(ARROW_SIZE/2));
                     circleCenterX = edgeX-41;
                     circleCenterY = edgeY;
                     arrowRect.set(edgeX-ARROW_SIZE*3, edgeY-ARROW_SIZE,
                           edgeX, edgeY+ARROW_SIZE);
                  }
                  // The arrow and circle are drawn first so the icon is painted on top, inside the
                  // circle.
                  canvas.drawPath(p, edgePaint);
                  canvas.drawCircle(circleCenterX, circleCenterY, ARROW_SIZE, edgePaint);    
                  if(isUser) {
                     canvas.drawBitmap(userIcon, circleCenterX-userIcon.getWidth()/2, 
                           circleCenterY-userIcon.getHeight()/2, null);
                  }
                  else {
                     canvas.drawBitmap(locIcon, circleCenterX-PIN_X_OFFSET, 
                             circleCenterY-locIcon.getHeight()/2, null);
                  }
               }
            }
            else {
               if(animator==null) {
                  int drawX = 0;
                  int drawY = 0;
                  if(isUser) {
                     drawX = grabPoint.x - userIcon.getWidth()/2;
                     drawY = grabPoint.y - GRAB_Y_OFFSET;
                     // With BLOW_UP_AMOUNT 1.0 the grabbed icon is stretched by its full size on
                     // every side, so it is drawn at three times its width and height.
                     grabIconDraw.set(drawX - 
                        (int)(userIcon.getWidth()*BLOW_UP_AMOUNT), drawY -
                        (int)(userIcon.getHeight()*BLOW_UP_AMOUNT),
                        drawX + userIcon.getWidth() +
                        (int)(userIcon.getWidth()*BLOW_UP_AMOUNT), drawY +
                         userIcon.getHeight() +
                        (int)(userIcon.getHeight()*BLOW_UP_AMOUNT));
                     canvas.drawBitmap(userIcon, userIconBounds, grabIconDraw, null);
                  }
                  else {
                     drawX = grabPoint.x - PIN_X_OFFSET;
                     drawY = grabPoint.y - GRAB_Y_OFFSET;
                     grabIconDraw.set(drawX - 
                        (int)(locIcon.getWidth()*BLOW_UP_AMOUNT), drawY -
                           (int)(locIcon.getHeight()*BLOW_UP_AMOUNT), 
                           drawX + locIcon.getWidth() +
                           (int)(locIcon.getWidth()*BLOW_UP_AMOUNT), drawY +
                            locIcon.getHeight() +
                           (int)(locIcon.getHeight()*BLOW_UP_AMOUNT));
                     canvas.drawBitmap(locIcon, locIconBounds, grabIconDraw, null);
                  }
               }
               else {
                  // The thread changes this point while the UI thread reads it; a frame may show a
                  // position one step old.
                  Point curPos = animator.getCurrentPosition();
                  if(isUser) {
                     canvas.drawBitmap(userIcon, curPos.x - userIcon.getWidth()/2, 
                        curPos.y - userIcon.getHeight() + EDGE_SPACING, null);                     
                  }
                  else {
                     canvas.drawBitmap(locIcon, curPos.x - PIN_X_OFFSET, 
                        curPos.y - locIcon.getHeight() + PIN_Y_OFFSET, null);                     
                  }                                    
               }
            }
         }
      }
      // Returning false asks for no further animated redraw; the animator calls setRepaintRequired
      // itself.
      return false;
   }
   /**
    * Method to implement MapOverlay - not used.
    */
   public void setAlpha(int value) {
      
   }
   /**
    * Override to do our icon grabbing.
    * 
    * @param x - x coordinate of the motion event.
    * @param y - y coordinate of the motion event.
    * @return - whether to consume the long press.
    */
   public boolean onLongPress(int x, int y) {

      boolean consume = false;
      // A long press inside the hit area is consumed even when the pin can't be dragged, so the
      // map doesn't react to it.
      if(grabRect.contains(x, y)) {
         consume = true;
         // The pin can only be dragged when the current location is not the user's own location.
         if(!LocationManager.getManager().isMyLocation(LocationManager.getManager().
                                                         getCurrentLocation())) {
            grabbing = true;
            grabPoint.set(x, y);
            // Redraws at once, so the enlarged grabbed icon shows before the first move.
            getMapView().invalidateMap();
         }
      }
      return consume;
   }
   /**
    * Animates the dropped icon down to the drop point.
    */
   class IconAnimator extends Thread {
      
      private Point current;
      private Point end;
      /**
       * 2 pixels every 10 ms gives about 200 pixels per second. Because it only ever adds, a start
       * below the end point loops until the y values meet.
       */
      private static final int ANIMATION_STEP = 2;
      
      public Point getCurrentPosition() {
         
         return current;
      }
      public IconAnimator(Point start, Point end) {
         
         this.current = new Point(start);
         this.end = end;       
      }
      public void run() {
         
         while(true) {
            if(current.y!=end.y) {
               current.y +=ANIMATION_STEP;
               // Clamping stops an overshoot from skipping over end.y, which would make the loop
               // run forever.
               if(current.y>end.y)
                  current.y = end.y;
            }
            else {
               break;
            }
            getMapView().setRepaintRequired();
            try {
               sleep(10);              
            }
            catch(InterruptedException ex) {
               return;
            }
         }
         
         // onAnimationEnd touches the projection and overlay state, so it is posted to the handler
         // made on the constructing (UI) thread and not run here.
         handler.post
            (               
               new Runnable() {
                  /**
                   * Run on UI thread when finished.
                   */
                  public void run() 
                  {
                     onAnimationEnd();
                  }
               }
           );
      }
   }
}
