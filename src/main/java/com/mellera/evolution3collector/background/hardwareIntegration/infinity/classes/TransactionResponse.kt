/*
 * Holds a decoded reply that lists transaction records, plus the success flag and message that
 * IBaseResponse requires.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes

import com.mellera.evolution3collector.classes.InfinityTransactionData
import com.mellera.evolution3collector.repositories.IBaseResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Transactions and Message may be absent, but Success has no default, so decoding throws if it is
 * missing.
 */
@Serializable
data class TransactionResponse(
    @SerialName("Transactions")
    val transactions: List<InfinityTransactionData>? = null,
    @SerialName("Success")
    override val success: Boolean,
    @SerialName("Message")
    override val message: String? = null
) : IBaseResponse
