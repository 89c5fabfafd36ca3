/*
 * Judges from gyroscope motion whether a phone call was hands-free. Each reading joins a moving
 * window of at most four readings, the window's per-axis averages give one rotation magnitude, and
 * the largest magnitude since reset() is kept as the peak. Once the peak reaches the configured
 * threshold, the listener is called on every further update. isHandsFreeCall reports true only
 * while the peak stays below the threshold. The threshold is static and reloaded by each
 * constructor, so all instances use the value loaded most recently.
 */
package com.selrator.coreEngine.driving.events;

import android.content.Context;

import com.selrator.coreEngine.InternalConfiguration.DistractedDrivingConfigStore;
import com.selrator.coreEngine.collections.LinkedQueue;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.trip.sensor.reading.VectorReading;

public class HandsFreeDetector {
    private static final String TAG = "PhoneCallTag: HDSF_PROC"; //$NON-NLS-1$
    /**
     * Static, so creating a second detector with another context replaces the value for every
     * instance.
     */
    private static double handsFreeThreshold;
    /**
     * Cleared by reset(), so the highest value seen does not carry over to later calls on
     * the same detector.
     */
    private double maxMagnitude = 0.0f;
    private LinkedQueue<VectorReading> gyroBuffer;
    private HandsFreeListener listener;

    public HandsFreeDetector(Context context) {
        gyroBuffer = new LinkedQueue<>();
        handsFreeThreshold = DistractedDrivingConfigStore.getDistractedDrivingConfiguration(context).getHandsFreeThreshold();
    }

    /**
     * The queue is never empty here because processGyroUpdate enqueues before averaging; the float
     * sum is divided by the int size.
     */
    private float averageAxis(LinkedQueue linkedQueue, char axis) {
        return (sumAxis(linkedQueue, axis) / linkedQueue.size());
    }

    private float sumAxis(LinkedQueue linkedQueue, char axis) {
        float sum = 0;
        LinkedQueue.Node tmpNode;
        tmpNode = linkedQueue.peek();
        VectorReading tmpReading;

        // Walks node by node from the node peek returns, reading each value as a VectorReading; an
        // axis other than x, y or z sums to 0.
        while (tmpNode != null) {
            tmpReading = (VectorReading) tmpNode.value;
            switch (axis) {
                case 'x':
                    sum += tmpReading.getX();
                    break;
                case 'y':
                    sum += tmpReading.getY();
                    break;
                case 'z':
                    sum += tmpReading.getZ();
                    break;
                default:
                    break;
            }
            tmpNode = tmpNode.next;
        }
        return sum;
    }

    public void reset() {
        gyroBuffer.clear();
        maxMagnitude = 0.0f;
    }

    public void processGyroUpdate(VectorReading mGyroData) {
        // A null reading leaves the window and the peak untouched.
        if (mGyroData == null) {
            return;
        }

        // Trimming before adding keeps the window at no more than four readings.
        if (gyroBuffer.size() > 3) {
            gyroBuffer.remove();
        }

        Logger2.logEntry(
                true,
                TAG,
                "processGyroUpdates",
                "x : y : z : mGyroData.getCapacity() : "
                        + mGyroData.getX()
                        + ", "
                        + mGyroData.getY()
                        + ", "
                        + mGyroData.getZ()
                        + ", "
                        + gyroBuffer.size());

        gyroBuffer.enqueue(mGyroData);
        float xAvg = averageAxis(gyroBuffer, 'x');
        float yAvg = averageAxis(gyroBuffer, 'y');
        float zAvg = averageAxis(gyroBuffer, 'z');

        Logger2.logEntry(true, TAG, "processGyroUpdates", "Avg of x : y : z :" + xAvg + ", " + yAvg + ", " + zAvg);

        // Magnitude of the averaged vector: four readings with x of 0.2, 0.4, 0.6 and 0.8 and y =
        // z = 0 average to (0.5, 0, 0), giving magnitude 0.5.
        double magnitude = Math.sqrt(Math.pow(xAvg, 2) + Math.pow(yAvg, 2) + Math.pow(zAvg, 2));

        Logger2.logEntry(
                true,
                TAG,
                "processGyroUpdates",
                "mMaxMagnitute : magnitude :" + maxMagnitude + ", " + magnitude);

        // The peak only rises until reset(), so one sharp movement decides the rest of the call.
        if (maxMagnitude < magnitude) {
            maxMagnitude = magnitude;
        }

        // Because the peak never falls, this fires again on each later reading once the threshold
        // is crossed, unless the listener stops the readings.
        if (maxMagnitude >= handsFreeThreshold && listener != null) {
            listener.onThresholdReached();
        }
    }

    public void setListener(HandsFreeListener listener) {
        this.listener = listener;
    }

    public boolean isHandsFreeCall(Context context) {
        Logger2.logEntry(
                true,
                TAG,
                "isHandsFreeCall",
                "mMaxMagnitute :getHandsFreeThreshold : "
                        + maxMagnitude
                        + ", "
                        + handsFreeThreshold);
        // The context argument is not used; a peak exactly equal to the threshold counts as not
        // hands-free.
        return maxMagnitude < handsFreeThreshold;
    }

    public interface HandsFreeListener {
        void onThresholdReached();
    }
}
