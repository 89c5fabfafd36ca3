/*
 * Serves as a base class whose constructor injects the job scheduler, preference manager and
 * logger from the component held by NetworkComponentHolder.
 */
package com.galrator.sdk.locationsdk.factories

import android.content.Context
import com.galrator.sdk.locationsdk.database.BackgroundWorkScheduler
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.database.PrefManager
import com.galrator.sdk.locationsdk.utils.logging.Logger2
import javax.inject.Inject

/**
* Responsibility: Base class that injects the job manager, preferences and logger.
*/
open class BaseComponent(context: Context) {

    @Inject
    lateinit var jobManager: BackgroundWorkScheduler

    @Inject
    lateinit var prefManager: PrefManager
    @Inject
    lateinit var logger: Logger2

    init {
        // Runs before any subclass property initializer, so subclass fields and init blocks can
        // already use the injected fields.
        NetworkComponentHolder.getInstance(context).component.injectLocationTracker(this)
    }

}
