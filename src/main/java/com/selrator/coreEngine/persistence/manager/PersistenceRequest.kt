/*
 * Holds one sensor type and its data-collection frequency for persistence.
 */
package com.selrator.coreEngine.persistence.manager

data class PersistenceRequest(
    var persistenceSensorType: Int,
    var frequencyOfDataCollection: Int
)
