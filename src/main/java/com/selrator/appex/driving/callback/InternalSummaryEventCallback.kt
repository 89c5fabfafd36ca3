/*
 * Turns engine data-exchange callbacks into PostTripEvent notifications. Exchange type 1 becomes a
 * TripSummary and type 2 a CollisionSummary, both built by Converters from the payload's JSON
 * text, the trip id and the confidence. Trip summaries reach listeners synchronously on the
 * calling thread, while each collision listener runs in its own coroutine on scope. Exceptions at
 * every step go to exceptionManager rather than back to the engine.
 */
package com.selrator.appex.driving.callback

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.driving.CollisionSummary
import com.selrator.appex.core.api.driving.PostTripEvent
import com.selrator.appex.core.api.driving.TripSummary
import com.selrator.appex.core.observable.BaseObservableImpl
import com.selrator.coreEngine.driving.IDrivingEngineDataExchange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class InternalSummaryEventCallback(override val exceptionManager: ExceptionManager,
    override val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)) :
    IDrivingEngineDataExchange,
    BaseObservableImpl<PostTripEvent>() {
    /**
     * A null payload or a null conversion result ends the call with no listener notified.
     * Launching once per listener means one slow or throwing listener does not delay the others.
     */
    private fun surfaceAlertOnCollision(tripId: String, payload: JSONObject?, confidence: Float) {
        try {
            payload?.let { json ->
                val collisionSummary: CollisionSummary? =
                    Converters.jsonToCollisionSummary(tripId, json.toString(), confidence)

                collisionSummary?.let {
                    listeners.forEach { event ->
                        scope.launch {
                            // This catch is needed because a failure inside the launched coroutine
                            // would surface in scope, not in the outer try.
                            try {
                                event.onCollision(collisionSummary)
                            } catch (exp: Exception) {
                                exceptionManager.notifyExceptionOccurred(exp)
                            }
                        }
                    }
                }
            }
        } catch (exp: Exception) {
            exceptionManager.notifyExceptionOccurred(exp)
        }
    }

    private fun surfaceAlertOnTripSummary(tripId: String, payload: JSONObject?, confidence: Float) {
        try {
            payload?.let { json ->
                val tripSummary: TripSummary? = Converters.jsonToTripSummary(tripId, json.toString(), confidence)
                // Listeners run one after another here, and the per-listener try lets the rest
                // still receive the summary when one of them throws.
                tripSummary?.let {
                    listeners.forEach { event ->
                        try {
                            event.onTripSummary(tripSummary)
                        } catch (exp: Exception) {
                            exceptionManager.notifyExceptionOccurred(exp)
                        }
                    }
                }
            }
        } catch (exp: Exception) {
            exceptionManager.notifyExceptionOccurred(exp)
        }
    }


    override fun onReceiveDataExchange(payload: JSONObject?,
        tripId: String,
        exchangeType: Int,
        confidence: Float) {
        try {
            // Any exchange type other than 1 or 2 is ignored.
            when (exchangeType) {
                1 -> surfaceAlertOnTripSummary(tripId, payload, confidence)
                2 -> surfaceAlertOnCollision(tripId, payload, confidence)
                else -> Unit
            }
        } catch (exp: Exception) {
            exceptionManager.notifyExceptionOccurred(exp)
        }
    }

}
