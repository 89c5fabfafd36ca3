/*
 * Lists the gender values a user profile can hold; UserInfoModel starts with Other.
 */
package com.galrator.sdk.locationsdk.models

enum class Gender {
    Male,
    Female,
    Other
}
