/*
 * Exception carrying the worker Result to return, which is retry unless another is given.
 */
package com.galrator.sdk.locationsdk.utils

import androidx.work.ListenableWorker

internal class WorkResultException @JvmOverloads constructor (
    message: String?,
    val result: ListenableWorker.Result = ListenableWorker.Result.retry()
) : Exception(message)
