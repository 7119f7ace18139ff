/*
 * Serializable holder for one Long identifier, written under the key TransactionId.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ValidatePost(
    @SerialName("TransactionId")
    val TransactionId : Long
)
