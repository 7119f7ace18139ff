/*
 * Builds an RFID whitelist from a route, turning each product that has an RFID into an RfidPost
 * with its readable address, bin size, waste type, position and the vehicle compartments that
 * accept its waste type. The list is handed back through the caller's Ref holder instead of a
 * return value. Each compartment carries its function codes, and each post gets the same common
 * fallback function code.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity

import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.CommonPost
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.CompartmentPost
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.FunctionPost
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.RfidPost
import com.mellera.evolution3collector.classes.Address
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.VehicleCompartment
import com.mellera.evolution3collector.classes.enums.InfinityFunctionTypes
import kotlin.jvm.internal.Ref

/**
 * The caller reads the result from responseVar.element after the call.
 */
fun whitelistPosts(
    season: Route?,
    responseVar: Ref.ObjectRef<List<RfidPost>>,
    apartmentOptions: List<Address.Options>,
    rfidFallback: InfinityFunctionTypes,
    compartments: List<VehicleCompartment>?
) {

    // A null route leaves responseVar holding whatever it held before.
    if (season == null) return

    // Null services give an empty list, null products count as none, and products without an RFID
    // are dropped.
    responseVar.element = season.services
        ?.flatMap { service ->
            (service.products ?: emptyList()).mapNotNull { product ->

                val rfid = product.RFID ?: return@mapNotNull null

                RfidPost(
                    rfid = rfid,
                    productNumber = product.productNumber,
                    address = product.address.toReadableString(apartmentOptions),
                    binSize = product.binSize?.name?.currentLanguage ?: "",
                    wasteType = product.wasteType.name.currentLanguage,

                    compartments =
                        compartments?.filter {
                            // A compartment is kept only when its waste types include the
                            // product's waste type ID, and null compartments give an empty list.
                            product.wasteType.ID in it.wasteTypes
                        }?.map {
                            // A compartment number that is not numeric after trimming makes toInt
                            // throw NumberFormatException, which ends the whole build.
                            CompartmentPost(
                                compartmentNumber = it.compartmentNumber
                                    .trim()
                                    .toString()
                                    .toInt(),
                                functionTypes = buildList {

                                    add(
                                        FunctionPost(
                                            it.infinityFunctionType.number
                                        )
                                    )
                                    // Activating function types are preceded by the white function
                                    if (it.infinityFunctionType in InfinityFunctionTypes.activateTypes)
                                        // Index 0 puts the white code first, so an activating
                                        // compartment yields [WHITE, own type] and any other
                                        // yields [own type].
                                        add(
                                            0,
                                            FunctionPost(
                                                InfinityFunctionTypes.WHITE.number
                                            )
                                        )
                                }
                            )
                        } ?: emptyList(),

                    longitude = product.productPosition?.longitude?.toString() ?: "0.0",
                    latitude = product.productPosition?.latitude?.toString() ?: "0.0",

                    common = CommonPost(
                        listOf(
                            FunctionPost(
                                rfidFallback.number
                            )
                        )
                    )
                )
            }
        } ?: emptyList()
}
