/*
 * Wraps RFID posts in a serializable request whose JSON holds them under "Rfids".
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddRfidsRequest(
    @SerialName("Rfids")
    val rfidPosts: List<RfidPost>,
)
