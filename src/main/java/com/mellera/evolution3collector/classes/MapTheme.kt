package com.mellera.evolution3collector.classes

import android.os.Parcel

fun parseMap(parcel: Parcel): Map<String, String> {
    val map = mutableMapOf<String, String>()
    val size = parcel.readInt()
    // A negative count gives an empty map. Each pair is read key first, then value.
    if (size >= 0) {
        for (i in 0..size) {
            map[parcel.readString()!!] = parcel.readString()!!
        }
    }
    return map
}
