/*
 * Bridges the native LocationManager to React Native JavaScript. It listens for location callbacks
 * and re-emits each non-null location as an "onSelectedLocationChanged" device event, carrying a
 * map of coordinate and place fields. Listener registration follows the application's activity
 * lifecycle: the module subscribes while the app has foreground activities and unsubscribes once
 * none remain after a pause or stop. hasLocationChangedListener keeps each add paired with one
 * remove. JavaScript can also request the current location through publishSelectedLocation, which
 * emits the same event and settles a promise.
 */
package com.aws.android.react

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.aws.android.app.SpriteApplication
import com.aws.android.lib.data.Location
import com.aws.android.lib.manager.loc.LocationChangedListener
import com.aws.android.lib.manager.loc.LocationManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * getName returns the class's simple name, which is this same string, so both routes expose the
 * module under one name.
 */
@ReactModule(name = "WBRNLocationChangeEventPublisher")
class WBRNLocationChangeEventPublisher(context: ReactApplicationContext) : ReactContextBaseJavaModule(context), LocationChangedListener, Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Event name that JavaScript subscribes to through the device event emitter; every
         * location emit uses it.
         */
        private const val NOTIFICATION_SELECTED_LOCATION_CHANGED = "onSelectedLocationChanged"
    }

    //Application whose activity lifecycle decides when to listen for location changes
    private lateinit var application: SpriteApplication

    //Cached referenced to access in the event that a function is called
    private var reactContext: ReactApplicationContext? = null

    /**
     * True while this object is registered with LocationManager. Register and unregister check and
     * set it, so the listener is not added twice or removed when absent.
     */
    private var hasLocationChangedListener: Boolean = false

    /**
     * Setup runs only when the application context is a SpriteApplication. Otherwise no lifecycle
     * callbacks or location listener are registered here.
     */
    init {
        reactContext = context
        if (context.applicationContext is SpriteApplication) {
            application = context.applicationContext as SpriteApplication
            application.registerActivityLifecycleCallbacks(this)
            // Subscribes without emitting the current location; JavaScript can request that with
            // publishSelectedLocation.
            registerLocationChangedListener(false)
        }
    }

    //Sends an event to the JS side
    private fun emitEvent(eventName: String, eventData: WritableMap) {
        //Check that we have an active react instance and emmit an event
        if (reactContext?.hasActiveCatalystInstance()!!) {
            // An event is emitted only while a JS instance is active; otherwise it is dropped, not
            // queued.
            reactContext?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                ?.emit(eventName, eventData)
        }
    }

    /**
     * Unregistering first means the listener ends up added exactly once, however often this runs.
     * The flag defaults to true, so registration driven by the lifecycle also pushes the current
     * location, if there is one.
     */
    private fun registerLocationChangedListener(sendLocationChangedEvent: Boolean = true) {
        unregisterLocationChangedListener()
        hasLocationChangedListener = true
        LocationManager.getInstance().addLocationChangedListener(this)
        if (sendLocationChangedEvent) {
            LocationManager.getInstance().currentLocation?.let { selectedLocationChanged(it) }
        }
    }

    /**
     * A null location produces no event. countryName and territoryName are always sent as empty
     * strings; the other values come straight from the Location fields.
     */
    private fun selectedLocationChanged(selectedLocation: Location?) {
        //Emits the given location to JS
        if (selectedLocation != null) {
            emitEvent(
                    NOTIFICATION_SELECTED_LOCATION_CHANGED, Arguments.makeNativeMap(
                    mapOf(
                            Pair("latitude", selectedLocation.centerLatitude),
                            Pair("longitude", selectedLocation.centerLongitude),
                            Pair("cityCode", selectedLocation.cityCode),
                            Pair("cityName", selectedLocation.city),
                            Pair("state", selectedLocation.stateAbbr),
                            Pair("stateName", selectedLocation.state),
                            Pair("zipCode", selectedLocation.zipCode),
                            Pair("country", selectedLocation.country),
                            Pair("countryName", ""),
                            Pair("territoryName", ""),
                            Pair("dma", selectedLocation.dma)
                    )
            ))
        }
    }

    private fun unregisterLocationChangedListener() {
        if (hasLocationChangedListener) {
            LocationManager.getInstance().removeLocationChangedListener(this)
            hasLocationChangedListener = false
        }
    }

    /**
     * Undoes both registrations made in init.
     */
    fun finalize() {
        unregisterLocationChangedListener()
        application.unregisterActivityLifecycleCallbacks(this)
    }

    override fun getName(): String = WBRNLocationChangeEventPublisher::class.java.simpleName

    // Event Listener (Callback)
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Create, start and resume subscribe only when the app reports foreground activities and
        // no listener is held, so moving between activities does not resubscribe or re-emit.
        if (application.hasForegroundActivities() && !hasLocationChangedListener) {
            registerLocationChangedListener();
        }
    }
    override fun onActivityStarted(activity: Activity) {
        if (application.hasForegroundActivities() && !hasLocationChangedListener) {
            registerLocationChangedListener();
        }
    }
    override fun onActivityResumed(activity: Activity) {
        if (application.hasForegroundActivities() && !hasLocationChangedListener) {
            registerLocationChangedListener();
        }
    }
    /**
     * Pause and stop unsubscribe only once no foreground activity remains, for example when the
     * last visible activity goes away.
     */
    override fun onActivityPaused(activity: Activity) {
        if (!application.hasForegroundActivities() && hasLocationChangedListener) {
            unregisterLocationChangedListener();
        }
    }
    override fun onActivityStopped(activity: Activity) {
        if (!application.hasForegroundActivities() && hasLocationChangedListener) {
            unregisterLocationChangedListener();
        }
    }
    /**
     * Saving state and destroying an activity leave the subscription unchanged.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * An added location is emitted in the same way as a change of the selected location.
     */
    override fun onLocationAdded(loc: Location?) {
        selectedLocationChanged(loc)
    }

    override fun onLocationChanged(selectedLocation: Location?){
        selectedLocationChanged(selectedLocation)
    }
    override fun onLocationEdited(loc: Location?){
        //Not Currently Used
    }

    /**
     * Example: when a current location exists, the event is emitted and the promise then resolves
     * with null. When there is none, the promise rejects with code "-2" and no event fires.
     */
    @ReactMethod
    fun publishSelectedLocation(promise: Promise) {
        //Publishes the current location to JS;
        //resolves once the event is emitted, rejects when no location is available
        val location = LocationManager.getInstance().currentLocation
        if (location != null) {
            selectedLocationChanged(location)
            promise.resolve(null)
        } else {
            promise.reject("-2", "Failed to retrieve current location")
        }
    }

    override fun onLocationRemoved(locationIds: Array<String>?, locationRowIds: LongArray?) {
        //Not Currently Used
    }


}
