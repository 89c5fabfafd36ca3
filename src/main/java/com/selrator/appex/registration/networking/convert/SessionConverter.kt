/*
 * Contract for mapping between the stored SessionSchema and the Session model, in both directions.
 */
package com.selrator.appex.registration.networking.convert

import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.schema.registration.SessionSchema

interface SessionConverter {

    fun toSession(schema: SessionSchema): Session

    fun toSchema(session: Session): SessionSchema
}
