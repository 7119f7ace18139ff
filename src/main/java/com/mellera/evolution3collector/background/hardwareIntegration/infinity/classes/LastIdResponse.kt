/*
 * Decodes a reply holding a last id, together with the success flag and message that IBaseResponse
 * requires.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes

import com.mellera.evolution3collector.repositories.IBaseResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding reads capitalized keys; LastId and Message become null when absent, but a missing
 * Success fails decoding.
 */
@Serializable
data class LastIdResponse (
    @SerialName("LastId") val lastId: Long? = null,
    @SerialName("Success") override val success: Boolean,
    @SerialName("Message") override val message: String? = null
) : IBaseResponse
