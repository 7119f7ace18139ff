/*
 * A vehicle type record built from the server's protobuf message, passed between Android
 * components as a Parcelable, and turned to and from JSON with kotlinx.serialization. The parcel
 * layout writes each nullable field as an int flag (0 for null, 1 for present) followed by the
 * value only when present. The CREATOR reads fields back in exactly the same order, so
 * writeToParcel and createFromParcel must change together.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass

import android.os.Parcel
import android.os.Parcelable

import com.mellera.evolution3collector.misc.Helpers

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Serializable
data class VehicleType(
  var id:Long,
  var name: MultiLanguageString,
  var defaultMaxWeight: Int?,
  var wantedVersion:Long,
  var defaultSettingsSecondaryDeviceID:Long?
): Parcelable {

  constructor(serverObject: CollectorServiceOuterClass.VehicleType): this(
    serverObject.id,
    Helpers.fromProto(serverObject.name),
    HuxleyConversionHelper.fromProto(serverObject.defaultMaxWeight),
    serverObject.wantedVersion,
    HuxleyConversionHelper.fromProto(serverObject.defaultSettingsSecondaryDeviceID)
)

  override fun toString(): String = Json { allowStructuredMapKeys = true }.encodeToString(serializer(), this)

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeLong(id)
    dest.writeParcelable(name, flags)
    // Example: a null max weight writes just 0, while a weight of 3500 writes 1 and then 3500.
    if(defaultMaxWeight == null){
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(defaultMaxWeight!!)
    }
    dest.writeLong(wantedVersion)
    if(defaultSettingsSecondaryDeviceID == null){
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeLong(defaultSettingsSecondaryDeviceID!!)
    }
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<VehicleType?> {
      override fun createFromParcel(parcel: Parcel):VehicleType {
        return VehicleType(
          parcel.readLong(),
          parcel.readParcelable<MultiLanguageString>(VehicleType::class.java.classLoader)!!,
          if(parcel.readInt() == 0){
            null
          } else {
            parcel.readInt()
          },
          parcel.readLong(),
          if(parcel.readInt() == 0){
            null
          } else {
            parcel.readLong()
          }
        )
      }

      override fun newArray(size: Int):Array<VehicleType?> {
        return arrayOfNulls(size)
      }
    }

    @OptIn(ExperimentalSerializationApi::class)
    fun fromString(jsonString: String?): VehicleType? {
      // A null input yields null instead of a parse error, while malformed JSON still throws from
      // decodeFromString.
      if (jsonString == null) {
        return null
      }
      return Json { allowStructuredMapKeys = true }.decodeFromString<VehicleType?>(jsonString)
    }
  }
}
