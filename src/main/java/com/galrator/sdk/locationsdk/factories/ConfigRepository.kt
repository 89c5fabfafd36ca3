/*
 * Picks which provisioning file to fetch, stores a fetched provisioning response and serves
 * endpoint URLs from preferences. VendorConfigLoader emits VENDOR or DEFAULT depending on whether
 * a vendor key is stored. EndpointUrlBuilder turns that source into a JSON file URL under the
 * provisioning base URL. ProvisioningSaver may stop the SDK when no advertising id can be used,
 * replaces the stored trigger tables with the fetched triggers and saves the profile. All three
 * reach shared state through the repository's prefManager, dbManager, contextRef and config.
 */
package com.galrator.sdk.locationsdk.factories

import android.content.Context
import com.galrator.sdk.locationsdk.GlobalConfig
import com.galrator.sdk.locationsdk.LocationSDK
import com.galrator.sdk.locationsdk.database.DatabaseManager
import com.galrator.sdk.locationsdk.db.entity.trigger.Trigger
import com.galrator.sdk.locationsdk.db.entity.trigger.TriggerEntity
import com.galrator.sdk.locationsdk.db.entity.trigger.TriggerFrequency
import com.galrator.sdk.locationsdk.db.entity.trigger.TriggerLocation
import com.galrator.sdk.locationsdk.models.UserInfoModel
import com.galrator.sdk.locationsdk.network.api.RequestType
import com.galrator.sdk.locationsdk.network.response.ProvisioningResponse
import com.galrator.sdk.locationsdk.utils.AdvertisingIdHelper
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.functions.Function
import java.lang.ref.WeakReference

class ConfigRepository(context: Context, val dbManager: DatabaseManager) : BaseComponent(context) {


    class VendorConfigLoader(val configRepository: ConfigRepository) : SingleOnSubscribe<GlobalConfig.Configuration.ConfigSource> {
        override fun subscribe(emitter: SingleEmitter<GlobalConfig.Configuration.ConfigSource>) {
            // A key made only of whitespace counts as blank, so the vendor file is requested only
            // when a real key is stored.
            val state = if (configRepository.prefManager.vendorKey.isNotBlank()) {
                GlobalConfig.Configuration.ConfigSource.VENDOR
            } else {
                GlobalConfig.Configuration.ConfigSource.DEFAULT
            }
            emitter.onSuccess(state)
        }

    }

    class EndpointUrlBuilder(val configRepository: ConfigRepository) : Function<Any, String> {
        override fun apply(t: Any): String {
            // The version appears in both paths: DEFAULT gives <base>default/android/5.1.json, and
            // VENDOR with key k gives <base>vendor/android/5.1/k.json.
            val version = "5.1"
            // The cast throws ClassCastException for any input that is not a ConfigSource.
            return when (t as GlobalConfig.Configuration.ConfigSource) {
                GlobalConfig.Configuration.ConfigSource.DEFAULT -> {
                    "${configRepository.prefManager.provisioningBaseUrl}default/android/$version.json"
                }
                GlobalConfig.Configuration.ConfigSource.VENDOR -> {
                    "${configRepository.prefManager.provisioningBaseUrl}vendor/android/$version/${configRepository.prefManager.vendorKey}.json"
                }
            }
        }
    }

    class ProvisioningSaver(val configRepository: ConfigRepository, val provisioningResponse: ProvisioningResponse) : Function<Any, Unit> {
        override fun apply(t: Any) {
            val response = t as ProvisioningResponse
            // A null allowInstanceId counts as 0, so a third-party id can then never stand in for
            // the advertising id.
            val flag = response.allowInstanceId ?: 0
            // If the context has been collected, advertisingId is null and is treated as missing
            // below.
            val advertisingId = configRepository.contextRef.get()?.let {
                AdvertisingIdHelper.getAdvertisingId(it)
            }
            // A missing advertising id or the value "0" stops the SDK unless the flag is 1 and a
            // third-party id is present.
            if (advertisingId == null || advertisingId == "0") {
                // Without an advertising id the SDK keeps running only if a third-party id may stand in for it
                val hasThirdPartyId = flag == 1 && configRepository.config.thirdPartyId?.any() == true
                if (!hasThirdPartyId) {
                    // Stopping needs a live context; if it is gone nothing is stopped, and the
                    // triggers and profile are saved either way.
                    configRepository.contextRef.get()?.let {
                        LocationSDK.getInstance(it).stop()
                    }
                }
            }
            response.triggerConfig?.let {
                if (it.isNotEmpty()) {
                    val triggers = mutableListOf<Trigger>()
                    val entities = mutableListOf<TriggerEntity>()
                    val locations = mutableListOf<TriggerLocation>()
                    val frequencies = mutableListOf<TriggerFrequency>()

                    it.forEach { fetchedTrigger ->
                        // Check frequency
                        val internalTrigger = configRepository.dbManager.locationDao.getFrequencyById(fetchedTrigger.id).firstOrNull()
                        // Frequency rows are chosen per trigger. Stored 3/60 against fetched 5/60
                        // keeps the fetched value. No stored frequency with a fetched one also
                        // keeps the fetched value. Equal values re-add the stored row. A fetched
                        // trigger without a frequency gets no row, so its frequency is gone after
                        // the deleteAll below.
                        if (internalTrigger?.frequency != null && fetchedTrigger.frequency != null && (internalTrigger.frequency!!.count != fetchedTrigger.frequency!!.count || internalTrigger.frequency!!.duration != fetchedTrigger.frequency!!.duration)) {
                            frequencies.add(TriggerFrequency(fetchedTrigger.id, fetchedTrigger.frequency!!))
                        } else if (internalTrigger?.frequency == null && fetchedTrigger.frequency != null) {
                            frequencies.add(TriggerFrequency(fetchedTrigger.id, fetchedTrigger.frequency!!))
                        } else if (fetchedTrigger.frequency != null) {
                            if (internalTrigger != null) {
                                frequencies.add(internalTrigger)
                            }
                        }

                        // Every fetched trigger is stored whatever its frequency. Its entities and
                        // locations are keyed by its id so they can be joined back to it.
                        triggers.add(Trigger(fetchedTrigger))
                        // Save all entities based on the trigger
                        fetchedTrigger.targetEntities?.let {
                            it.forEach { triggerEntity ->
                                entities.add(TriggerEntity(fetchedTrigger.id, triggerEntity))
                            }
                        }
                        // Save all locations based on the trigger
                        fetchedTrigger.targetLocations?.let {
                            it.forEach { triggerLocation ->
                                locations.add(TriggerLocation(fetchedTrigger.id, triggerLocation))
                            }
                        }
                    }

                    // Tables are cleared only after all lists are built and only for a non-empty
                    // list, so a null or empty triggerConfig leaves stored triggers untouched.
                    configRepository.dbManager.locationDao.deleteAll()
                    configRepository.dbManager.locationDao.insertFrequencies(frequencies)
                    configRepository.dbManager.activityDao.deleteAll()
                    configRepository.dbManager.activityDao.insertTriggers(triggers)
                    configRepository.dbManager.activityDao.insertActions(entities)
                    configRepository.dbManager.activityDao.insertLogs(locations)

                    it.clear()
                }
            }
            configRepository.prefManager.provisioningProfile = provisioningResponse
        }

    }

    /**
     * Held weakly so the repository does not keep the context alive; each use checks get() for
     * null.
     */
    var contextRef: WeakReference<Context> = WeakReference(context)
    var config: UserInfoModel = UserInfoModel()

    init {
        if (contextRef.get() != null) {
            // With no live context, config stays an empty UserInfoModel.
            config = prefManager.getUserInfo()
        }
    }

    /**
     * The URL is read from stored configuration at subscription time, so each subscription sees
     * whatever configuration was saved last.
     */
    fun getEndpointUrl(endpoints: RequestType): Single<String> =
            Single.create(object : SingleOnSubscribe<String> {
                override fun subscribe(emitter: SingleEmitter<String>) {
                    emitter.onSuccess(
                            when (endpoints) {
                                RequestType.NEARBY_POI -> this@ConfigRepository.prefManager.getConfig().getEndpoints().getNearbyPoiUrl()
                                RequestType.DATA_POINTS -> this@ConfigRepository.prefManager.getConfig().getEndpoints().getDataPointsUrl()
                                RequestType.TRIGGER -> this@ConfigRepository.prefManager.getConfig().getEndpoints().getTriggerUrl()
                            }
                    )
                }

            })
}
