/*
 * Adds three boolean flags, each false by default, to the fields inherited from
 * ProvisioningResponse.
 */
package com.galrator.sdk.locationsdk.models

import com.galrator.sdk.locationsdk.network.response.ProvisioningResponse

class ExtendedProvisioningResponse : ProvisioningResponse() {

    var flagOne = false
    var flagTwo = false
    var flagThree = false

}
