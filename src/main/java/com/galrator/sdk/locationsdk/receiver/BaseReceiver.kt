/*
 * Base for the SDK's broadcast receivers: onReceive injects dependencies through the component,
 * stores the non-null context, then passes the intent to the subclass's handleIntent.
 */
package com.galrator.sdk.locationsdk.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galrator.sdk.locationsdk.database.BackgroundWorkScheduler
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.utils.logging.Logger2
import javax.inject.Inject

abstract class BaseReceiver : BroadcastReceiver() {

    @Inject
    lateinit var jobManager: BackgroundWorkScheduler

    @Inject
    lateinit var logger: Logger2

    lateinit var context: Context

    /**
     * A null context skips all work, and any Exception from injection or handling is caught and
     * logged here.
     */
    open override fun onReceive(context: Context?, intent: Intent?) {
        context?.let {
            try {
                NetworkComponentHolder.getInstance(it).component.injectMotionCallback(this)
                // Set before handleIntent because subclasses read context there to inject their
                // own fields.
                this.context = it
                handleIntent(intent)
            } catch (e: Exception) {
                logger.logError(e)
            }
        }

    }

    abstract fun handleIntent(intent: Intent?)
}
