/*
 * Holds one route maneuver, built either from plain values or from a RouteManeuver proto whose
 * fields pass through HuxleyConversionHelper and Position.fromHuxleyPosition.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import java.io.Serializable

class Maneuver(
    val name: String?,
    val maneuverType: String?,
    val modifier: String?,
    val exit: Int,
    val coordinate: Position?
) : Serializable{
    constructor(maneuver: CollectorServiceOuterClass.RouteManeuver) : this(
        HuxleyConversionHelper.fromProto(maneuver.name),
        HuxleyConversionHelper.fromProto(maneuver.maneuverType),
        HuxleyConversionHelper.fromProto(maneuver.modifier),
        maneuver.exit,
        Position.fromHuxleyPosition(maneuver.location)
    )

    /**
     * Stays null until setPointIndex assigns it, since the setter is private.
     */
    var pointIndex: Int? = null
        private set

    fun setPointIndex(index: Int) {
        pointIndex = index
    }
}
