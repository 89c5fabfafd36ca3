package com.selrator.coreEngine.driving;

import com.selrator.coreEngine.beans.DEMUploadedTripInfo;

/**
 * The app's notifier that DEMDrivingEngineManager keeps through setDrivingEngineNotifierListener
 * and hands back from getDrivingEngineNotifierListener; TripUploadService tells it of each
 * uploaded trip.
 */
public interface IDrivingEngineNotifier {
    void onTripUploaded(DEMUploadedTripInfo tripInfo);
}
