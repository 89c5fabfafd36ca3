/*
 * Rates GPS quality on a 1 to 5 scale from recent location updates and reports changes to the
 * engine's event listener. Each filtered location is counted and added to a queue that holds the
 * last five. The first location also starts a timer that posts a tick to the main thread every 10
 * seconds after a 10-second delay. A tick moves the count into lastWindowUpdateCount and resets
 * it. Once five locations are queued, it averages their accuracy and picks a level from that
 * average and the window count.
 */
package com.selrator.coreEngine.driving.monitors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.driving.DrivingEngineImpl;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

public class SensorProviderMonitor extends LocationMonitorBase{
    private DEMDrivingEngineManager.EventListener eventListener;
    private long defaultIntervalMillis = 1000*10;
    private long delayMillis = defaultIntervalMillis;
    private long periodMillis = defaultIntervalMillis;
    private Timer timer;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int lastWindowUpdateCount = 0;
    private int updateCount = 0;
    private float horizontalAccuracyAverage = 0;
    private boolean timerStarted = false;
    private final int invalidLevel=-1;
    /**
     * Holds the last computed level, starting at -1, so the listener is called only when the level
     * changes.
     */
    public int currentAccuracyLevel=invalidLevel;
    private String[] accuracyLevelNames = new String[]{"Excellent","Fair","Moderate","Poor","UnAcceptable"};
    private static final int MAX_DATA_POINTS = 5;
    /**
     * Bounded at five entries; add throws IllegalStateException when the queue is full, which is
     * why onLocation removes the oldest entry first.
     */
    private LinkedBlockingQueue<LocationEvent2> recentLocations = new LinkedBlockingQueue<LocationEvent2>(MAX_DATA_POINTS);

    private synchronized void removeOldestLocation(){
        // Iteration runs from head to tail, so removing the first element drops the oldest
        // location.
        for(LocationEvent2 l:recentLocations){
            recentLocations.remove(l);
            break;
        }
    }

    private boolean isQueueFull(){
        return recentLocations.size()>=MAX_DATA_POINTS;
    }

    private DrivingEngineImpl listenerSource;
    public SensorProviderMonitor(Context context, DrivingContext drivingCallback, DrivingEngineImpl listenerSource) {
        super(context, drivingCallback);
        this.listenerSource = listenerSource;
    }

    private void computeAverageAccuracy(){

        float sum = 0f;
        for(LocationEvent2 location :recentLocations){
            sum+= location.getLocation().getAccuracy();
        }
        // Dividing by MAX_DATA_POINTS gives the mean only because this runs when the queue holds
        // five entries. Example: accuracies 8, 9, 10, 11 and 12 sum to 50 and average 10.0.
        horizontalAccuracyAverage = sum/MAX_DATA_POINTS;

    }

    private synchronized void startTimer(){
        if(timer==null){
            timer = new Timer();
            timerStarted = true;
        }
        // The timer thread only posts to the main looper, so onTimerTick and its counters run on
        // the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTimerTick();

                        }
                    });

                }catch (Throwable e){
                    Logger2.logWithTag("GQC_MNTR","startTimer");
                }
            }
        }, delayMillis, periodMillis);
    }

    private void onTimerTick(){
        lastWindowUpdateCount = updateCount;
        updateCount = 0;
        if(isQueueFull()){
            computeAverageAccuracy();
            checkForGpsLevel();
        }

    }

    // level 1 (best) to 5 (worst) from the average accuracy and the number of updates in the last window
    private void checkForGpsLevel(){
        // Every pairing of the three accuracy bands with the three count bands (8 or more, 5 to 7,
        // under 5) sets a level. Example: an average of 12.5 with 6 updates gives level 3, logged
        // as accuracyLevelNames[2], Moderate.
        int accuracyLevel = -1;
        if(horizontalAccuracyAverage <=10.0f  && lastWindowUpdateCount>=8){
            accuracyLevel = 1;
        }
        else if((horizontalAccuracyAverage <=10.0f  && lastWindowUpdateCount>=5 && lastWindowUpdateCount<=7) ||
                (horizontalAccuracyAverage>10.0f && horizontalAccuracyAverage<20.0f && lastWindowUpdateCount>=8)){
            accuracyLevel = 2;
        }else if((horizontalAccuracyAverage <=10.0f  && lastWindowUpdateCount<5) ||
                (horizontalAccuracyAverage>10.0f && horizontalAccuracyAverage<20.0f && lastWindowUpdateCount>=5 && lastWindowUpdateCount<=7) ||
                (horizontalAccuracyAverage>=20.0f && lastWindowUpdateCount>=8)){
            accuracyLevel = 3;
        }
        else if((horizontalAccuracyAverage>10.0f && horizontalAccuracyAverage<20.0f && lastWindowUpdateCount<5) ||
                (horizontalAccuracyAverage>=20.0f && lastWindowUpdateCount>=5 &&
                        lastWindowUpdateCount<=7) ){
            accuracyLevel = 4;
        }else if(horizontalAccuracyAverage>=20.0f && lastWindowUpdateCount<5){
            accuracyLevel = 5;
        }
        if(getEventListener()!=null){
            if(accuracyLevel!=invalidLevel && accuracyLevel!=currentAccuracyLevel){

                 eventListener.onGpsAccuracyChangeDetected(accuracyLevel);
               EngineUtils.handleUserLog("GPSQualityCheckMonitor checkForGpsLevel: onGpsAccuracyChangeDetected"+accuracyLevelNames[accuracyLevel-1]+"\n",context);
               Logger2.logWithTagAndDetail("GQC_MNTR","checkForGpsLevel", "horizontalAccuracyAverage:"+ horizontalAccuracyAverage+", checkForGpsLevel: "+lastWindowUpdateCount+", accuracyLevel:"+ accuracyLevel);

            }
        } else{
            Logger2.logEntry(true, "GQC_MNTR","checkForGpsLevel","mEventListener == null for onGpsAccuracyChangeDetected");
        }
        // The level is stored even when no listener was found, so a later tick at the same level
        // does not report it.
        currentAccuracyLevel = accuracyLevel;
    }

    private DEMDrivingEngineManager.EventListener getEventListener(){
        if(eventListener ==null){
            // The listener is looked up lazily from the engine and cached once found; while it
            // stays null, the lookup is retried on each call.
            eventListener = listenerSource.findEventListener();
        }
        return eventListener;
    }

    @Override
    public void start() {
        super.start();
    }



    @Override
    public void onLocation(LocationEvent2 e) {
        try {
            if(isQueueFull()){
                removeOldestLocation();
            }
            recentLocations.add(e);
            updateCount++;
            // timerStarted is false before the first location and after stopTimer, so the next
            // update after a restart starts the timer again.
            if(!timerStarted){
                startTimer();
            }
        }catch (Exception e1){
            Logger2.logEntry(true, "GQC_MNTR","onGpsUpdate", "Exception: "+e1.getLocalizedMessage());
        }

    }

    @Override
    public void stop() {
        super.stop();
        stopTimer();
    }

    public void stopTimer(){
        if(timer!=null){
            Logger2.logWithTag("GQC_MNTR","stopTimer");
                timer.cancel();
                timer.purge();
                timer = null;
                timerStarted = false;

        }
    }


}
