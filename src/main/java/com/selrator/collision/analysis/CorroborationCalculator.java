/*
 * Scores how well GPS movement after an event corroborates it, using distances between positions
 * interpolated at the 20, 30, 40 and 60 second checkpoints. calculate runs computeCorroboration,
 * which validates the time-ordered points, records which pair of readings straddles each
 * checkpoint, interpolates a position there and passes the six positions to buildResult.
 * buildResult stores leg distances, two cumulative distances and a linear score in the fields of a
 * LocationFix. calculate logs them and, unless the sentinel default came back, writes a
 * probability into the accuracy field, either a sigmoid of the linear score or a distance band.
 * brackets and interpolatedPoints are instance fields that every call on the instance fills in
 * place.
 */
package com.selrator.collision.analysis;

import com.selrator.collision2.CollisionConfig;
import com.selrator.collision.logging.DiagnosticLogger;
import com.selrator.model.LocationFix;
import com.selrator.trip.sensor.reading.GpsReading;

import java.util.List;

public class CorroborationCalculator {

    private final String tagPrefix = "CollisionTag_";
    private final String component = "CCC";
    private DiagnosticLogger logger;
    private CollisionConfig config;
    /**
     * Checkpoint times in seconds, compared against reading timestamps in milliseconds, which must
     * be relative to the event.
     */
    private final int [] checkpointSeconds = {20,30,40,60};
    /**
     * brackets[j] is the pair of readings around checkpointSeconds[j].
     */
    private TimeBracket[] brackets = new TimeBracket[checkpointSeconds.length];
    /**
     * Six slots: the first reading, one per checkpoint in order, then the last reading.
     */
    private Pair2<Double, Double>[] interpolatedPoints = new Pair2[checkpointSeconds.length+2];

    public CorroborationCalculator(DiagnosticLogger logger, CollisionConfig config) {
        this.logger = logger;
        this.config = config;
    }

    /**
     * verticalAccuracy carries d_total from buildResult, so this is the sigmoid of the linear
     * distance score.
     */
    private float toProbability(LocationFix corroborationInfo) {
        float l3 = (float) (1/(1+Math.exp(-corroborationInfo.getVerticalAccuracy()))); //sigmoid function, range 0-1
        return l3;
    }

    /**
     * Sentinel result with -1 in every numeric field; its accuracy of pNeither is what calculate
     * tests to skip scoring.
     */
    private LocationFix defaultResult() {
        LocationFix defaultLoc = new LocationFix();
        defaultLoc.setLatitude(-1.0);
        defaultLoc.setLongitude(-1.0);
        defaultLoc.setAltitude(-1.0);
        defaultLoc.setBearing(-1.0);
        defaultLoc.setSpeed(-1.0);
        defaultLoc.setHorizontalAccuracy(-1.0);
        defaultLoc.setProvider("-1,-1");
        defaultLoc.setTimestamp(-1);
        defaultLoc.setAccuracy(config.getPNeither());
        return defaultLoc;
    }



    private LocationFix computeCorroboration(List<GpsReading> points) {

        //points must be ordered by increasing timestamp
        GpsReading prevPoint = null;
        int size = points.size();
        // At least two points are needed to bracket anything.
        if(size < 2)
            return defaultResult();
        // The track must start no later than 6000 ms and end no earlier than 76000 ms, otherwise
        // the sentinel is returned. Example: points spanning 3000–80000 ms pass both checks.
        if(points.get(0).getTimestamp() > 6000 )
            return defaultResult();
        if( points.get(size-1).getTimestamp() < 76000)
            return defaultResult();
        for (int index = 0; index < size; index++) {

            GpsReading  p1 = points.get(index);

            if(prevPoint!=null) {
                //this is a checkpoint
                for (int j = 0; j < checkpointSeconds.length; j++) {
                    // A checkpoint is crossed when the previous reading is before it and the
                    // current one at or after it. Example: readings at 18000 and 22000 ms bracket
                    // the 20000 ms checkpoint. This relies on increasing timestamps.
                    if (p1.getTimestamp() >= checkpointSeconds[j] * 1000L && prevPoint.getTimestamp() < checkpointSeconds[j] * 1000L) {
                        // An exact hit stores the reading as both ends, which interpolatePoint
                        // returns without dividing.
                        if (p1.getTimestamp() == checkpointSeconds[j] * 1000L)
                            brackets[j] = new TimeBracket(p1, p1, checkpointSeconds[j] * 1000L);
                        else
                            brackets[j] = new TimeBracket(prevPoint, p1, checkpointSeconds[j] * 1000L);
                    }
                }
            }
            prevPoint = p1;
        }

        // Slot 0 is the first reading and the last slot the final reading, so the outer legs start
        // and end on real fixes.
        interpolatedPoints[0] = new Pair2<>(points.get(0).getLatitude(), points.get(0).getLongitude());
        for(int k = 0; k < brackets.length; k++){
            interpolatedPoints[k+1] = interpolatePoint(brackets[k]);
        }
        interpolatedPoints[interpolatedPoints.length-1] = new Pair2<>(points.get(size-1).getLatitude(),points.get(size-1).getLongitude());

        //print interpolated points in a logging line that's easy to plot:
        for(int k = 0; k < interpolatedPoints.length; k++){
            logger.logEvent(true,component,"calculateDistanceTraveled","Interpolated pt "+k+": "+interpolatedPoints[k].first+","+interpolatedPoints[k].second+"\n");
        }

        return buildResult(interpolatedPoints,points);
    }

    private LocationFix buildResult(Pair2<Double, Double> [] pointsToProcess, List<GpsReading> originalPoints){
        //incremental distances:
        Double d1;
        Double d2;
        Double d3;
        Double d4;
        Double d_total=0d;
        // Slot 2 is the 30 s checkpoint, so this is the straight-line distance from the start to
        // the 30 s position.
        Double cumulativeDist30 = TripUtils.distanceBetween(pointsToProcess[0],pointsToProcess[2]);
        Double cumulativeDist90 = TripUtils.distanceBetween(pointsToProcess[0],pointsToProcess[pointsToProcess.length-1]);
        LocationFix corroborationInfo = new LocationFix();

        //incremental distances between checkpoints:
        d1 = TripUtils.distanceBetween(pointsToProcess[0],pointsToProcess[1]);
        // Legs run start→20 s, 20→40 s (slot 1 to slot 3, skipping the 30 s slot), 40→60 s and 60
        // s→last reading.
        d2 = TripUtils.distanceBetween(pointsToProcess[1],pointsToProcess[3]);
        d3 = TripUtils.distanceBetween(pointsToProcess[3],pointsToProcess[4]);
        d4 = TripUtils.distanceBetween(pointsToProcess[4],pointsToProcess[5]);
        // LocationFix fields are reused as carriers: latitude d1, longitude 30 s cumulative
        // distance, altitude d2, bearing d3, speed d4, horizontal accuracy 90 s cumulative
        // distance, vertical accuracy d_total. scoreFromDistance, calculate and
        // TripUtils.computeEnsembleConfidence read them back by these positions.
        corroborationInfo.setLatitude(d1);
        corroborationInfo.setLongitude(cumulativeDist30);
        corroborationInfo.setAltitude(d2);
        corroborationInfo.setBearing(d3);
        corroborationInfo.setSpeed(d4);

        // Linear score: each leg distance is centred on its configured mean and weighted, plus an
        // intercept.
        d_total = (config.getTheta0() +
                config.getTheta0To20() * (d1 - config.getL3Mean0To20()) +
                config.getTheta20To40() * (d2 - config.getL3Mean20To40()) +
                config.getTheta40To60() * (d3 - config.getL3Mean40To60()) +
                config.getTheta60To86() * (d4 - config.getL3Mean60To86()));


        corroborationInfo.setHorizontalAccuracy(cumulativeDist90);
        corroborationInfo.setVerticalAccuracy(d_total);
        logger.log(component,"getInterpolatedCorroborationInfo","d_total = "+d_total);

        GpsReading lastPt = originalPoints.get(originalPoints.size()-1);
        // The provider string holds the last reading's coordinates as "lat,lon".
        corroborationInfo.setProvider(lastPt.getLatitude()+","+lastPt.getLongitude());
        corroborationInfo.setTimestamp(lastPt.getTime().longValue());
        return corroborationInfo;
    }

    //use linear interpolation to estimate a location at the checkpoint time
    private Pair2<Double, Double> interpolatePoint(TimeBracket b) {
        // Checkpoint exactly on prev, including the same-reading bracket made for exact hits,
        // where post − prev would be zero.
        if(b.relativeTime == b.prev.getTimestamp()){
            return new Pair2<>(b.prev.getLatitude(),b.prev.getLongitude());
        }

        // The weight is the elapsed fraction, so the result sits nearer prev when the time
        // is close to prev. For example, with prev at 18 s, post at 22 s and a 20 s checkpoint,
        // the weight is 0.5 and the result is the midpoint.
        double latToReturn = b.prev.getLatitude()+(((double)b.relativeTime-b.prev.getTimestamp())/((double)b.post.getTimestamp()-b.prev.getTimestamp()))*(b.post.getLatitude()-b.prev.getLatitude());
        // Uses the same elapsed-time weight as the latitude.
        double lonToReturn = b.prev.getLongitude()+(((double)b.relativeTime-b.prev.getTimestamp())/((double)b.post.getTimestamp()-b.prev.getTimestamp()))*(b.post.getLongitude()-b.prev.getLongitude());

        return new Pair2<>(latToReturn,lonToReturn);
    }
    /**
     * Returns the LocationFix from computeCorroboration with its accuracy field replaced by the
     * probability, or the sentinel unchanged.
     */
    public LocationFix calculate(float ensembleValue, float l1, List<GpsReading> points) {

        float prob;
        LocationFix result =  computeCorroboration(points);

        String str = "Incremental distances driven from 0, 20, 40, 60, and 86 seconds: "+result.getLatitude()+", "+result.getAltitude()+", "+result.getBearing()+" and "+result.getSpeed();
        logger.logEvent( true, tagPrefix+component, "NewMethod", str);
        logger.append(str+"\n");

        String oldMethodStr = "Cumulative distances driven within 30 and 90 seconds: "+result.getLongitude()+" and "+result.getHorizontalAccuracy();
        logger.logEvent( true, tagPrefix+component, "OldMethod", oldMethodStr);
        logger.append(oldMethodStr+"\n");


        // In this class only defaultResult sets accuracy to pNeither, so this returns a track that
        // failed validation without scoring it.
        if(result.getAccuracy() == config.getPNeither()){
            return result;
        }
        // Example: l1 = 0.8 and ensembleValue = 0.9 give 0.72; with the new method enabled and a
        // threshold of 0.7, the sigmoid of d_total is used.
        if(config.getIfNewL3() && (l1*ensembleValue) >= config.getL1l2Thres() ){
              prob = toProbability(result);
        }
        else{
            prob = scoreFromDistance(result);
        }

        result.setAccuracy(prob);
        return result;
    }

    /**
     * Distance bands against the single threshold D1. A 90 s cumulative distance below D1 gives
     * pBothHigh; otherwise a 30 s distance at or above D1 gives pBothLow; otherwise pBothInt.
     * Example: D1 = 100, 30 s = 40, 90 s = 250 gives pBothInt. l3 stays 0 only when a comparison
     * fails on NaN.
     */
    private float scoreFromDistance(LocationFix result) {
        float l3 = 0f;

        if (result.getHorizontalAccuracy() < config.getD1()) {// cumulative distance within 90 seconds
            l3 = config.getPBothHigh();
        } else if (result.getLongitude() >= config.getD1()) {// cumulative distance within 30 seconds
            l3 = config.getPBothLow();
        } else if (result.getLongitude() < config.getD1() && result.getHorizontalAccuracy() >= config.getD1()) {
            l3 = config.getPBothInt();
        }
        return l3;
    }

    /**
     * Two readings around a checkpoint plus the checkpoint time in milliseconds; prev and post are
     * the same reading on an exact hit.
     */
    public class TimeBracket{
        public TimeBracket(GpsReading prev, GpsReading post, long relativeTime){
            this.post = post;
            this.prev = prev;
            this.relativeTime = relativeTime;
        }
        public GpsReading prev;
        public GpsReading post;
        public long relativeTime;
        @Override
        public String toString(){
            return "Relative time = "+relativeTime+" prev = "+prev.getLatitude()+","+prev.getLongitude()+" post = "+post.getLatitude()+","+post.getLongitude();
        }
    }

}
