/*
 * Two-way mapping between the public commute request and result types and their wire schemas; only
 * the schema-to-result direction declares ConversionException for bad payload values.
 */
package com.selrator.appex.intel.user.networking.convert

import com.selrator.appex.core.api.schema.user.UserBehaviorRequestSchema
import com.selrator.appex.core.api.schema.user.UserBehaviorSchema
import com.selrator.appex.core.api.user.UserCommutes
import com.selrator.appex.core.api.user.UserCommutesRequest

interface UserConverter {
    @Throws(ConversionException::class)
    fun convert(schema: UserBehaviorSchema): UserCommutes

    fun convert(request: UserCommutesRequest):
            UserBehaviorRequestSchema
}
