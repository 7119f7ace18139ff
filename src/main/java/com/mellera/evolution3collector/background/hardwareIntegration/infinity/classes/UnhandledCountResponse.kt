/*
 * Holds a decoded reply that reports a count, plus IBaseResponse's success flag and message.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes

import com.mellera.evolution3collector.repositories.IBaseResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing Count decodes as 0, which looks the same as a real zero.
 */
@Serializable
data class UnhandledCountResponse(
    @SerialName("Count")
    val count: Int = 0,
    @SerialName("Success")
    override val success: Boolean,
    @SerialName("Message")
    override val message: String? = null
) : IBaseResponse
