package com.selrator.appex

import android.app.Application
import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.common.UserAgent
import com.selrator.appex.core.api.driving.ArityDriving
import com.selrator.appex.core.api.driving.PhoneEvent
import com.selrator.appex.core.api.driving.PostTripEvent
import com.selrator.appex.core.api.driving.TripEvent
import com.selrator.appex.core.api.registration.ArityConfig
import com.selrator.appex.core.api.registration.ArityInitializationFailure
import com.selrator.appex.core.api.registration.RuntimeEnvironment
import com.selrator.appex.core.api.registration.SessionTokenRefreshException
import com.selrator.appex.core.api.score.Score
import com.selrator.appex.core.api.score.SimpleScore
import com.selrator.appex.core.api.trips.TripIntelInfo
import com.selrator.appex.core.api.trips.TripUpdateProperties
import com.selrator.appex.core.api.trips.VehicleMode
import com.selrator.appex.core.api.user.UserCommutes
import com.selrator.appex.core.api.user.UserCommutesRequest
import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.common.Killswitch
import com.selrator.appex.core.coreModules
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.di.ArityKoin
import com.selrator.appex.core.di.fetchAuthenticationProviderModule
import com.selrator.appex.core.di.restartArityKoin
import com.selrator.appex.core.di.stopArityKoin
import com.selrator.appex.di.environmentModule
import com.selrator.appex.di.fetchArityConfigModule
import com.selrator.appex.di.fetchKillswitchModule
import com.selrator.appex.di.reverseGeocoderModule
import com.selrator.appex.intel.trips.ArityTrips
import com.selrator.appex.intel.trips.tripIntelModules
import com.selrator.appex.intel.user.ArityUser
import com.selrator.appex.intel.user.getUserIntelModules
import com.selrator.appex.provider.AnonymousAuthProvider
import com.selrator.appex.provider.ArityProvider
import com.selrator.appex.registration.ArityRegistration
import com.selrator.appex.registration.registrationModules
import com.selrator.appex.score.ArityScore
import com.selrator.appex.score.scoreModules
import com.selrator.appex.score.networking.ScoreRepository
import com.selrator.appex.service.KeepAliveManager
import java.lang.reflect.Proxy
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import localserver.DrivingServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The SDK's registration, trip, score, user and opt-out jobs, wired by the SDK's own Koin modules
 * and talking to the local backend in stubs/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DrivingBackendTest {
    private lateinit var server: DrivingServer
    private var drivingShutdowns = 0
    private var onShutdown = {}

    /** The driving engine is not under test here: the session interceptor only tells it to stop. */
    private val driving = object : ArityDriving {
        override fun start(config: ArityConfig, listener: ArityDriving.Listener) {}
        override fun shutdown() { drivingShutdowns++; onShutdown() }
        override fun stopTrip() {}
        override fun startMockTrip(mockFilesPath: String, fastMocking: Boolean, cadence: Double) {}
        override fun isInTrip() = false
        override fun refreshUserCredentials(session: Session) {}
        override fun registerSummaryEvents(listener: PostTripEvent) {}
        override fun unregisterSummaryEvents(listener: PostTripEvent) {}
        override fun registerDrivingEvents(listener: TripEvent) {}
        override fun unregisterDrivingEvents(listener: TripEvent) {}
        override fun registerPhoneEvents(listener: PhoneEvent) {}
        override fun updateAdId(adId: String) = true
        override fun unregisterPhoneEvents(listener: PhoneEvent) {}
    }

    /** A trip listener that does nothing: the expired SDK must not hand it to the engine. */
    private val noTripEvents = Proxy.newProxyInstance(TripEvent::class.java.classLoader, arrayOf(TripEvent::class.java)) { _, _, _ -> null } as TripEvent

    @Before
    fun setUp() {
        server = DrivingServer.start(0)
        System.setProperty("arity.baseUrl", server.baseUrl)
        val app: Application = org.robolectric.RuntimeEnvironment.getApplication()
        restartArityKoin {
            androidContext(app)
            modules(
                listOf(
                    fetchAuthenticationProviderModule(AnonymousAuthProvider("client-1", "secret-1")),
                    environmentModule(RuntimeEnvironment.Production()),
                    fetchArityConfigModule(ArityConfig.Builder().build()),
                    fetchKillswitchModule(),
                    reverseGeocoderModule(null),
                    module {
                        single<ArityDriving> { driving }
                        single<UserAgent> { object : UserAgent { override val userAgentString = "DrivingBackendTest" } }
                    }
                ) + coreModules + registrationModules + tripIntelModules + getUserIntelModules() + scoreModules
            )
        }
    }

    @After
    fun tearDown() {
        stopArityKoin()
        DrivingServer.stop()
        System.clearProperty("arity.baseUrl")
    }

    private inline fun <reified T : Any> get(): T = ArityKoin.koinApplication.koin.get()

    private fun <T> await(block: ((T) -> Unit, (Throwable) -> Unit) -> Unit): T {
        val latch = CountDownLatch(1)
        var result: Result<T>? = null
        block({ result = Result.success(it); latch.countDown() }, { result = Result.failure(it); latch.countDown() })
        assertTrue("no answer", latch.await(10, TimeUnit.SECONDS))
        return result!!.getOrThrow()
    }

    private fun register(): Session = await { ok, fail ->
        get<ArityRegistration>().register(object : ArityRegistration.RegistrationListener {
            override fun onSuccessfulRegistration(session: Session) = ok(session)
            override fun onFailedRegistration(exception: ArityInitializationFailure) = fail(exception)
        })
    }

    private fun trip(session: Session, startMillis: Long, miles: Double, speeding: Int, lat: Double) =
        DrivingServer.Trip().apply {
            userId = session.userId
            deviceId = session.deviceId
            this.startMillis = startMillis
            endMillis = startMillis + 30 * 60_000L
            startLatitude = lat
            startLongitude = -77.0
            endLatitude = lat + 0.1
            endLongitude = -77.1
            this.miles = miles
            maxSpeedMph = 60.0
            speedingCount = speeding
            trail.add(doubleArrayOf(startMillis.toDouble(), lat, -77.0, 0.0, 5.0))
            trail.add(doubleArrayOf(endMillis.toDouble(), lat + 0.1, -77.1, 30.0, 5.0))
        }

    @Test
    fun registrationEnrollsTheDeviceStoresTheSessionAndRefreshesItsTokens() {
        val session = register()
        assertEquals(1, server.deviceCount(session.userId))
        assertEquals(session, get<SessionStore>().fetchSession())
        // A second registration reuses the stored session instead of enrolling again.
        assertEquals(session, register())
        assertEquals(1, server.deviceCount(session.userId))

        val refreshed: Session = await { ok, fail ->
            get<ArityRegistration>().registerSessionTokenListener(object : ArityRegistration.SessionTokenListener {
                override fun onSessionTokenRefreshed(session: Session) = ok(session)
                override fun onSessionRefreshFailed(e: SessionTokenRefreshException) = fail(IllegalStateException(e.toString()))
            })
            get<ArityRegistration>().refreshSession()
        }
        assertEquals(session.userId, refreshed.userId)
        assertNotEquals(session.mobileToken, refreshed.mobileToken)
        assertEquals(refreshed.mobileToken, get<SessionStore>().fetchSession()!!.mobileToken)
    }

    @Test
    fun aTokenRefreshKeepsTheSessionsGroupAndModel() {
        val session = register()
        val refreshed: Session = await { ok, fail ->
            get<ArityRegistration>().registerSessionTokenListener(object : ArityRegistration.SessionTokenListener {
                override fun onSessionTokenRefreshed(session: Session) = ok(session)
                override fun onSessionRefreshFailed(e: SessionTokenRefreshException) = fail(IllegalStateException(e.toString()))
            })
            get<ArityRegistration>().refreshSession()
        }
        assertEquals("default", session.groupId)
        assertEquals(session.groupId, refreshed.groupId)
        assertEquals(session.modelName, refreshed.modelName)
        assertEquals(refreshed, get<SessionStore>().fetchSession())
    }

    @Test
    fun aQueryRefusedForAStaleTokenWaitsForTheRefreshAndIsRetriedWithTheNewToken() {
        val session = register()
        get<SessionStore>().refreshSession(session, "m-stale", session.refreshToken)
        // The backend is slow to answer the refresh that the 401 starts: held busy for half a second
        // from when the interceptor stops the engine, just before it starts the refresh.
        onShutdown = {
            val busy = CountDownLatch(1)
            thread { synchronized(server) { busy.countDown(); Thread.sleep(500) } }
            busy.await()
        }
        val score: Score? = await { ok, fail -> get<ArityScore>().queryScore({ fail(it) }, ok) }
        assertNull(score)
        assertNotEquals("m-stale", get<SessionStore>().fetchSession()!!.mobileToken)
    }

    @Test
    fun aScoreQueryBeforeAnyRegistrationFailsThroughItsCallback() {
        val score = runCatching { await<Score?> { ok, fail -> get<ArityScore>().queryScore({ fail(it) }, ok) } }
        assertTrue(score.exceptionOrNull().toString(), score.exceptionOrNull() is ScoreRepository.ScoreException)
    }

    @Test
    fun allTripsArePagedTogetherAndAnUpdateReachesTheTrip() {
        val session = register()
        val start = System.currentTimeMillis() - 40L * 86_400_000L
        repeat(30) { server.addTrip(trip(session, start + it * 86_400_000L, 10.0 + it, 0, 38.9)) }

        val all: TripIntelInfo = await { ok, fail -> get<ArityTrips>().queryAllTrips({ fail(it) }, ok) }
        assertEquals(30, all.trips.size)
        assertEquals(10.0, all.trips.first().totalDistance.toMiles(), 0.01)
        assertEquals(1800L, all.trips.first().duration.toSeconds())

        val tripId = all.trips.last().id
        await<Unit> { ok, fail ->
            get<ArityTrips>().updateTrip(
                TripUpdateProperties.Builder().setTripId(tripId).setUserLabeledVehicleMode(VehicleMode.BUS).build(),
                { fail(it) }, { ok(Unit) })
        }
        val detail = await { ok, fail -> get<ArityTrips>().queryTripDetails(tripId, { fail(it) }, ok) }
        assertEquals(VehicleMode.BUS, detail.userLabeledVehicleMode)
        val points = await { ok, fail -> get<ArityTrips>().fetchTripGeopoints(tripId, { fail(it) }, ok) }
        assertEquals(2, points.size)
    }

    @Test
    fun scoreAndSimpleScoreAreComputedFromTheUsersTripsAndAbsentBeforeAnyTrip() {
        val session = register()
        val none: Score? = await { ok, fail -> get<ArityScore>().queryScore({ fail(it) }, ok) }
        assertNull(none)

        server.addTrip(trip(session, System.currentTimeMillis() - 86_400_000L, 20.0, 2, 38.9))
        server.addTrip(trip(session, System.currentTimeMillis() - 2 * 86_400_000L, 30.0, 0, 38.9))
        val score: Score? = await { ok, fail -> get<ArityScore>().queryScore({ fail(it) }, ok) }
        assertEquals(2, score!!.tripCount)
        assertEquals(50.0, score.totalDistance.toMiles(), 0.01)
        assertTrue(score.speedingScore < 100)
        val simple: SimpleScore? = await { ok, fail -> get<ArityScore>().querySimpleScore({ fail(it) }, ok) }
        assertEquals(score.score, simple!!.score)
        assertEquals(2, simple.tripCount)
    }

    @Test
    fun userCommutesGroupTheRepeatedTrips() {
        val session = register()
        val monday = 1_700_438_400_000L // a Monday, 00:00 UTC
        for (week in 0 until 3) {
            server.addTrip(trip(session, monday + week * 7 * 86_400_000L + 8 * 3_600_000L, 12.0, 0, 38.9))
        }
        server.addTrip(trip(session, monday + 86_400_000L, 5.0, 0, 40.0))
        val commutes: UserCommutes = await { ok, fail ->
            get<ArityUser>().queryUserBehavior(UserCommutesRequest(limit = 5), { fail(it) }, ok)
        }
        assertEquals(2, commutes.commutes.size)
        assertEquals(0.75, commutes.commutes.first().likelihood, 0.001)
        assertEquals(8 * 3600, commutes.commutes.first().departureTimeOfDay.median)
    }

    @Test
    fun optOutClearsDataSaleThenUnenrollsAndForgetsTheSession() {
        val session = register()
        get<SessionStore>().storeAdId("ad-42")
        await<Unit> { ok, _ -> get<ArityRegistration>().optOut(true) { ok(Unit) } }
        assertEquals("ad-42", server.dataSaleOptOut(session.orgId, session.userId))
        assertEquals(0, server.deviceCount(session.userId))
        assertNull(get<SessionStore>().fetchSession())
    }

    @Test
    fun aProviderNotYetGivenItsContextIsNotInitialized() {
        assertFalse(ArityProvider(AnonymousAuthProvider("client-1", "secret-1")).isInitialized)
    }

    @Test
    fun anExpiredTrialRefusesQueriesAndTheEngineListeners() {
        val arity = ArityAppImpl(ArityConfig.Builder().build(), get(), driving, get(), get(), get<ExceptionManager>(), get(), get(),
            object : KeepAliveManager { override fun schedule() {} override fun cancel() {} }, Killswitch(Date(0)))
        assertTrue(arity.isTrialExpired())
        val score = runCatching {
            await<Score?> { ok, fail ->
                arity.queryScore(object : ArityApp.QueryListener<Score?> {
                    override fun onResult(data: Score?) = ok(data)
                    override fun onFailure(e: Exception) = fail(e)
                })
            }
        }
        assertEquals("Trial has expired", score.exceptionOrNull()!!.message)
        val refusal: Exception = await { ok, _ ->
            arity.registerExceptionListener(object : ExceptionManager.ArityExceptionListener {
                override fun onExceptionOccurred(e: Exception) = ok(e)
            })
            arity.registerDrivingEvents(noTripEvents)
        }
        assertEquals("Trial has expired", refusal.message)
    }
}
