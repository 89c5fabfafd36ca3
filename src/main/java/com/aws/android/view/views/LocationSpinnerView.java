package com.aws.android.view.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.aws.android.lib.ActivePane;
import com.aws.android.lib.R;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.location.LocationFixFailedEvent;
import com.aws.android.lib.event.main.PageCountEvent;
import com.aws.android.lib.event.maps.CenterToLocationEvent;
import com.aws.android.app.ui.location.MyLocationsActivity;
import com.aws.android.lib.view.views.TextView;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.Util;
import com.aws.me.lib.manager.loc.LocationChangedListener;
import com.aws.me.lib.manager.loc.LocationManager;

/**
 * The main location spinner view displays the users saved locations, and allows
 * the user to click and select and saved location.
 * 
 *
 */
public class LocationSpinnerView extends View implements EventReceiver,
        LocationChangedListener
{
    private int anchor;

    private int logoOffset;

    // If scrolling, then we offset the view to give a nice scrolling animation.
    private int offset;

    // boolean controlling if we are animating
    private boolean animating;

    // Various strings to display for the current location, the previous
    // location, the next location and the areas
    private String currentLocationString, nextLocationString, previousLocationString,
            currentAreaString;

    // Text sizes in the view
    private static final int LOCATION_TEXT_SIZE = 20;

    private static final int AREA_TEXT_SIZE = 12;

    // arrows
    private Bitmap leftArrow, rightArrow;

    // spacing to allow for arrows
    private static final int ARROW_OFFSET = 5;

    // when clicking extend the area these many pixels for arrow
    private static final int ARROW_THRESHOLD = 30;

    // paint to draw city location
    private Paint locationPaint;

    // paint to draw area location.
    private Paint areaPaint;

    // width of certain strings that are displayed.
    private int currentTextWidth, nextTextWidth, previousTextWidth;

    // threshold allowed for a selection
    private static final int SELECT_THRESHOLD = 10;

    // The y bounds of the text
    private int textBottom;

    // The width of the whole view
    private int viewWidth;

    // The location count
    private int locationCount;

    // The height of the view.
    public static int viewHeight;



    // The threshold by which you need to move the view to get to the next/previous location.
    private int switchThreshold;

    // Used for the animation.
    private LocationViewAnimator animator;

    // reference to ourself.
    private LocationSpinnerView view = this;

    // Did location fix fail event happen?
    private boolean locatingFailed = false;

    /**
     * This becomes true once a touch moves SELECT_THRESHOLD pixels or more from its anchor. A
     * later release is then not treated as a tap, even if the finger returns near its start.
     */
    private boolean locationListFail = false;

    /**
     * Constructor - sets up default settings.
     * @param context the current context.
     */
    public LocationSpinnerView(Context context)
    {
        super(context);

        // init the strings
        offset = 0;
        logoOffset = 0;
        animating = false;
        currentLocationString = "";
        nextLocationString = "";
        previousLocationString = "";
        currentAreaString = "";

        // Set up the view adjusted to screen density.
        viewHeight = (int) (46 * Util.getAdjustedScreenDensity(context));
        setBackgroundResource(R.drawable.bar_grey_round_right_corners);

        // decode resources
        leftArrow = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.left_arrow);
        rightArrow = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.right_arrow);

        // location paint
        locationPaint = new Paint();
        locationPaint.setAntiAlias(true);
        locationPaint.setTextSize(LOCATION_TEXT_SIZE * Util.getAdjustedScreenDensity(getContext()));
        locationPaint.setColor(Color.WHITE);
        locationPaint.setTypeface(TextView.getBoldCondensedTypeface(context));

        // area paint
        areaPaint = new Paint();
        areaPaint.setAntiAlias(true);
        areaPaint.setTextSize(AREA_TEXT_SIZE * Util.getAdjustedScreenDensity(getContext()));
        areaPaint.setColor(0xFF909090);
        areaPaint.setTypeface(TextView.getNormalTypeface(context));
        
        // This is the baseline shift used to center the single-line text vertically: the font's
        // descent below the baseline plus 3 pixels.
        textBottom = (int) locationPaint.getFontMetrics().bottom + 3;

        EventGenerator generator = EventGenerator.getGenerator();

        // use the manager to get the number of saved locations
        locationCount = LocationManager.getManager().getNumOfSavedLocations();

        // if mylocation enabled, we add it to the location count.
        if (LocationManager.getManager().isMyLocationEnabled() == 1)
        {
            locationCount++;
        }


        // refresh the location strings
        refreshLocationStrings();

        // center the maps to the current location
        Location current = LocationManager.getManager().getCurrentLocation();
        // The map is only recentred when the Map pane is active. Degrees are sent as integer
        // microdegrees, so for example 40.5 becomes 40500000, at zoom level 10.
        if (current != null && generator != null && ActivePane.getActivePane().equalsIgnoreCase("Map"))
        {
            int zoomLevel = 10;
            generator.notifyReceivers(new CenterToLocationEvent(this,
                    (int) (current.getCenterLatitude() * 1000000),
                    (int) (current.getCenterLongitude() * 1000000), zoomLevel, false));
        }

        // start the animator
        animator = new LocationViewAnimator();
        // The animator thread starts right away and lives until onDestroy. It sleeps in wait()
        // until a touch release needs an animation.
        animator.start();

        if (generator != null)
            generator.addEventReceiver(this);
        LocationManager.getManager().addLocationChangedListener(this);
    }

    /**
     * Stops the animator and unregisters the listeners.
     */
    public void onDestroy()
    {
        // abort() stops the loop from running again, and interrupt() wakes the thread if it is
        // blocked in wait() or sleep(). Both are needed for the thread to end promptly.
        animator.abort();
        animator.interrupt();
        animator = null;

        EventGenerator generator = EventGenerator.getGenerator();
        if (generator != null)
        {
            generator.removeEventReceiver(this);
        }
        LocationManager.getManager().removeLocationChangedListener(this);
    }

    public static int getViewHeight() {
        return viewHeight;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // each view gets about a third of the screen.
        switchThreshold = w / 3;
        viewWidth = w;

        // recalculate those widths
        currentLocationString = checkString(currentLocationString, false);
        currentTextWidth = (int) locationPaint.measureText(currentLocationString);

        previousLocationString = checkString(previousLocationString, false);
        previousTextWidth = (int) locationPaint.measureText(previousLocationString);

        nextLocationString = checkString(nextLocationString, false);
        nextTextWidth = (int) locationPaint.measureText(nextLocationString);

    }

    /**
     * Shortens the string with "..." if it is wider than the space between the arrows.
     * @param string - The string to check for width.
     * @param areaString - Is this an area string
     * @return a compressed string based on the width.
     */
    private String checkString(String string, boolean areaString)
    {
        if (viewWidth != 0)
        {
            // The space for text is the view width minus both arrows minus four arrow gaps scaled
            // by density. For example: 480 − 20 − 20 − 5×1.5×4 = 410.
            int width = (int) (viewWidth
                    - rightArrow.getWidth()
                    - leftArrow.getWidth() - (ARROW_OFFSET * Util.getScreenDensity(getContext()) * 4));

            // we substring if needed.
            if (areaString)
            {
                if (areaPaint.measureText(string) > width)
                {
                    String temp = "";
                    // Characters are added until the text plus "..." reaches the width, so the
                    // result can be one character wider than the limit. Before any width is known
                    // (viewWidth 0), strings are returned unchanged.
                    while (areaPaint.measureText(temp + "...") < width)
                        temp = temp + string.charAt(temp.length());

                    temp += "...";
                    string = temp;
                }
            }
            else if (locationPaint.measureText(string) > width)
            {
                String temp = "";
                while (locationPaint.measureText(temp + "...") < width)
                    temp = temp + string.charAt(temp.length());

                temp += "...";
                string = temp;
            }
        }

        return string;
    }

    /**
     * Grabs the updated location strings.
     */
    private void refreshLocationStrings()
    {
        Location currentLocation = LocationManager.getManager().getCurrentLocation();
        int currentIndex = 0;

        if (currentLocation != null)
        {
            currentIndex = currentLocation.getIndex();

            // grab num of saved locations, and add one if mylocation enabled.
            int savedNum = LocationManager.getManager().getNumOfSavedLocations();
            
            // no saved locations, so show "My Location" while locating.
            if ( savedNum == 0 ) {
                // TODO: hardcoded My Location string
                locationCount = 0;
                currentLocationString = "My Location";
                currentAreaString = getContext().getString(R.string.location_locating);
            }
            else {
                
                if (LocationManager.getManager().isMyLocationEnabled() == 1)
                    savedNum++;
                locationCount = savedNum;

                currentLocationString = currentLocation.getUsername();

                // if this is my location and it has no position yet, then show you are locating.
                if (currentLocation.getUsername() != null && 
                        LocationManager.getManager().isMyLocation(currentLocation) && 
                        currentLocation.getCenterLatitude() == 0 && 
                        currentLocation.getCenterLongitude() == 0)
                {
                    if (locatingFailed)
                    {
                        currentAreaString = getContext().getString(R.string.locating_failed);
                    }
                    else
                    {
                        currentAreaString = getContext().getString(R.string.location_locating);
                    }
                }
                else if (currentLocation.getUsername() == null || currentLocation.getUsername().compareToIgnoreCase("") == 0) {
                    // Location has no valid name, so let's take "My Location" //
                    currentLocationString = "My Location";
                    currentAreaString = getContext().getString(R.string.location_locating);
                }
                else
                {
                    if (LocationManager.getManager().isMyLocation(currentLocation))
                    {
                        currentAreaString = currentLocation.toString();
                    }
                    else
                    {
                        currentAreaString = currentLocation.getLocationName();
                    }


                    // Area text is never left null, because checkString and the draw calls measure
                    // it.
                    if (currentAreaString == null)
                    {
                        currentAreaString = "";
                    }
                }
            }

        }
        else
        {
            locationCount = 0;
            if (LocationManager.getManager().isMyLocationEnabled() == 0)
            {
                currentLocationString = "My Location";
                currentAreaString = getContext().getString(R.string.location_locating);
            }
            else
            {
                currentLocationString = "";
                currentAreaString = "";
            }
        }

        currentLocationString = checkString(currentLocationString, false);
        currentTextWidth = (int) locationPaint.measureText(currentLocationString);

        // There is a previous neighbor only at index 1 or higher. The next neighbor is asked for
        // by index, and a null result leaves its string empty.
        int previousInt = currentIndex - 1;

        // previous string, only if there is a previous index
        if (previousInt >= 0)
        {
            Location previousLocation = LocationManager.getManager().getLocationByIndex(previousInt);

            if (previousLocation != null)
            {
                previousLocationString = previousLocation.getUsername();
                previousLocationString = checkString(previousLocationString, false);
                previousTextWidth = (int) locationPaint.measureText(previousLocationString);
            }
            else
            {
                // An empty string means there is no neighbor on that side. The touch and drawing
                // code rely on this to block dragging and to hide the arrow.
                previousLocationString = "";
            }
        }
        else
        {
            previousLocationString = "";
        }

        // next string
        int nextInt = currentIndex + 1;

        Location nextLocation = LocationManager.getManager().getLocationByIndex(nextInt);

        if (nextLocation != null)
        {
            nextLocationString = nextLocation.getUsername();
            nextLocationString = checkString(nextLocationString, false);
            nextTextWidth = (int) locationPaint.measureText(nextLocationString);
        }
        else
        {
            nextLocationString = "";
        }
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result = false;

        // if this is enabled
        if (isEnabled())
        {
            // if we are currently animating, only pass the event on.
            if (animating)
            {
                result = super.onTouchEvent(event);
            }
            else
            {
                // grab the current location and the index.
                Location currentLocation = LocationManager.getManager().getCurrentLocation();
                if (currentLocation != null)
                {
                    int currentLocationIndex = currentLocation.getIndex();

                    // down event to set the spot
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        locationListFail = false;
                        anchor = (int) event.getX();
                    }

                    // move we handle this.
                    if (event.getAction() == MotionEvent.ACTION_MOVE)
                    {
                        if ( Math.abs(anchor - (int) event.getX()) >= SELECT_THRESHOLD ) {
                            locationListFail = true;
                        }
                        
                        // only scroll toward a side that has a location.
                        if ((int) event.getX() < anchor && !"".equals(nextLocationString)
                                || (int) event.getX() > anchor && !"".equals(previousLocationString))
                        {
                            offset = (int) event.getX() - anchor;
                        }

                        // moving into main map.
                        if ((int) event.getY() > viewHeight + 100)
                        {
                            return result;
                        }

                        invalidate();
                    }
                    else if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // the view was barely moved, so treat it as a tap
                        if (Math.abs(offset) < SELECT_THRESHOLD)
                        {

                            int distance = (int) event.getX() - anchor;

                            // tap detection
                            if (!locationListFail &&
                                    distance > -SELECT_THRESHOLD && 
                                    distance < SELECT_THRESHOLD) {
                                
                                // select the next one
                                if (!animating && Math.abs(offset) < SELECT_THRESHOLD
                                        && !"".equals(nextLocationString)
                                        && event.getX() > getWidth() - ARROW_OFFSET
                                                - rightArrow.getWidth() - ARROW_THRESHOLD)
                                {
                                    saveCurrentLocation(currentLocationIndex + 1);

                                }

                                // select the previous one
                                else if (!animating && Math.abs(offset) < SELECT_THRESHOLD
                                        && !"".equals(previousLocationString)
                                        && event.getX() > logoOffset
                                        && event.getX() < logoOffset + ARROW_OFFSET
                                                + leftArrow.getWidth() + ARROW_THRESHOLD)
                                {
                                    saveCurrentLocation(currentLocationIndex - 1);
                                }

                                // launch an activity
                                else if ( event.getX() > logoOffset )
                                {

                                    // A tap in the middle opens the location list, with an extra
                                    // that marks the call as coming from the app.
                                    Intent intent = new Intent(getContext(),
                                            MyLocationsActivity.class);
                                    intent.putExtra(getContext().getString(com.facebook.android.R.string.called_from_app), true);
                                    getContext().startActivity(intent);
                                }
                            }
                        }
                        else
                        {
                            // When a drag ends below the bar, the offset is dropped at once
                            // instead of switching.
                            if ((int) event.getY() > viewHeight + 100)
                            {
                                offset = 0;
                            }
                            // select the next location
                            else if (offset < -switchThreshold)
                            {
                                saveCurrentLocation(currentLocationIndex + 1);
                                // The current location switches, and the offset is shifted by a
                                // full width so the new center slides in from where it was shown.
                                // For example, −200 on a 480-pixel view becomes 280, which then
                                // eases to 0.
                                offset += viewWidth;
                            }
                            // select the previous location
                            else if (offset > switchThreshold)
                            {
                                saveCurrentLocation(currentLocationIndex - 1);
                                offset -= viewWidth;
                            }

                        }

                        // set animating to true, and notify animator
                        animating = true;

                        if (animator != null)
                        {
                            // notify() must be called while holding the animator's monitor, or it
                            // throws IllegalMonitorStateException.
                            synchronized (animator)
                            {
                                animator.notify();
                            }
                        }
                    }
                }
                result = super.onTouchEvent(event);
            }
        }
        return result;
    }

    /**
     * 
     * Saves the location index. And notifies that the page count has been
     * updated.
     */
    private void saveCurrentLocation(int locationIndex)
    {
        // An index outside the list yields null, which leaves the current location as it is and
        // sends no PageCountEvent.
        Location location = LocationManager.getManager().getLocationByIndex(locationIndex);
        if (location != null)
        {
            LocationManager.getManager().saveCurrentLocation(location.getId());
            // This assumes a generator exists. Unlike the other call sites, there is no null check
            // here.
            EventGenerator.getGenerator().notifyReceivers(new PageCountEvent(this));
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // set the offset for where the text will start
        int textOffset;
        if (locationCount > 1)
            textOffset = offset;
        else
            textOffset = 0;

        // Unlike checkString, this width does not scale ARROW_OFFSET by density. It only decides
        // whether the name is shifted right by the left arrow's width.
        int areaFullWidth = viewWidth
                - rightArrow.getWidth()
                - leftArrow.getWidth() - (ARROW_OFFSET * 4);

        int leftX = getWidth();
        String currentAreaStringVal = checkString(currentAreaString, true);

        // center string
        if ("".equals(currentAreaStringVal))
        {
            if (locationPaint.measureText(currentLocationString) > areaFullWidth)
            {
                canvas.drawText(
                        currentLocationString,
                        logoOffset + leftX / 2 - currentTextWidth / 2
                                + textOffset
                                + leftArrow.getWidth(),
                        viewHeight / 2 + textBottom,
                        locationPaint);
            }
            else
            {
                canvas.drawText(
                        currentLocationString,
                        logoOffset + leftX / 2 - currentTextWidth / 2 + textOffset,
                        viewHeight / 2 + textBottom,
                        locationPaint);
            }
        }
        else
        // separate string drawing
        {
            if (locationPaint.measureText(currentLocationString) > areaFullWidth)
            {
                canvas.drawText(
                        currentLocationString,
                        logoOffset + leftX / 2 - currentTextWidth / 2
                                + textOffset
                                + leftArrow.getWidth(),
                        locationPaint.getFontSpacing(),
                        locationPaint);
                canvas.drawText(
                        currentAreaStringVal,
                        logoOffset + (leftX / 2 - areaPaint.measureText(currentAreaStringVal) / 2)
                                + textOffset,
                        locationPaint.getFontSpacing() + areaPaint.getFontSpacing(),
                        areaPaint);
            }
            else
            {
                canvas.drawText(
                        currentLocationString,
                        logoOffset + leftX / 2 - currentTextWidth / 2 + textOffset,
                        locationPaint.getFontSpacing(),
                        locationPaint);
                canvas.drawText(
                        currentAreaStringVal,
                        logoOffset + (leftX / 2 - areaPaint.measureText(currentAreaStringVal) / 2)
                                + textOffset,
                        locationPaint.getFontSpacing() + areaPaint.getFontSpacing(),
                        areaPaint);
            }
        }

        if (!"".equals(nextLocationString))
        {
            // The neighbors are drawn one full view width to the right and left of center, so a
            // drag of offset pixels slides them into view.
            canvas.drawText(nextLocationString, logoOffset + leftX / 2 - nextTextWidth / 2
                    + textOffset + getWidth(),
                    viewHeight / 2 + textBottom, locationPaint);
        }

        if (!"".equals(previousLocationString))
            canvas.drawText(previousLocationString, logoOffset + leftX / 2 - previousTextWidth / 2
                    + textOffset - getWidth(),
                    viewHeight / 2 + textBottom,
                    locationPaint);

        // Draw arrows if we are not animating and we are not scrolling.
        if (!animating && Math.abs(offset) < SELECT_THRESHOLD)
        {
            if (!"".equals(nextLocationString))
            {
                canvas.drawBitmap(
                        rightArrow, getWidth() - ARROW_OFFSET - rightArrow.getWidth(), viewHeight / 2
                        - rightArrow.getHeight() / 2, null);
            }
            if (!"".equals(previousLocationString))
            {
                canvas.drawBitmap(
                        leftArrow, logoOffset + ARROW_OFFSET, viewHeight / 2 - leftArrow.getHeight()
                        / 2, null);
            }
        }
    }

    class LocationViewAnimator extends Thread
    {
        // run variable controls whether the thread loop can execute or not.
        private boolean run;

        private static final int ANIMATION_STEP = 7;

        /**
         * Constructor - set the control to start true.
         */
        LocationViewAnimator()
        {
            run = true;
        }

        /**
         * Sets control boolean to false thereby breaking out of the run loop
         */
        public void abort()
        {
            run = false;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Thread#run()
         */
        @Override
        public void run()
        {
            // Each step moves the offset 7 pixels toward 0 about every 10 ms. For example, 280
            // takes 40 steps, roughly 0.4 seconds. A remainder of 7 or less snaps to 0 and ends
            // the animation.
            while (run) {

                // if not animating we do a wait, and wait for an object to tell
                // us that we have to animate.
                if (!animating) {
                    
                    // wait() must be called inside synchronized on this same object, which is the
                    // monitor onTouchEvent notifies. An interrupt from onDestroy ends the loop.
                    synchronized (this) {
                        try {
                            if (!animating) {
                                wait();
                            }
                        } catch (InterruptedException e) {
                            // Exception while waiting
                            break;
                        }
                    }
                    
                    continue;
                }

                // do the animation
                if (offset > ANIMATION_STEP) {
                    offset -= ANIMATION_STEP;
                } else if (offset < -ANIMATION_STEP) {
                    offset += ANIMATION_STEP;
                } else {
                    offset = 0;
                    animating = false;
                }

                // This runs on the animator thread, so it uses postInvalidate instead of
                // invalidate.
                view.postInvalidate();

                // we are animating, so we wait.
                if (animating) {
                    synchronized (this) {
                        try {
                            sleep(10);
                        } catch (InterruptedException e) {
                            // Exception while waiting
                            break;
                        }
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.aws.me.lib.manager.loc.LocationChangedListener#onLocationChanged(com.aws.me.lib.data.Location)
     */
    @Override
    public void onLocationChanged(Location loc)
    {
        refreshLocationStrings();
    }

    /* (non-Javadoc)
     * @see com.aws.me.lib.manager.loc.LocationChangedListener#onLocationRemoved(com.aws.me.lib.data.Location)
     */
    @Override
    public void onLocationRemoved(Location loc)
    {
        refreshLocationStrings();
    }

    /* (non-Javadoc)
     * @see com.aws.me.lib.manager.loc.LocationChangedListener#onLocationAdded(com.aws.me.lib.data.Location)
     */
    @Override
    public void onLocationAdded(Location loc)
    {
        refreshLocationStrings();
    }

    /* (non-Javadoc)
     * @see com.aws.me.lib.manager.loc.LocationChangedListener#onLocationEdited(com.aws.me.lib.data.Location)
     */
    @Override
    public void onLocationEdited(Location loc)
    {
        // Editing My Location clears an earlier fix failure so the locating text can show again.
        if (LocationManager.getManager().isMyLocation(loc))
        {
            locatingFailed = false;
        }
        refreshLocationStrings();
    }

    /* (non-Javadoc)
     * @see com.aws.android.lib.event.EventReceiver#handleEvent(com.aws.android.lib.event.Event)
     */
    @Override
    public void handleEvent(Event event)
    {
        if (event instanceof LocationFixFailedEvent)
        {
            locatingFailed = true;
            refreshLocationStrings();
        }
    }
}
