/*
 * Starts the SDK and holds its state: initialize stores the provider, runs process, thread and
 * permission checks, starts Koin with modules built from that provider, and resolves the ArityApp
 * through injection. The provider must be stored before Koin is wired, because the module list
 * reads it. The resolved ArityApp is kept in a field read and written under a lock on this object.
 * reset undoes initialize only when isInitialized is set, clearing the app and stopping Koin.
 */
package com.selrator.appex

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.Manifest.permission.ACCESS_WIFI_STATE
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.Manifest.permission.FOREGROUND_SERVICE
import android.Manifest.permission.INTERNET
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WAKE_LOCK
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.selrator.appex.core.api.registration.ArityInitializationFailure
import com.selrator.appex.core.coreModules
import com.selrator.appex.core.di.KoinKomponent
import com.selrator.appex.core.di.fetchAuthenticationProviderModule
import com.selrator.appex.core.di.restartArityKoin
import com.selrator.appex.core.di.stopArityKoin
import com.selrator.appex.core.extension.isMainThread
import com.selrator.appex.core.io.fetchCurrentProcessName
import com.selrator.appex.di.environmentModule
import com.selrator.appex.di.fetchArityConfigModule
import com.selrator.appex.di.fetchKillswitchModule
import com.selrator.appex.di.reverseGeocoderModule
import com.selrator.appex.driving.getDrivingModules
import com.selrator.appex.extension.flattenToDelimitedString
import com.selrator.appex.intel.trips.tripIntelModules
import com.selrator.appex.intel.user.getUserIntelModules
import com.selrator.appex.log.deviceSnapshotModule
import com.selrator.appex.logging.fetchLoggingModules
import com.selrator.appex.provider.ArityProvider
import com.selrator.appex.registration.registrationModules
import com.selrator.appex.score.scoreModules
import com.selrator.appex.service.fetchKeepAliveManagerModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.component.inject
import org.koin.core.module.Module

internal class ArityGlobalImpl : ArityGlobal {
    /**
     * Set to true only after Koin has been wired, so a failed initialize leaves it false; it is
     * not guarded by the lock used for instance.
     */
    override var isInitialized: Boolean = false
    /**
     * Backing field for instance; it is accessed only inside synchronized blocks on this object.
     */
    private var currentInstance: ArityApp? = null

    /**
     * Reading provider before the first initialize throws UninitializedPropertyAccessException,
     * since this lateinit field is still unset.
     */
    private lateinit var arityProvider: ArityProvider

    /**
     * Returns the provider stored by the most recent call to initialize.
     */
    override val provider: ArityProvider
            get() = arityProvider


    /**
     * Built on each use from the provider stored at that moment, so a later initialize with a
     * different provider gets modules built from that provider.
     */
    private val koinModules: List<Module> get() = run {
        // Every read of the provider here goes through arityProvider, so this list is valid only
        // after initialize has assigned it.
        mutableListOf<Module>().apply {
            add(fetchAuthenticationProviderModule(provider.authenticationProvider))
            add(reverseGeocoderModule(provider.reverseGeocoder))
            add(environmentModule(provider.runtimeEnvironment))
            add(fetchArityConfigModule(provider.arityConfig))
            add(deviceSnapshotModule(provider))
            add(fetchKeepAliveManagerModule())
            add(fetchArityAppModule())
            add(fetchKillswitchModule())
            addAll(coreModules)
            // The logging modules added depend on the provider's isLoggingEnabled flag at the
            // moment the list is built.
            addAll(fetchLoggingModules(provider.isLoggingEnabled))
            addAll(registrationModules)
            addAll(getDrivingModules())
            addAll(tripIntelModules)
            addAll(getUserIntelModules())
            addAll(scoreModules)
        }
    }

    /**
     * Reads and writes lock on this object, so a value set on one thread is seen by a later read
     * on another.
     */
    override var instance: ArityApp?
        get() = synchronized(this) {
            currentInstance
        }
        set(value) = synchronized(this) {
            currentInstance = value
        }

    @Throws(ArityInitializationFailure::class)
    override fun initialize(context: Context, provider: ArityProvider): ArityApp? {
        // Assigned before the permission check, so an initialize that then throws still replaces
        // the provider returned by provider.
        this.arityProvider = provider
        // The permission check runs before any modules are loaded, so a missing permission stops
        // startup with nothing wired.
        if (!requiredPermissionsAreGranted(context)) {
            throw ArityInitializationFailure("Unable to initialize Velora SDK")
        }
        // Koin must be running with the modules before ArityAppProvider is created, because it
        // resolves ArityApp from Koin.
        wireUpKoin(context)
        this.isInitialized = true
        // Reading arityApp forces the lazy injection, so a resolution error surfaces here rather
        // than later.
        instance = ArityAppProvider().arityApp
        return this.instance
    }

    override fun reset() {
        // Calling reset when not initialized does nothing, so repeated calls are harmless.
        if (isInitialized) {
            instance = null
            isInitialized = false
            stopArityKoin()
        }
    }

    private fun wireUpKoin(context: Context): KoinApplication {
        // The block hands the Android context and the freshly built module list to
        // restartArityKoin.
        return restartArityKoin {
            androidContext(context)
            modules(koinModules)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkPermissions(context: Context, requiredPermissions: List<String>) : List<String> {
        // Returns the permissions still denied, keeping their order; an empty list means all are
        // granted.
        return requiredPermissions.filter { !isPermissionGranted(context, it) }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun isPermissionGranted(context: Context, permission: String) =
        PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission)

    @Throws(ArityInitializationFailure::class)
    private fun requiredPermissionsAreGranted(context: Context): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        // For example, on API 29 the list holds the platform ACTIVITY_RECOGNITION plus
        // FOREGROUND_SERVICE, eight entries; on API 28 the Play services string replaces it; below
        // 28 there are seven entries.
        var requiredPermissions =
            listOf(
                ACCESS_COARSE_LOCATION,
                ACCESS_FINE_LOCATION,
                ACCESS_NETWORK_STATE,
                ACCESS_WIFI_STATE,
                INTERNET,
                WAKE_LOCK,
                if (sdkInt >= Build.VERSION_CODES.Q) {
                    ACTIVITY_RECOGNITION
                } else {
                    "com.google.android.gms.permission.ACTIVITY_RECOGNITION"
                }
            )

        if (sdkInt >= Build.VERSION_CODES.P) {
            requiredPermissions = requiredPermissions.toMutableList().also {
                it.add(FOREGROUND_SERVICE)
            }
        }

        // The process check uses the application context, while permissions are checked against
        // the context passed in.
        val applicationContext = context.applicationContext
        // The process and thread checks only log warnings and never stop initialization.
        validateProcess(applicationContext)
        validateThread()

        // Below API 23 no runtime check is made, so the function returns true without looking at
        // permissions.
        if (sdkInt >= Build.VERSION_CODES.M) {
            val unmetPermissionRequirements = checkPermissions(context, requiredPermissions)
            //READ_PHONE_STATE is optional, so only warn when it is missing
            if (!isPermissionGranted(
                    context,
                    READ_PHONE_STATE
                )
            ) {
                Log.w(
                    "AritySDK",
                    "\n----------------------\n\nIn order to better capture distracted driving events, it is recommended that you prompt the user to grant READ_PHONE_STATE permissions\n\n----------------------"
                )
            }

            // The log joins the missing names with ", " while the exception message uses the
            // helper's default delimiter.
            if (unmetPermissionRequirements.isNotEmpty()) {
                Log.e(
                    "AritySDK",
                    "\n----------------------\n\nMissing permissions required for Velora to monitor driving behavior:\n\$${unmetPermissionRequirements.flattenToDelimitedString(", ")}\n\n----------------------"
                )
                throw ArityInitializationFailure(
                    message = "Missing permissions required for Velora to monitor driving behavior: ${
                        unmetPermissionRequirements.flattenToDelimitedString()
                    }",
                    cause = Throwable()
                )
            }
        }

        return true
    }

    private fun validateProcess(context: Context) {
        val packageName = context.packageName
        val process = fetchCurrentProcessName(context)

        // For example, a process named "pkg:remote" for package "pkg" logs the warning; an unknown
        // (null) process name is skipped.
        if (process != null && process != packageName) {
            Log.w(
                "AritySDK",
                "\n----------------------\n\nIn order to ensure that the AritySDK driving detection engine continues to function as expected, please make sure you are launching the AritySDK from the application's main process (pname: $packageName) and not the process currently being used (pname: $process)\n\n----------------------"
            )
        }
    }

    private fun validateThread() {
        // A thread with no Looper gets no warning, because myLooper returns null and the block is
        // skipped.
        Looper.myLooper()?.also { looper ->
            if (!looper.isMainThread) {
                Log.w(
                    "AritySDK",
                    "\n----------------------\n\nIn order to ensure that the AritySDK driving detection engine continues to function as expected, please make sure you are launching the AritySDK from the main thread.\n\n----------------------"
                )
            }
        }
    }

    class ArityAppProvider : KoinKomponent {
        /**
         * inject defers the Koin lookup until arityApp is first read, and each ArityAppProvider
         * keeps its own lazy.
         */
        private val arityAppLazy: kotlin.Lazy<ArityApp> = inject()
        val arityApp: ArityApp
            get() = arityAppLazy.value
    }
}
