/*
 * Holds one RFID record as a kotlinx-serializable data class, with compartment entries nested as
 * CompartmentPost items and a common block that defaults to a new CommonPost.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys differ from the property names: productNumber is written as ServiceId and binSize
 * as BinSizeAndUnit. Renaming a property leaves the JSON unchanged, while editing a SerialName
 * changes it.
 */
@Serializable
data class RfidPost(
    @SerialName("Rfid")            val rfid: String,
    @SerialName("Address")         val address: String,
    @SerialName("ServiceId")       val productNumber: String,
    @SerialName("BinSizeAndUnit")  val binSize: String,
    @SerialName("WasteType")       val wasteType: String,
    @SerialName("Compartments")    val compartments: List<CompartmentPost>,
    @SerialName("Longitude")       val longitude: String,
    @SerialName("Latitude")        val latitude: String,
    @SerialName("Common")          val common: CommonPost = CommonPost()
)
