/*
 * Parcelable and serializable value holder for a file name, deviation code and extended flag.
 */
package com.mellera.evolution3collector.classes

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class HeliosCollectionData(var fileName:String = "", var deviationCode:Int = 0, var extended:Boolean = false):Parcelable
