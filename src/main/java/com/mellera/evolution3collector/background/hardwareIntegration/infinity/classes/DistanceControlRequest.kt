/*
 * Serializable payload pairing a maximum distance with compartment entries and a required common
 * entry; a missing Compartments key decodes as an empty list.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DistanceControlRequest(
    @SerialName("MaxDistance") val distance: Int,
    @SerialName("Compartments") val compartments: List<CompartmentPost> = emptyList(),
    @SerialName("Common") val commonPost: CommonPost
)
