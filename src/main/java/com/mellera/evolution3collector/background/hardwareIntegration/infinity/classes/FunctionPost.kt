/*
 * Serializable wrapper for one integer function value, written under the key Function.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FunctionPost(
    @SerialName("Function") val function: Int
)
