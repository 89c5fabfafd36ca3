/*
 * Turns a nearby-POI response into a capped set of geofences and stores them. NearbyPoiMapper
 * pairs the POIs with the last stored location. PoiListFlattener drops that location and hands the
 * list to PoiSorter, which orders POIs by the distance to their far edge. PoiToGeofences builds
 * POI, proximity and one enclosing outer-region geofence from the POIs and the trigger tables.
 * GeofenceReplacer clears the table before passing it the new list. Each stage reads
 * prefManager.lastLocation itself when subscribed, and missing data ends the chain with a
 * WorkResultException.
 */
package com.galrator.sdk.locationsdk.factories

import android.content.Context
import android.location.Location
import androidx.sqlite.db.SimpleSQLiteQuery
import com.galrator.sdk.locationsdk.database.DatabaseManager
import com.galrator.sdk.locationsdk.db.entity.Geofence
import com.galrator.sdk.locationsdk.db.entity.trigger.Trigger
import com.galrator.sdk.locationsdk.models.PoiModel
import com.galrator.sdk.locationsdk.network.response.NearbyPoiResponse
import com.galrator.sdk.locationsdk.utils.WorkResultException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.functions.Function

class GeofenceRepository(context: Context, val dbManager: DatabaseManager, locationHelper: LocationFetcher) : BaseComponent(context) {

    class PoiListFlattener(val repository: GeofenceRepository) : Function<Any, Single<List<PoiModel>>> {
        override fun apply(t: Any): Single<List<PoiModel>> {
            // Only the POI list is used; PoiSorter reads the location again on its own.
            val pair = t as Pair<List<PoiModel>, Location>
            return Single.just(pair.first)
                    .flatMap(PoiSorter(repository))
        }
    }

    class NearbyPoiMapper(val repository: GeofenceRepository) : Function<Any, Single<Pair<List<PoiModel>, Location>>> {
        class NearbyPoiEmitter(val mapper: NearbyPoiMapper, val response: NearbyPoiResponse) : SingleOnSubscribe<Pair<List<PoiModel>, Location>> {
            override fun subscribe(emitter: SingleEmitter<Pair<List<PoiModel>, Location>>) {
                // The POI check comes first, so an empty response reports no POIs even when the
                // location is also missing.
                if (response.poiInfo.isNullOrEmpty()) {
                    emitter.onError(WorkResultException("No PoiModel data around"))
                } else {
                    val location = mapper.repository.prefManager.lastLocation
                    if (location != null) {
                        emitter.onSuccess(Pair(response.poiInfo, location))
                    } else {
                        emitter.onError(WorkResultException("Last Location is NULL"))
                    }
                }
            }
        }

        override fun apply(t: Any): Single<Pair<List<PoiModel>, Location>> = Single.create(NearbyPoiEmitter(this, t as NearbyPoiResponse))
    }

    class PoiSorter(val repository: GeofenceRepository) : Function<Any, Single<List<PoiModel>>> {

        class DistanceSorter(val poiSorter: PoiSorter, val pois: List<PoiModel>) : SingleOnSubscribe<List<PoiModel>> {
            override fun subscribe(emitter: SingleEmitter<List<PoiModel>>) {
                val location = poiSorter.repository.prefManager.lastLocation
                emitter.onSuccess(pois.sortedWith(object : Comparator<PoiModel> {
                    override fun compare(o1: PoiModel, o2: PoiModel): Int {
                        // The throw happens only once two POIs are compared, so a list of zero or
                        // one POI still succeeds; otherwise the exception reaches the Single as an
                        // error.
                        if (location == null) {
                            throw NullPointerException()
                        }
                        // The key is distance to the centre plus radius: a POI 200 m away with
                        // radius 50 (250) sorts before one 180 m away with radius 100 (280).
                        // Latitudes are passed first, then longitudes.
                        val distance1 = LocationFetcher.distanceMeters(location.latitude, o1.latitude, location.longitude, o1.longitude) + o1.getRadius()
                        val distance2 = LocationFetcher.distanceMeters(location.latitude, o2.latitude, location.longitude, o2.longitude) + o2.getRadius()
                        return when {
                            distance1 > distance2 -> 1
                            distance1 == distance2 -> 0
                            else -> -1
                        }
                    }
                }))
            }
        }

        override fun apply(t: Any): Single<List<PoiModel>> = Single
                .create(PoiSorter.DistanceSorter(this, t as List<PoiModel>))
    }

    class PoiToGeofences(val repository: GeofenceRepository) : Function<Any, Single<List<Geofence>>> {
        class GeofenceBuilder(val poiToGeofences: PoiToGeofences, val pois: List<PoiModel>) : SingleOnSubscribe<List<Geofence>> {
            override fun subscribe(emitter: SingleEmitter<List<Geofence>>) {
                val location = poiToGeofences.repository.prefManager.lastLocation
                val geofences: MutableList<Geofence> = mutableListOf()
                // Checked before any work, since the outer region needs the user's position as its
                // centre.
                if (location == null) {
                    emitter.onError(WorkResultException("Last Location is NULL"))
                    return
                }

                for (poi in pois) {
                    geofences.add(Geofence(poi.latitude, poi.longitude, poi.getRadius(), Geofence.RegionType.POI, poi.id))
                    // At most 99 geofences precede the outer region, giving 100 in all. This break
                    // runs right after a POI geofence is added, so the POI filling slot 99 gets no
                    // trigger ids or proximity geofences.
                    if (geofences.size >= 99) { // Leave one slot for OUTER_REGION
                        break
                    }
                    val proximityGeofences: MutableList<Geofence> = mutableListOf()

                    // Triggers of the POI's brand, narrowed down by the POI's location
                    val queryArgs: MutableList<Any?> = mutableListOf()
                    val query = StringBuilder()
                    // A trigger matches when one of its entities is the POI's brand and one of its
                    // locations fits the POI. Values are bound to the ? placeholders in the order
                    // they are added to queryArgs.
                    query.append("SELECT trigger.id, trigger.type, trigger.proximity_distance FROM trigger_entity INNER JOIN trigger_location ON trigger_entity.trigger_id = trigger_location.trigger_id INNER JOIN trigger ON trigger.id = trigger_entity.trigger_id WHERE ")
                    query.append("trigger_entity.entity_type='Brand' AND trigger_entity.entity_id = ?")
                    queryArgs.add(poi.brandId)
                    val country = poi.country
                    if (country != null) {
                        // Country must match exactly when the POI has one. State, city and zip
                        // below also accept rows where that column is NULL.
                        query.append(" AND (trigger_location.country = ?)")
                        queryArgs.add(country)
                    }
                    val state = poi.state
                    if (!state.isNullOrBlank()) {
                        query.append(" AND (trigger_location.state = ? OR trigger_location.state IS NULL)")
                        queryArgs.add(state)
                    }
                    val city = poi.city
                    if (!city.isNullOrBlank()) {
                        query.append(" AND (trigger_location.city = ? OR trigger_location.city IS NULL)")
                        queryArgs.add(city)
                    }
                    val zip = poi.zip
                    if (!zip.isNullOrBlank()) {
                        query.append(" AND (trigger_location.zip = ? OR trigger_location.zip IS NULL)")
                        queryArgs.add(zip)
                    }

                    poiToGeofences.repository.dbManager.activityDao.rawQuery(SimpleSQLiteQuery(query.toString(), queryArgs.toTypedArray())).forEach {
                        when (it.type) {
                            Trigger.TriggerType.ARRIVAL -> {
                                // The last geofence is still this POI's geofence, because
                                // proximity geofences are appended only after the query.
                                geofences.last().triggerIds.add(it.id)
                            }
                            Trigger.TriggerType.PROXIMITY -> {
                                // Proximity triggers with the same distance share one geofence:
                                // radius 50 with distances 100, 100 and 200 gives radii 150 (two
                                // ids) and 250 (one id).
                                var proximityGeofence = proximityGeofences.find { geofence ->
                                    geofence.radius == poi.getRadius() + it.proximityDistance
                                }
                                if (proximityGeofence == null) {
                                    proximityGeofence = Geofence(poi.latitude, poi.longitude, poi.getRadius() + it.proximityDistance, Geofence.RegionType.PROXIMITY, poi.id)
                                    proximityGeofences.add(proximityGeofence)
                                }
                                proximityGeofence.triggerIds.add(it.id)
                            }
                            else -> {
                            }
                        }
                    }

                    if (proximityGeofences.isNotEmpty()) {
                        // Ascending radius keeps the smallest rings when the list must be cut.
                        val sortedProximityGeofences: List<Geofence> = proximityGeofences.sortedWith(RadiusComparator())
                        if (geofences.size + proximityGeofences.size >= 99) {
                            // Leave one slot for OUTER_REGION
                            geofences.addAll(sortedProximityGeofences.subList(0, 100 - geofences.size - 1))
                            break
                        }
                        geofences.addAll(sortedProximityGeofences)
                    }
                }

                if (geofences.isNotEmpty()) {
                    // Sorting by distance plus radius and taking the last picks the geofence whose
                    // far edge is furthest from the user.
                    val furthestGeofence = geofences
                            .sortedWith(object : Comparator<Geofence> {
                                override fun compare(o1: Geofence, o2: Geofence): Int {
                                    val distance1 = LocationFetcher.distanceMeters(location.latitude, o1.latitude, location.longitude, o1.longitude) + o1.radius
                                    val distance2 = LocationFetcher.distanceMeters(location.latitude, o2.latitude, location.longitude, o2.longitude) + o2.radius
                                    return when {
                                        distance1 > distance2 -> 1
                                        distance1 == distance2 -> 0
                                        else -> -1
                                    }
                                }
                            })
                            .last()

                    // Centred on the user and reaching that far edge, it encloses every other
                    // geofence: a furthest geofence 300 m away with radius 100 gives a 400 m outer
                    // region.
                    val outerRegion = Geofence(location.latitude, location.longitude, (LocationFetcher.distanceMeters(location.latitude, furthestGeofence.latitude, location.longitude, furthestGeofence.longitude) + furthestGeofence.radius).toFloat(), Geofence.RegionType.OUTER_REGION, "OUTER_REGION_GEOFENCE_ID")
                    outerRegion.id = "OUTER_REGION_GEOFENCE_ID"

                    geofences.add(outerRegion)
                    emitter.onSuccess(geofences)
                } else {
                    // Every POI adds a geofence, so this happens only for an empty POI list.
                    emitter.onError(WorkResultException("Empty DB Geo Fence List"))
                }
            }

            class RadiusComparator : Comparator<Geofence> {
                override fun compare(o1: Geofence, o2: Geofence): Int {
                    return compareValues(o1.radius, o2.radius)
                }
            }
        }

        override fun apply(t: Any): Single<List<Geofence>> = Single.create(GeofenceBuilder(this, t as List<PoiModel>))
    }

    class GeofenceReplacer(val repository: GeofenceRepository) : Function<Any, Unit> {
        override fun apply(t: Any): Unit {
            val geofences = t as List<Geofence>
            // Emptying first makes the new list replace the stored geofences rather than add to
            // them.
            repository.dbManager.geofenceQueryDao.deleteAll()
            repository.dbManager.geofenceQueryDao.getGeofences(geofences)
        }

    }
}
