package com.galrator.sdk.locationsdk.worker.api

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.factories.ConfigRepository
import com.galrator.sdk.locationsdk.factories.DataPointsHelper
import com.galrator.sdk.locationsdk.network.api.RequestType
import com.galrator.sdk.locationsdk.network.request.DataPointsRequest
import com.galrator.sdk.locationsdk.utils.WorkResultException
import com.galrator.sdk.locationsdk.worker.BaseWorker
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

/** Uploads the stored data points in one batch and drops those the server took. */
internal class PushDataPointWorker(context: Context, workerParameters: WorkerParameters) : BaseWorker(context, workerParameters) {

    @Inject lateinit var dataPointsHelper: DataPointsHelper
    @Inject lateinit var configRepository: ConfigRepository

    override fun doWork(): Single<Unit> {
        NetworkComponentHolder.getInstance(context).component.injectPushDataPointWorker(this)
        return dataPointsHelper.getDataPoints().flatMap { dataPoints ->
            if (dataPoints.isEmpty()) {
                Single.error(WorkResultException("No Data Points", ListenableWorker.Result.success()))
            } else {
                configRepository.getEndpointUrl(RequestType.DATA_POINTS)
                    .flatMap { url -> restApi.postBatch(url, DataPointsRequest(context, dataPoints)) }
                    .flatMap { dataPointsHelper.removeDataPoints(dataPoints) }
            }
        }
    }
}
