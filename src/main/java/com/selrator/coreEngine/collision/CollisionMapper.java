/*
 * Converts collision library objects into engine types and assembles upload payloads.
 * buildCollisionPayload adds reference fields to the trip JSON, wraps it with packet metadata into
 * one JSON string, optionally writes a raw copy, then passes the same string to
 * CollisionDataWriter.writeCollisionPayload and returns the parsed object with the next file
 * index. The three to* methods copy fields one by one and return null for null input.
 */
package com.selrator.coreEngine.collision;

import android.content.Context;
import android.util.Pair;

import com.selrator.model.EventOutputRecord;
import com.selrator.model.TripSummary2;
import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.events.DrivingEvent2;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.upload.model2.ClientDetails;
import com.selrator.coreEngine.upload.model2.EventDetail2;
import com.selrator.coreEngine.upload.model2.TripSummaryMetaData;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to map
 * collision library classes to internal classes
 */

public class CollisionMapper {

    /**
     * @param payload JSON Trip payload with reference data
     * @param proposalFileIndex proposed index for the file name
     * @param tripId identifier of trip
     * @param eventConfidence confidence for collision
     * @return Pair of the full payload JSON and the next file index
     * @throws JSONException if the payload JSON cannot be built
     */
    public static  Pair<JSONObject,Integer>  buildCollisionPayload(Context context, CollisionDataWriter collisionDataWriter, int proposalFileIndex,
                                                                  JSONObject payload, String tripId, float eventConfidence, long proposedTime) throws JSONException {
        // add reference data with event summary
        addReferenceData(context,payload);

        // create collision payload
        JSONObject collisionPayloadObj;
        // By this point the caller's payload object has already gained the reference keys, since
        // addReferenceData edits it in place. Client details supply the secondary key and user id;
        // without them both are empty strings.
        ClientDetails details = DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails();
        TripSummaryMetaData metaData ;
        if(details!=null){
            // The timestamp is the current wall-clock time in milliseconds as a string, taken when
            // the payload is built rather than at the event time.
            metaData = new TripSummaryMetaData(details.getSecondaryKey(),details.getUserId(),String.valueOf(System.currentTimeMillis()),"MB-CD-MSG0001");
        }else{
            metaData = new TripSummaryMetaData("","",String.valueOf(System.currentTimeMillis()),"MB-CD-MSG0001");
        }

        String metaString = new Gson().toJson(metaData);
        // The envelope is built as text with two keys, packetMetaData and eventSummary; this same
        // string is parsed back below and written to disk, so the returned object and the files
        // match.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"packetMetaData\":");
        stringBuilder.append(metaString);
        stringBuilder.append(",");
        stringBuilder.append("\"eventSummary\":");
        stringBuilder.append(payload.toString());
        stringBuilder.append("}");

        // add packet meta data with event summary
        collisionPayloadObj = new JSONObject(stringBuilder.toString());

        // write collision payload
        if(ConfigurationValidator.getCurrentConfiguration().isRawDataEnabled()
                && ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()){
            // The raw time-named copy is written only when both raw data and developer mode are
            // enabled in the current configuration, independent of the confidence gate used for
            // the numbered file.
            if(collisionDataWriter!=null){
                // write collision payload
                collisionDataWriter.writeCollisionData(stringBuilder.toString(),tripId,proposedTime);
            }
        }

        // Without a writer the proposed index is returned as is; otherwise the writer's probe
        // result is returned, which is one past the index it used or unchanged when it skipped the
        // payload.
        int updatedIndex = proposalFileIndex;
        if(collisionDataWriter != null){
        updatedIndex = CollisionDataWriter.writeCollisionPayload(context, collisionDataWriter,
                proposalFileIndex, stringBuilder.toString(),tripId,eventConfidence);
        }
        return new Pair<JSONObject, Integer>(collisionPayloadObj, updatedIndex);
    }

    /**
     * Maps a collision library class to the internal class
     *
     * @param tripInfo collision library trip summary
     * @return internal class
     */
    public static com.selrator.coreEngine.driving.events.DrivingEvent2 toDrivingEvent(TripSummary2 tripInfo) {

        // Fields map across differently named setters, e.g. getSampleCount feeds setCallDirection
        // and getLabel feeds setPhoneNumber, so readers of the DrivingEvent2 must follow this
        // mapping; the event type is always 201.
        DrivingEvent2 driveEvent = null;

        if (tripInfo != null) {

            driveEvent = new DrivingEvent2();

            driveEvent.setCallDirection(tripInfo.getSampleCount());
            driveEvent.setEventType(201);

            driveEvent.setEventId(tripInfo.getDeviceId());
            driveEvent.setStartTime(tripInfo.getStartMillis());
            driveEvent.setEndTime(tripInfo.getEndMillis());
            driveEvent.setCallDetail(tripInfo.getCategory());
            driveEvent.setPhoneNumber(tripInfo.getLabel());
            driveEvent.setAccuracy(tripInfo.getScore());
            driveEvent.setNetworkType(tripInfo.getVersion());

            driveEvent.setStartLocation(tripInfo.getStartAddress());
            driveEvent.setEndLocation(tripInfo.getEndAddress());
            driveEvent.setSpeed(tripInfo.getMaxSpeed());

            driveEvent.setBearing(tripInfo.getAvgSpeed());
            driveEvent.setDistance(tripInfo.getTotalDistance());
            driveEvent.setMaxMagnitude(tripInfo.getConfidence());
        }

        return driveEvent;
    }

    /**
     * Maps a collision library class to the internal class
     *
     * @param event collision library driving event
     * @return internal class
     */
    public static EventDetail2 toDrivingEventBean(EventOutputRecord event) {

        // Null input gives null; otherwise each library field is copied to its EventDetail2
        // counterpart, with the label stored as the trip ID and the event outputs set as returned
        // by getOutputs.
        EventDetail2 eventBean = null;

        if (event != null) {
            eventBean = new EventDetail2();
            eventBean.setEventConfidence(event.getConfidence());

            eventBean.setSensorStartReading(event.getStartSpeed());
            eventBean.setSensorEndReading(event.getEndSpeed());

            eventBean.setTripID(event.getLabel());
            eventBean.setGpsStrength(event.getGpsSignalStrength());
            eventBean.setSensorType(event.getDetectionMethod());

            eventBean.setSampleSpeed(event.getSampleSpeed());
            eventBean.setSpeedChange(event.getSpeedChange());
            eventBean.setMilesDriven(event.getMilesDriven());


            eventBean.setEventStartTime(event.getStartTs());
            eventBean.setEventEndTime(event.getEndTs());
            eventBean.setEventStartLocation(event.getStartLocation());
            eventBean.setEventEndLocation(event.getEndLocation());
            eventBean.setEventDuration(event.getDuration());
            eventBean.setEventType(event.getType());

            eventBean.setEventOutput(event.getOutputs());
        }

        return eventBean;
    }

    /**
     * Maps a collision library class to the public class
     *
     * @param demEvent collision library collision info
     * @return public facing class
     */
    public static DEMEventInfo toDEMEventInfo(com.selrator.model.DrivingEvent2 demEvent) {

        // Unlike toDrivingEventBean, the type goes through EngineUtils.mapEventType and no outputs
        // are copied; the label again becomes the trip ID.
        DEMEventInfo collisionInfo = null;

        if (demEvent == null) {
            return collisionInfo;
        }

        collisionInfo = new DEMEventInfo();
        collisionInfo.setEventType(EngineUtils.mapEventType(demEvent.getType()));
        collisionInfo.setGpsStrength(demEvent.getGpsSignalStrength());
        collisionInfo.setSensorType(demEvent.getDetectionMethod());
        collisionInfo.setSampleSpeed(demEvent.getSampleSpeed());
        collisionInfo.setSensorStartReading(demEvent.getStartSpeed());
        collisionInfo.setSensorEndReading(demEvent.getEndSpeed());
        collisionInfo.setSampleSpeed(demEvent.getSampleSpeed());
        collisionInfo.setSpeedChange(demEvent.getSpeedChange());
        collisionInfo.setMilesDriven(demEvent.getMilesDriven());
        collisionInfo.setEventStartTime(demEvent.getStartTs());
        collisionInfo.setEventEndTime(demEvent.getEndTs());
        collisionInfo.setEventStartLocation(demEvent.getStartLocation());
        collisionInfo.setEventEndLocation(demEvent.getEndLocation());
        collisionInfo.setEventDuration(demEvent.getDuration());
        collisionInfo.setTripID(demEvent.getLabel());
        collisionInfo.setEventConfidence(demEvent.getConfidence());
        return collisionInfo;
    }

    /**
     * Add reference data and mobile os to collision payload
     * @param context
     * @param payload
     * @throws JSONException
     */
    private static void addReferenceData(Context context,JSONObject payload) throws JSONException {
        // referenceData added
        ClientDetails details = DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails();
        // JSONObject.put replaces existing keys, so any of these names already in the trip payload
        // are overwritten; the account id falls back to an empty string without client details.
        payload.put("referenceData", details != null ? details.getAccountId() : "");
        payload.put("demVersion", EngineUtils.getVersionName());
        payload.put("mobileAppDevice", EngineUtils.getDeviceModel());
        payload.put("mobileOsVersion", EngineUtils.stripUnderscores(EngineUtils.getOsVersion()));
        // mobileOs is always the constant "A"; both version strings go through stripUnderscores.
        payload.put("mobileOs", "A");
        payload.put("mobileAppVersion", EngineUtils.stripUnderscores(EngineUtils.getAppVersionName(context)));
    }

}
