/*
 * Seven weekday constants declared Sunday first, so SUNDAY's ordinal is 0.
 */
package com.selrator.appex.core.api.user

enum class UserDayOfWeek {SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY}
