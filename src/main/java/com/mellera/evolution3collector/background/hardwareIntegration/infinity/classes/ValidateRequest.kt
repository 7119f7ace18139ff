/*
 * Serializes a list of ValidatePost entries under the single key ValidateList.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ValidateRequest (
    @SerialName("ValidateList")
    val validateList: List<ValidatePost>
)
