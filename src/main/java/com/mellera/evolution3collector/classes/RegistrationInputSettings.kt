/*
 * Carries one setting, whether tag-free registrations are allowed, between the server's protobuf
 * message, JSON text and Android parcels. toString and fromString round-trip it through a shared,
 * lazily built Json instance. writeToParcel and CREATOR encode it as a single int.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

@Serializable
data class RegistrationInputSettings(var registrationTagFree : Boolean = true) : Parcelable
{
    // Copies allowTagFreeRegistrations from the server message, so the flag mirrors the server's
    // value instead of defaulting to true.
    constructor(serverRegistrationInputSettings: CollectorServiceOuterClass.RegistrationInputSettings) : this(serverRegistrationInputSettings.allowTagFreeRegistrations)
  
   
    
    override fun toString(): String =  json.encodeToString(RegistrationInputSettings.serializer(), this)

    override fun describeContents(): Int {
        return 0;
    }


    override fun equals(other: Any?): Boolean
    {
        if(this === other) return true;
        if (other !is RegistrationInputSettings) return false;
        
        
        if (registrationTagFree != other.registrationTagFree) return false
        
       
        return true
    }

    override fun hashCode(): Int
    {
        return registrationTagFree.hashCode();
    }

    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        // Stored as one int, 1 for true and 0 for false. createFromParcel reads that same int back
        // and treats any non-zero value as true.
        dest.writeInt(if(registrationTagFree) 1 else 0)
    }

    companion object
    {

        // Returns null for a null string. The nullable serializer also turns the JSON text null
        // into null rather than an object.
        fun fromString(value: String?): RegistrationInputSettings? = value?.let {
            json.decodeFromString(RegistrationInputSettings.serializer().nullable, it)
        
        }
        
        @JvmField
        val CREATOR = object : Parcelable.Creator<RegistrationInputSettings>
        {
            override fun createFromParcel(parcel: Parcel): RegistrationInputSettings {
                return RegistrationInputSettings(parcel.readInt() != 0);
            }

            override fun newArray(size: Int): Array<RegistrationInputSettings?> {
                return Array<RegistrationInputSettings?>(size) { _ -> null };
            }

        }
        
        private val json: Json by lazy { Json { allowStructuredMapKeys = true } }
    }
   
}
