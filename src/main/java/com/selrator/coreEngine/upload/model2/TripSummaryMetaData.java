package com.selrator.coreEngine.upload.model2;

import com.selrator.coreEngine.upload.model.PacketMetaData;

/**
 * The packet header of a trip summary upload: PacketMetaData filled from the organisation id,
 * user id, message time (epoch milliseconds as text) and message type.
 */
public class TripSummaryMetaData extends PacketMetaData {
    public TripSummaryMetaData(String orgId, String userId, String messageTimestamp, String messageTypeId) {
        setOrgId(orgId);
        setUserId(userId);
        setMessageTimestamp(Long.parseLong(messageTimestamp));
        setMessageTypeId(messageTypeId);
    }
}
