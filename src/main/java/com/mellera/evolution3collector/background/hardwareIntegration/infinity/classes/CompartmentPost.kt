/*
 * Serializable body that pairs a compartment number, sent as "CompartmentId", with its
 * FunctionPost list under "Functions".
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Neither property has a default, so decoding fails if either key is missing.
 */
@Serializable
data class CompartmentPost(
    @SerialName("CompartmentId")
    val compartmentNumber: Int,

    @SerialName("Functions")
    val functionTypes: List<FunctionPost>
)
