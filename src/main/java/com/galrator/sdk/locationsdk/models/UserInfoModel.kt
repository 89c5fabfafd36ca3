/*
 * Holds user profile data: birthday, gender, GDPR consent string and a list of third-party
 * identities, serialized under the listed keys. Equality and hashing cover all four fields, and
 * withGdprConsentString lets callers set consent while chaining.
 */
package com.galrator.sdk.locationsdk.models

import androidx.room.Ignore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Calendar

@Suppress("unused")
class UserInfoModel(gender: Gender = Gender.Other) {

    @Expose
    @SerializedName("birthday")
    var birthday: Calendar? = null

    @Expose
    @SerializedName("gender")
    var gender = Gender.Other

    /**
     * GDPR consent string
     */
    @Expose
    @SerializedName("gdprConsentString")
    var gdprConsentString: String? = null

    /**
     * List equality compares elements in order, using UserSource's data-class equality.
     */
    @Expose
    @SerializedName("thirdPartyId")
    var thirdPartyId: List<UserSource>? = null

    /**
     * The init block runs after the gender property's default of Other, so the constructor
     * argument is what the object ends up with.
     */
    init {
        this.gender = gender
    }

    @Ignore
    fun withGdprConsentString(gdprConsentString: String?): UserInfoModel {
        this.gdprConsentString = gdprConsentString
        return this
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserInfoModel) return false

        // Calendar equality also compares settings such as the time zone, so two birthdays at the
        // same instant in different zones count as different.
        if (birthday != other.birthday) return false
        if (gender != other.gender) return false
        if (gdprConsentString != other.gdprConsentString) return false
        if (thirdPartyId != other.thirdPartyId) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value gives 0 for null, so a missing birthday does not
        // throw.
        var result = birthday.hashCode()
        result = 31 * result + gender.hashCode()
        result = 31 * result + (gdprConsentString?.hashCode() ?: 0)
        result = 31 * result + (thirdPartyId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserInfoModel(birthday=$birthday, gender=$gender, gdprConsentString=$gdprConsentString, thirdPartyId=$thirdPartyId)"
    }
}
