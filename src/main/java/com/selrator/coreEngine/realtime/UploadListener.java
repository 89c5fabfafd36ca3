/*
 * Callback pair reporting how sending GPS point batches went: success with a batch size, or
 * failure with an HTTP code.
 */
package com.selrator.coreEngine.realtime;

import com.selrator.coreEngine.upload.model.GpsPointBatch;

import java.util.List;

public interface UploadListener {
        public void onBatchSent(int batchSize, List<GpsPointBatch> batches);
        public void onBatchFailed(int httpCode, List<GpsPointBatch> failedBatches);
}
