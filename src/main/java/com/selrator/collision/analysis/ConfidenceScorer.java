/*
 * Turns accelerometer readings into a feature frame and scores a frame with a logistic model.
 * buildFeatureVector computes three statistics and packs them with two MotionState values and the
 * window into a SensorFrame. The statistics are the population standard deviation of sample
 * magnitudes, a five-sample DFT-style magnitude, and the largest distance from the per-axis median
 * of a wider buffer. logisticProbability reads five named features back out of a frame, centres
 * them on configured means, and maps their weighted sum through a sigmoid to a value between 0 and
 * 1.
 */
package com.selrator.collision.analysis;

import com.selrator.collision.common.DefaultLocale;
import com.selrator.collision2.CollisionConfig;
import com.selrator.model.MotionState;
import com.selrator.model.SensorFrame;
import com.selrator.trip.sensor.reading.AccelerometerReading;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ConfidenceScorer {

    public static float logisticProbability(SensorFrame sensorFrame, CollisionConfig config) {
        // The expression simplifies to Z/g − mu with g = 9.80665 (the GRAVITY float of TripUtils
        // widened to double), so the configured mean is in g units. Example: Z1 = 19.6133 and mu1
        // = 1 give x1 ≈ 1.
        float x1 = (float)(((float) sensorFrame.getValues().get(DefaultLocale.FeatureKey.Z1.name())- config.getL1mu1()* 9.806650161743164)/ 9.806650161743164);
        float x2 = (float)(((float) sensorFrame.getValues().get(DefaultLocale.FeatureKey.Z2.name())- config.getL1mu2()* 9.806650161743164)/ 9.806650161743164);
        float x3 = (float)(((float) sensorFrame.getValues().get(DefaultLocale.FeatureKey.Z3.name())- config.getL1mu3()* 9.806650161743164)/ 9.806650161743164);
        // Z4 is only centred, not divided by g, so its mean is in the feature's own units.
        float x4 = (float)(((float) sensorFrame.getValues().get(DefaultLocale.FeatureKey.Z4.name()))- config.getL1mu4());
        float x5 = (float)(((float) sensorFrame.getValues().get(DefaultLocale.FeatureKey.Z5.name()) - config.getL1mu5()* 9.806650161743164)/ 9.806650161743164);
        double fTot = config.getBeta0() + config.getBeta1() * x1 + config.getBeta2() * x2 + config.getBeta3() * x3 + config.getBeta4() * x4 + config.getBeta5() * x5;
        // Logistic squash of the linear score: fTot = 0 gives 0.5, large positive scores approach
        // 1 and large negative ones approach 0.
        float l1 = (float) (1/(1+Math.exp(-fTot)));
        return l1;
    }

    /**
     * Takes the per-axis median of the whole buffer as a robust centre, then returns the largest
     * Euclidean distance from that centre to any reading in the window. The buffer must hold at
     * least one sample, because median indexes the middle of the array.
     */
    private static float maxDistanceFromCentroid(SampleBuffer<AccelerometerReading> mAccelerometerData, List<AccelerometerReading> window) {

        float[] mXData = new float[mAccelerometerData.size()];
        float[] mYData = new float[mAccelerometerData.size()];
        float[] mZData = new float[mAccelerometerData.size()];

        for (int i = 0; i < mAccelerometerData.size(); i++) {
            mXData[i] = mAccelerometerData.get(i).getXAxis();
            mYData[i] = mAccelerometerData.get(i).getYAxis();
            mZData[i] = mAccelerometerData.get(i).getZAxis();
        }

        // median needs sorted input; the sorts act on the copied arrays, so the buffer's order is
        // untouched.
        Arrays.sort(mXData);
        Arrays.sort(mYData);
        Arrays.sort(mZData);

        float xm = median(mXData);
        float ym = median(mYData);
        float zm = median(mZData);

        float maxDistance = 0;

        // An empty window leaves maxDistance at 0.
        for (Iterator<AccelerometerReading> iter = window.iterator(); iter.hasNext(); ) {
            AccelerometerReading p = iter.next();
            float distance = (float) Math.sqrt((p.getXAxis() - xm) * (p.getXAxis() - xm)
                    + (p.getYAxis() - ym) * (p.getYAxis() - ym)
                    + (p.getZAxis() - zm) * (p.getZAxis() - zm));
            if (distance > maxDistance) maxDistance = distance;
        }
        return maxDistance;
    }

    /**
     * Population standard deviation of reading magnitudes (divides by n, not n − 1). Example:
     * magnitudes 1 and 3 give mean 2, variance (1 + 1) / 2 = 1, result 1. An empty list makes the
     * mean 0/0, so the result is NaN.
     */
    private static float standardDeviation(List<AccelerometerReading> data) {
        //get the mean of the data first and then go through the samples calculating the differences
        float sumOfAccSquared = 0.0f;
        for (AccelerometerReading sample: data) {
            sumOfAccSquared += sample.getMagnitude();
        }
        float mean = sumOfAccSquared / (data.size());
        float res = 0;
        for (AccelerometerReading sample: data) {
            res += (Math.pow(((sample.getMagnitude()) - mean), 2)/data.size());
        }
        return (float) Math.sqrt(res);
    }

    /**
     * Expects a sorted, non-empty array. Example: [1, 3, 5, 9] gives (3 + 5) / 2 = 4, and [1, 3,
     * 5] gives 3.
     */
    private static float median(float[] data) {

        if( data.length % 2 == 0 )
            return (data[data.length/2] + data[data.length/2 - 1])/2;
        else
            return data[data.length/2];
    }

    public static SensorFrame buildFeatureVector(List<AccelerometerReading> window, SampleBuffer<AccelerometerReading> mAccelerometerData, MotionState motionState) {

        // Order matters: dftMagnitude may append padding to window, so the standard deviation is
        // taken first on the unpadded readings, while maxDistanceFromCentroid and the returned
        // frame see the padded list.
        float sdx = standardDeviation(window);
        float dftMagnitude = dftMagnitude(window);
        float maxDistance = maxDistanceFromCentroid(mAccelerometerData, window);


        return new SensorFrame(motionState.getMinAccel(), sdx,dftMagnitude,motionState.getSpeedVariance(),maxDistance,window);

    }

    /**
     * Sums the first five magnitudes, each multiplied by e raised to the imaginary angle −2πn/5,
     * and returns the modulus, like one frequency bin of a five-point DFT. Readings past the fifth
     * are ignored. Example: five equal magnitudes cancel to 0, so a steady signal scores zero.
     */
    private static float dftMagnitude (List<AccelerometerReading> window) {

        Complex dftSum = new Complex(0,0);

        int alpha = 5;
        int beta = window.size();
        // pad short windows with the last sample so that all alpha terms exist
        if (beta < alpha) {
            // Padding appends to the caller's list, so window must be mutable and non-empty; an
            // empty list reaches get(-1) and throws.
            int numToAdd = alpha - beta;
            if (numToAdd > 0) {
                for (int i=0; i<numToAdd; i++)
                    window.add(window.get(beta-1));
            }
        }
        for(int n=0; n<alpha; n++){
            double temp=(2*Math.PI*n)/alpha;
            Complex term = new Complex(0,(float) -temp);
            float x = window.get(n).getMagnitude();
            term = term.exp().times(x);
            dftSum = term.plus(dftSum);
        }
        double dftMagnitude = dftSum.abs();
        return (float) dftMagnitude;
    }

}
