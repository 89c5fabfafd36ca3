package com.galrator.sdk.locationsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.galrator.sdk.locationsdk.consent.Consent;
import com.galrator.sdk.locationsdk.db.CoreDatabase;
import com.galrator.sdk.locationsdk.db.entity.Geofence;
import com.galrator.sdk.locationsdk.receiver.PoiFenceBroadcastReceiver;
import com.galrator.sdk.locationsdk.worker.api.PushDataPointWorker;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Location collection and points of interest: the LocationUpdate receiver and worker store data
 * points that the PushDataPoint worker uploads; the NearbyPoi worker plans geofences around the
 * server's places, and a geofence entry reported to the PoiFence receiver is recorded and its
 * trigger reported to the server; leaving the outer region is recorded and plans anew. While consent
 * is withdrawn, no broadcast collects or stores a fix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowLocationServices.class,
        instrumentedPackages = "com.google.android.gms.location")
public class CollectionTest {
    private SdkTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
        sdk.startAndAwaitProvisioning();
    }

    @After
    public void tearDown() {
        sdk.close();
    }

    private void deliverLocation(double lat, double lon) {
        sdk.deliverLocation(lat, lon, 0);
    }

    private void deliverTransition(int transition, Geofence fence, double lat, double lon) {
        Intent intent = new Intent(sdk.app, PoiFenceBroadcastReceiver.class);
        intent.putExtra("com.google.android.location.intent.extra.transition", transition);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) new com.google.android.gms.location.Geofence.Builder()
                .setRequestId(fence.getId())
                .setCircularRegion(fence.getLatitude(), fence.getLongitude(), fence.getRadius())
                .setExpirationDuration(com.google.android.gms.location.Geofence.NEVER_EXPIRE)
                .setTransitionTypes(transition)
                .build()));
        intent.putExtra("com.google.android.location.intent.extra.geofence_list", fences);
        Location at = new Location("fused");
        at.setLatitude(lat);
        at.setLongitude(lon);
        at.setSpeed(0f);
        intent.putExtra("com.google.android.location.intent.extra.triggering_location", at);
        sdk.app.sendBroadcast(intent);
    }

    private boolean recorded(int eventCode) throws Exception {
        for (com.galrator.sdk.locationsdk.db.entity.DataPoint p : sdk.inBackground(() ->
                CoreDatabase.Companion.getDatabase(sdk.app).dataPointDao().getDataPoints(100))) {
            if (p.getEventCode() == eventCode) return true;
        }
        return false;
    }

    private int storedDataPoints() throws Exception {
        return sdk.inBackground(() -> CoreDatabase.Companion.getDatabase(sdk.app).dataPointDao().getDataPoints(100).size());
    }

    private void awaitStoredDataPoints(String what, int count) throws Exception {
        sdk.await(what, () -> {
            try {
                return storedDataPoints() == count;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private List<Geofence> plannedGeofences() throws Exception {
        return sdk.inBackground(() -> CoreDatabase.Companion.getDatabase(sdk.app).locationDao().getAll());
    }

    @Test
    public void locationUpdatesAreStoredAndUploadedInABatch() throws Exception {
        // Older than the provisioned maximum age (120 s): dropped.
        sdk.deliverLocation(41.0, -74.0060, 600000);
        deliverLocation(40.7128, -74.0060);
        awaitStoredDataPoints("stored data point", 1);

        WorkManager.getInstance(sdk.app).enqueue(OneTimeWorkRequest.from(PushDataPointWorker.class));
        sdk.await("uploaded data point", () -> sdk.server.dataPoints().size() == 1);
        JsonObject geo = sdk.server.dataPoints().get(0);
        assertEquals(40.7128, geo.get("lat").getAsDouble(), 1e-6);
        assertEquals(1, geo.getAsJsonObject("ext").get("sdk_event").getAsInt());
        awaitStoredDataPoints("dropped uploaded points", 0);
    }

    @Test
    public void withdrawnConsentStopsCollectionUntilConsentIsGivenAgain() throws Exception {
        LocationSDK locationSDK = LocationSDK.getInstance(sdk.app);
        locationSDK.setConsent(Consent.CCPA, "1YYN");
        sdk.await("cancelled work", () -> sdk.state("provisioningJob") == WorkInfo.State.CANCELLED);
        int requests = ShadowLocationServices.updateRequests.size();
        // The battery recovers (sent as the system sends it), and a fix of an earlier request arrives.
        sdk.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        deliverLocation(40.7128, -74.0060);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sdk.state("batteryStatusJob"));
        assertNull(sdk.state("locationUpdateJob"));
        assertEquals(requests, ShadowLocationServices.updateRequests.size());
        assertEquals(0, storedDataPoints());

        locationSDK.setConsent(Consent.CCPA, "1YNN");
        sdk.await("rescheduled work", () -> sdk.state("provisioningJob") == WorkInfo.State.ENQUEUED);
        sdk.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        sdk.await("battery job done", () -> sdk.state("batteryStatusJob") == WorkInfo.State.SUCCEEDED);
        assertTrue(ShadowLocationServices.updateRequests.size() > requests);
        deliverLocation(40.7128, -74.0060);
        awaitStoredDataPoints("stored data point", 1);
    }

    @Test
    public void nearbyPlacesGetGeofencesAndAnEntryReportsTheirTrigger() throws Exception {
        deliverLocation(40.7128, -74.0060);
        sdk.await("planned geofences", () -> {
            try {
                return !plannedGeofences().isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        List<Geofence> planned = plannedGeofences();
        Geofence outer = null;
        Geofence withTrigger = null;
        for (Geofence g : planned) {
            if (g.getGeoFenceType() == Geofence.RegionType.OUTER_REGION) outer = g;
            else if (!g.getTriggerIds().isEmpty() && withTrigger == null) withTrigger = g;
        }
        assertTrue("outer region planned", outer != null);
        assertTrue("a place with a trigger", withTrigger != null);
        for (Geofence g : planned) {
            double d = com.galrator.sdk.locationsdk.factories.LocationFetcher.distanceMeters(40.7128, g.getLatitude(), -74.0060, g.getLongitude());
            assertTrue("inside the outer region", d + g.getRadius() <= outer.getRadius() + 1);
        }

        sdk.await("plotted geofences", () -> ShadowLocationServices.geofences.size() == planned.size());
        for (Geofence g : planned) assertTrue(g.getId(), ShadowLocationServices.geofences.containsKey(g.getId()));

        deliverTransition(com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER, withTrigger,
                withTrigger.getLatitude(), withTrigger.getLongitude());
        sdk.await("trigger report", () -> !sdk.server.triggerReports().isEmpty());
        JsonObject report = sdk.server.triggerReports().get(0);
        assertTrue(report.toString(), withTrigger.getTriggerIds().contains(
                report.getAsJsonObject("infoParams").get("triggerId").getAsString()));
        assertTrue("entry recorded", recorded(7));
        assertFalse(sdk.app.getSharedPreferences("XADGTPREFERENCES", Context.MODE_PRIVATE).getBoolean("KEY_WAS_OUTSIDE", false));
    }

    @Test
    public void leavingTheOuterRegionIsRecordedAndPlansTheNearbyPlacesAgain() throws Exception {
        deliverLocation(40.7128, -74.0060);
        sdk.await("plotted geofences", () -> !ShadowLocationServices.geofences.isEmpty());
        Geofence outer = null;
        for (Geofence g : plannedGeofences()) if (g.getGeoFenceType() == Geofence.RegionType.OUTER_REGION) outer = g;
        UUID firstPlan = sdk.work("nearbyPoiJob").get(0).getId();

        deliverTransition(com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT, outer, 40.75, -74.0060);
        sdk.await("exit recorded", () -> {
            try {
                return recorded(8);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        sdk.await("new plan", () -> !sdk.work("nearbyPoiJob").get(0).getId().equals(firstPlan));
    }

    @Test
    public void aTriggerIsSentOnlyAsOftenAsItsFrequencyAllows() throws Exception {
        deliverLocation(40.7128, -74.0060);
        sdk.await("plotted geofences", () -> !ShadowLocationServices.geofences.isEmpty());
        Geofence place = null;
        for (Geofence g : plannedGeofences()) if (!g.getTriggerIds().isEmpty()) place = g;
        String triggerId = place.getTriggerIds().get(0);
        // The server allows each trigger twice an hour.
        List<Boolean> sent = new ArrayList<>();
        for (int entry = 1; entry <= 3; entry++) {
            deliverTransition(com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER, place,
                    place.getLatitude(), place.getLongitude());
            int reports = entry;
            sdk.await("report " + entry, () -> {
                sent.clear();
                for (JsonObject r : sdk.server.triggerReports()) {
                    if (triggerId.equals(r.getAsJsonObject("infoParams").get("triggerId").getAsString())) sent.add(r.get("isSent").getAsBoolean());
                }
                return sent.size() == reports;
            });
        }
        assertEquals(java.util.Arrays.asList(true, true, false), sent);
    }

    @Test
    public void aFailedUploadKeepsThePointsForTheNextTry() throws Exception {
        deliverLocation(40.7128, -74.0060);
        awaitStoredDataPoints("stored data point", 1);
        sdk.server.stop();
        OneTimeWorkRequest push = OneTimeWorkRequest.from(PushDataPointWorker.class);
        WorkManager.getInstance(sdk.app).enqueue(push);
        sdk.await("retry", () -> {
            try {
                WorkInfo info = WorkManager.getInstance(sdk.app).getWorkInfoById(push.getId()).get();
                return info.getState() == WorkInfo.State.ENQUEUED && info.getRunAttemptCount() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(1, storedDataPoints());
    }
}
