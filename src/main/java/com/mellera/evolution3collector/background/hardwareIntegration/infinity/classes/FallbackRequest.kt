/*
 * Serializable payload of compartment entries, which default to empty when the key is absent, plus
 * a required common entry, with no distance.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FallbackRequest(
    @SerialName("Compartments") val compartments: List<CompartmentPost> = emptyList(),
    @SerialName("Common") val commonPost: CommonPost
)
