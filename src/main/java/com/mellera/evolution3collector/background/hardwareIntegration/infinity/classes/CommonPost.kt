/*
 * Serializable body that carries a list of FunctionPost entries under the JSON key "Functions";
 * the list is empty when that key is absent.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CommonPost(
    @SerialName("Functions")
    val functions: List<FunctionPost> = emptyList()
)
