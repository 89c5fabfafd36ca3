/*
 * Bridges the driving engine's phone-handling listener into an observable of PhoneEvent. Each
 * engine callback converts its DEMEventInfo with Converters.from and passes the result to notify,
 * together with a block that calls the observer method of the same event. No state is kept beyond
 * the exceptionManager and scope passed to the constructor, which override inherited members.
 */
package com.selrator.appex.driving.callback

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.driving.PhoneEvent
import com.selrator.appex.core.observable.BaseObservableImpl
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The scope defaults to a new CoroutineScope on Dispatchers.Default, so each instance built
 * without a scope gets its own.
 */
internal class InternalPhoneEventCallback(
    override val exceptionManager: ExceptionManager,
    override val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
) : BaseObservableImpl<PhoneEvent>(),
    DEMDrivingEngineManager.PhoneHandlingEventListener {

    /**
     * The event may be null. It goes to Converters.from without a check, so any null handling
     * happens there.
     */
    override fun onIncomingCallConnected(event: DEMEventInfo?) {
        notify(Converters.from(event)) { onIncomingCallConnected(it) }
    }

    override fun onIncomingCallDisconnected(event: DEMEventInfo?) {
        notify(Converters.from(event)) { onIncomingCallDisconnected(it) }
    }

    override fun onOutgoingCallDisconnected(event: DEMEventInfo?) {
        notify(Converters.from(event)) { onOutgoingCallDisconnected(it) }
    }

    override fun onOutgoingCallPlaced(event: DEMEventInfo?) {
        notify(Converters.from(event)) { onOutgoingCallPlaced(it) }
    }

    override fun onPhoneLockEvent(event: DEMEventInfo?) {
        notify(Converters.from(event)) { onPhoneLockEvent(it) }
    }

    override fun onPhoneMovementEvent(event: DEMEventInfo?) {
        notify(Converters.from(event)) { onPhoneMovementEvent(it) }
    }

    /**
     * The engine's onPhoneUnLockEvent maps to onPhoneUnlockEvent, which is spelled with a
     * lowercase l, so the two names differ.
     */
    override fun onPhoneUnLockEvent(event: DEMEventInfo?) {
        notify(Converters.from(event)) { onPhoneUnlockEvent(it) }
    }

    /**
     * As in the other callbacks, the event is converted once, and that one converted value goes to
     * notify.
     */
    override fun onPhoneUsageEvent(event: DEMEventInfo?) {
        notify(Converters.from(event)) { onPhoneUsageEvent(it) }
    }

}
