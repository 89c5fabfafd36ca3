/*
 * Maps Session and SessionSchema field by field with no validation, and toSession copies every
 * field as it is.
 */
package com.selrator.appex.registration.networking.convert

import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.schema.registration.SessionSchema

class SessionConverterImpl : SessionConverter {

    override fun toSession(schema: SessionSchema): Session {
        return Session(
            userId = schema.userId,
            deviceId = schema.deviceId,
            orgId = schema.orgId,
            mobileToken = schema.mobileToken,
            refreshToken = schema.refreshToken,
            groupId = schema.groupId,
            modelName = schema.modelName,
        )
    }

    /**
     * A null groupId or modelName is written as an empty string, so toSession on the result gives
     * "" rather than null. The other fields pass through unchanged.
     */
    override fun toSchema(session: Session): SessionSchema {
        return SessionSchema(
            userId = session.userId,
            deviceId = session.deviceId,
            orgId = session.orgId,
            mobileToken = session.mobileToken,
            refreshToken = session.refreshToken,
            groupId = session.groupId ?: "",
            modelName = session.modelName ?: "",
        )
    }
}
