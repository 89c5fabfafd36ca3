/*
 * Fans each trip event out to a TripEventRecorder and then to every listener registered through
 * the registry, from one process-wide dispatcher. getInstance builds it once from the first
 * non-null Context, and getRegistry hands out a registry that edits the companion's shared
 * listener set. Each handler logs its entry, forwards to the recorder, then loops over a copy of
 * the set. An Exception from any step is logged and ends that event's delivery.
 */
package com.selrator.coreEngine.driving.listener

import android.content.Context
import com.selrator.coreEngine.http.Logger2

class TripEventDispatcher private constructor(private val context: Context) : TripEventListener {
    companion object {
        private var instance: TripEventListener? = null
        private var listenerRegistry: ListenerRegistry? = null
        private const val logTag = "TSCL"
        /**
         * This plain HashSet is shared by all instances. It is guarded by its own lock, and each
         * dispatch iterates over a snapshot taken under that lock.
         */
        private val listeners: HashSet<TripEventListener> = HashSet()
        /**
         * The check is repeated inside the lock so that two racing callers cannot both construct a
         * dispatcher. A null context before creation returns null and creates nothing; once the
         * dispatcher exists, the context argument is ignored.
         */
        @JvmStatic
        fun getInstance(context: Context?): TripEventListener?{
            if (instance == null){

                synchronized(this) {
                    if (context != null) {
                        if (instance == null)
                            instance = TripEventDispatcher(context)
                    }
                }
            }
            return instance
        }

        /**
         * The first call creates the registry and later calls return the same one; all registries
         * write the same companion set anyway.
         */
        fun getRegistry(): ListenerRegistry {
            if (listenerRegistry == null)
                listenerRegistry = DefaultListenerRegistry()
            return listenerRegistry as ListenerRegistry
        }

        class DefaultListenerRegistry : ListenerRegistry{
            override fun addListener(listener: TripEventListener?) {
                listener ?: return
                // Because this is a HashSet, a listener already present is not added twice, so one
                // removeListener call drops it from dispatch.
                synchronized(TripEventDispatcher.Companion.listeners) { TripEventDispatcher.Companion.listeners.add(listener) }
            }

            override fun removeListener(listener: TripEventListener?) {
                listener ?: return
                synchronized(TripEventDispatcher.Companion.listeners) { TripEventDispatcher.Companion.listeners.remove(listener) }
            }
        }
    }

    /**
     * Receives every event before the listeners. Its handlers queue database work on its own
     * single-thread executor, so listeners may run before that work finishes.
     */
    private var eventRecorder: TripEventRecorder? = TripEventRecorder(context)
    override fun onTripDetectionStopped(isDropSignal: Boolean?, addedToTimelineAtMs: Long?) {
        try {
            Logger2.logEntry(true, logTag, "onTripDetectionStopped", "")

            eventRecorder?.onTripDetectionStopped(isDropSignal, addedToTimelineAtMs)
            // toList copies the set under the lock, so the listener calls run outside it; a
            // listener added or removed mid-delivery affects only later events.
            for (listener in synchronized(listeners) { listeners.toList() })
                listener.onTripDetectionStopped(isDropSignal, addedToTimelineAtMs)
        } catch (e: Exception) {
            Logger2.logEntry(
                true,
                logTag,
                "onTripDetectionStopped",
                "Exception : ${e.localizedMessage}"
            )
        }
    }

    override fun onActivityDetectionStarted(addedToTimelineAtMs: Long?) {
        try {
            Logger2.logEntry(
                true,
                logTag,
                "onActivityDetectionStarted",
                ""
            )
            eventRecorder?.onActivityDetectionStarted(addedToTimelineAtMs)
            for (listener in synchronized(listeners) { listeners.toList() })
                listener.onActivityDetectionStarted(addedToTimelineAtMs)
        } catch (e: Exception) {
            Logger2.logEntry(
                true,
                logTag,
                "onActivityDetectionStarted",
                "Exception : ${e.localizedMessage}"
            )
        }
    }

    override fun onTripRecordingStarted(tripId: String?) {
        try {
            Logger2.logEntry(true, logTag, "onTripRecordingStarted", "")
            eventRecorder?.onTripRecordingStarted(tripId)
            for (listener in synchronized(listeners) { listeners.toList() })
                listener.onTripRecordingStarted(tripId)
        } catch (e: Exception) {
            Logger2.logEntry(
                true,
                logTag,
                "onTripRecordingStarted",
                "Exception : ${e.localizedMessage}"
            )
        }
    }

    override fun onTripRecordingStopped(tripId: String?, addedToTimelineAtMs: Long?, addedToTimelineAtMs2: Long?) {
        try {
            Logger2.logEntry(true, logTag, "onTripRecordingStopped", "")
            // Both timestamps pass through unchanged. The recorder takes the second as the block's
            // end time and the first as the start of states 3 and 4.
            eventRecorder?.onTripRecordingStopped(tripId, addedToTimelineAtMs,addedToTimelineAtMs2 )
            for (listener in synchronized(listeners) { listeners.toList() })
                listener.onTripRecordingStopped(tripId, addedToTimelineAtMs, addedToTimelineAtMs2)
        } catch (e: Exception) {
            Logger2.logEntry(
                true,
                logTag,
                "onTripRecordingStopped",
                "Exception : ${e.localizedMessage}"
            )
        }
    }

    override fun onTripDetectionStarted(addedToTimelineAtMs: Long?) {
        try {
            Logger2.logEntry(true, logTag, "onTripDetectionStarted", "")
            eventRecorder?.onTripDetectionStarted(addedToTimelineAtMs)
            for (listener in synchronized(listeners) { listeners.toList() })
                listener.onTripDetectionStarted(addedToTimelineAtMs)
        } catch (e: Exception) {
            Logger2.logEntry(
                true,
                logTag,
                "onTripDetectionStarted",
                "Exception : ${e.localizedMessage}"
            )
        }
    }
}
