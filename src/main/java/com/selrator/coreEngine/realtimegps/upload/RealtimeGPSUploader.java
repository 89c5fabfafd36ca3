package com.selrator.coreEngine.realtimegps.upload;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.coreEngine.upload.model2.ClientDetails;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.networking.manager.NetworkingManager;
import com.selrator.coreEngine.networking.request.WebServiceResponse;
import com.selrator.coreEngine.proto.ProtoUtil;
import com.selrator.coreEngine.realtime.GpsPayloadUtils;
import com.selrator.coreEngine.realtime.UploadListener;
import com.selrator.coreEngine.upload.model.GpsPoint;
import com.selrator.coreEngine.upload.model.GpsPointBatch;
import com.selrator.coreEngine.upload.model.PacketMetaData;
import com.selrator.coreEngine.upload.model.TripPayload;
import com.selrator.coreEngine.upload.model.UploadPacket;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to upload Realtime GPS data to cloud endpoint
 */

public class RealtimeGPSUploader {

    private static final String RSA_GDU = "RSA_GDU";
    /**
     * Message type id placed in every packet's metadata.
     */
    private static final String MESSAGE_TYPE_ID = "MB-RT-MSG0001";

    /**
     * The instance holds only the most recent listener and context, so overlapping calls on one
     * instance share them.
     */
    private UploadListener listener;
    private Context context;

    /**
     * Method to upload the Realtime GPS data to server
     *
     * @param batchToUpload : the batch which needs to be uploaded
     * @param context       : The context
     * @param tripId        : The current active tripId
     * @param locale        : The current locale
     * @param uploadListener: The listener
     */
    public void uploadRealTimeGPSData(final Context context, final String tripId, final String locale, final ArrayList<GpsPointBatch> batchToUpload, final UploadListener uploadListener) {
        // Empty or null input returns without calling the listener.
        if (context == null || batchToUpload == null || batchToUpload.size() <= 0) {
            return;
        }
        this.listener = uploadListener;
        this.context = context;
        // Serializing the packet and queuing the request happen on a new thread for each call so
        // the caller is not blocked.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                prepareAndUpload(RealtimeGPSUploader.this, batchToUpload, tripId, locale);
            }
        });
        thread.start();
    }

    public static UploadListener getListener(RealtimeGPSUploader emmAdapter) {
        return emmAdapter.listener;
    }

    public static void prepareAndUpload(RealtimeGPSUploader emmAdapter, ArrayList<GpsPointBatch> batchToUpload, String tripId, String locale) {
        emmAdapter.prepareJsonData(batchToUpload, tripId, locale);
    }

    /**
     * Method used to prepare JSON array
     *
     * @param batchToUpload : The Batch which contains the data to be send
     * @param tripId        : The tripid of this Batch
     * @param locale        : The current locale
     */
    private void prepareJsonData(ArrayList<GpsPointBatch> batchToUpload, String tripId, String locale) {
        String error_msg;
        try {
            ClientDetails clientDetails = DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails();
            if (clientDetails == null) {
                Logger2.logWithTagAndDetail(RSA_GDU, "prepareJsonData", "DEMClientDetails is NULL. Hence, Upload request can't be made!!!");
                return;
            }

            // Without a scope token the request cannot be authorized, so it returns early and the
            // listener is never called.
            String token = clientDetails.getScopeToken();
            if (TextUtils.isEmpty(token)) {
                Logger2.logWithTagAndDetail(RSA_GDU, "prepareJsonData", "ScopeToken is Empty or NULL.Hence, Upload request can't be made!!!");
                return;
            }

            PacketMetaData packetMetaData = new PacketMetaData();
            TripPayload tripPayload = new TripPayload();
            UploadPacket uploadPacket = new UploadPacket();

            packetMetaData.setUserId(clientDetails.getUserId());
            // The secondary key is sent as the organisation id in both the packet and the headers.
            packetMetaData.setOrgId(clientDetails.getSecondaryKey());
            packetMetaData.setMessageTypeId(MESSAGE_TYPE_ID);
            packetMetaData.setMessageTimestamp(System.currentTimeMillis());

            List<GpsPoint> gpsPointList = new ArrayList<>();
            // Collect the points of all batches into one list
            for (int i = 0; i < batchToUpload.size(); i++) {
                gpsPointList.addAll(batchToUpload.get(i).getPoints());
            }

            if (gpsPointList.size() > 0) {
                tripPayload.setGpsData(gpsPointList);
                tripPayload.setLocale(locale);
                tripPayload.setTripId(tripId);
                tripPayload.setLocTz(GpsPayloadUtils.getTimeZoneOffset());

                uploadPacket.setPacketMetaData(packetMetaData);
                uploadPacket.setEventSummary(tripPayload);

                // The JSON form is built only for logging; a failure here does not stop the
                // upload.
                try {
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    String json = gson.toJson(uploadPacket);
                    Logger2.logWithTag(RSA_GDU, "prepareJsonData : final" +
                        " Realtime GPS Payload " + " for upload : " + json);
                } catch (Exception exception) {
                    Logger2.logWithTagAndDetail(RSA_GDU, "prepareJsonData",
                            "exception while creating json = " + exception.getMessage());
                }

                // Only the protobuf encoding is sent.
                byte[] dataToUpload = ProtoUtil.toProto(uploadPacket, "RealTimeGPS");
                if (dataToUpload != null && dataToUpload.length > 0) {
                    uploadGpsData(dataToUpload, batchToUpload, clientDetails.getUserId(),
                            clientDetails.getDeviceId(), token, clientDetails.getSecondaryKey(), gpsPointList.size(),
                            gpsPointList.get(0).getTimestamp());
                } else {
                    error_msg = "Invalid DataToUpload ";
                    Logger2.logEntry(true, RSA_GDU, "prepareJsonData", error_msg);
                }
            } else {
                error_msg = "Empty RTGPS List";
                Logger2.logEntry(true, RSA_GDU, "prepareJsonData", "GPS list is empty ");
                Logger2.logEntry(true, RSA_GDU, "prepareJsonData", error_msg);
            }
        } catch (Exception e) {
            error_msg = "Exception" + e.toString();
            Logger2.logEntry(true, RSA_GDU, "prepareJsonData", error_msg);
        }


    }

    /**
     * Method to upload the Realtime GPS data collected to the cloud point
     *
     * @param dataToUpload      : Realtime GPS protobuff byte array data
     * @param realtimeGPSBatch  : The batch which contains the data to be send
     * @param userId            : The user id
     * @param deviceId          : The deviceID of the device
     * @param token             : The Auth token of the driver
     * @param orgID             : The OrgID of the user
     * @param articleSize       : The number of GPS points in the upload
     * @param firstLocTimestamp : The timestamp of the first GPS point
     */

    private void uploadGpsData(byte[] dataToUpload, final ArrayList<GpsPointBatch> realtimeGPSBatch, String userId, String deviceId, String token, String orgID,
                               final int articleSize, final long firstLocTimestamp) {
        NetworkingManager.ResponseListener baseResponseListener = new NetworkingManager.ResponseListener() {
            @Override
            public void onResponse(WebServiceResponse response, Context context) {
                // Both 200 and 202 count as success; any other code returns the batches through
                // onBatchFailed.
                if (response.getResponseCode() == HttpURLConnection.HTTP_ACCEPTED || response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Logger2.logEntry(true, RSA_GDU, "uploadGpsData", "#### Realtime GPS upload SUCCESS" +
                            "   Code = " + response.getResponseCode() + " ArraySize = " + articleSize + " firstLocTimestamp = " + firstLocTimestamp);
                    getListener(RealtimeGPSUploader.this).onBatchSent(response.getResponseCode(), null);
                } else {
                    Logger2.logEntry(true, RSA_GDU, "uploadGpsData", "#### Realtime GPS upload FAILED" +
                            "   Code = " + response.getResponseCode() + " ArraySize = " + articleSize + " firstLocTimestamp = " + firstLocTimestamp);
                    getListener(RealtimeGPSUploader.this).onBatchFailed(response.getResponseCode(), realtimeGPSBatch);
                }
            }
        };

        boolean uploadStatus = RealtimeGPSUploadHelper.uploadRealTimeGPSProto(dataToUpload, context, userId, deviceId, token,
                orgID, baseResponseListener);
        if (!uploadStatus) {
            Logger2.logEntry(true, RSA_GDU, "uploadGpsData", "#### Realtime GPS upload FAILED: fail to asdd the request." +
                    " ArraySize = " + articleSize + " firstLocTimestamp = " + firstLocTimestamp);
            // -1 tells the listener that the request was never queued, as opposed to an HTTP
            // failure.
            listener.onBatchFailed(-1, realtimeGPSBatch);
        }

    }

}
