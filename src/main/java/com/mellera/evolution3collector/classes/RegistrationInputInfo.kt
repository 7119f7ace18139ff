/*
 * Holds one registration input answer and moves it between four forms: an Android Parcel, JSON
 * through kotlinx.serialization, the Huxley InputInfo protobuf messages, and a display list of
 * InformationItem. Protobuf conversion goes through NullableInputInfo, whose null flag marks a
 * missing answer, while the input string itself passes through fromProto and toProto.
 * getInformationContent matches the answer against a Service's inputs to build a labelled row, and
 * falls back to the plain toString text when no matching input is found.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.SerialName
import Huxley.CollectorServiceOuterClass.InputInfo
import Huxley.CollectorServiceOuterClass.NullableInputInfo
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.HuxleyConversionHelper.Companion.fromProto
import com.mellera.evolution3collector.classes.HuxleyConversionHelper.Companion.toProto
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * In JSON, input is written under the key "Input", and the flag keeps its property name
 * InputValueIgnored as the key.
 */
@Serializable
data class RegistrationInputInfo(
    @SerialName("Input") var input: String?,
    var InputValueIgnored: Boolean
) : Parcelable {

    /**
     * Reads the string and then the boolean, in the same order writeToParcel writes them; changing
     * one order without the other would read the fields back wrongly.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readBoolean()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(input)
        parcel.writeBoolean(InputValueIgnored)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only input appears here and InputValueIgnored is left out; this text is what the fallback
     * row in getInformationContent shows.
     */
    override fun toString(): String {
        return "Input: $input"
    }

    /**
     * Because the companion is named CREATOR, it serves as the Parcelable.Creator for this class,
     * and it also holds the static-style conversion helpers.
     */
    companion object CREATOR : Parcelable.Creator<RegistrationInputInfo> {
        override fun createFromParcel(parcel: Parcel): RegistrationInputInfo {
            return RegistrationInputInfo(parcel)
        }

        override fun newArray(size: Int): Array<RegistrationInputInfo?> {
            return arrayOfNulls(size)
        }

        fun fromHuxleyInputInfo(serverInput: NullableInputInfo): RegistrationInputInfo? {
            // The null flag is checked first, and value is read only when that flag is false.
            return if (serverInput.getNull())
                null
            else {
                RegistrationInputInfo(
                    fromProto(serverInput.value.input),
                    serverInput.value.inputValueIgnored
                )
            }
        }

        /**
         * A null argument sets only the null flag and leaves value unset; any other argument is
         * wrapped as value.
         */
        fun toHuxleyNullableInputInfo(value: RegistrationInputInfo?): NullableInputInfo {
            val nullableInput = NullableInputInfo.newBuilder()
            if (value == null)
                nullableInput.setNull(true)
            else
                nullableInput.setValue(toHuxleyInputInfo(value))

            return nullableInput.build()
        }

        fun toHuxleyInputInfo(value: RegistrationInputInfo): InputInfo =
            InputInfo.newBuilder()
                .also {
                    it.input = toProto(value.input)
                    it.inputValueIgnored = value.InputValueIgnored
                }
                .build()

        /**
         * Null text gives null. Malformed JSON makes decodeFromString throw instead of returning
         * null.
         */
        fun fromString(value: String?, json: Json): RegistrationInputInfo? {
            return value?.let { json.decodeFromString<RegistrationInputInfo>(it) }
        }

        fun toString(value: RegistrationInputInfo?, json: Json): String? {
            return value?.let { json.encodeToString(it) }
        }

        /**
         * Gives Java callers a static-style entry point that forwards to the extension function
         * below.
         */
        @JvmName("getInformationContentOf") fun getInformationContent(info: RegistrationInputInfo, context: Context, inputID: Long?, service: Service?, products: List<Product>?) = info.getInformationContent(context, inputID, service, products)
        fun RegistrationInputInfo.getInformationContent(context: Context, inputID: Long?, service: Service?, products: List<Product>?): List<InformationItem> {
            val informationContent = mutableListOf<InformationItem>()

            // Takes the first service input whose ID equals inputID. A null service or a null
            // serviceInputs list also gives null here.
            val input = service?.serviceInputs?.firstOrNull {
                it.ID == inputID
            }

            // When no matching input is found, the result is a single generic row whose content is
            // toString.
            if (input == null) {
                informationContent.add(InformationItem("R_input_info", context.getString(R.string.input_info), this.toString()))
                return informationContent
            }

            // For CHOOSE_PRODUCTS, the stored input is a product ID held as text. For example,
            // "42" shows the productNumber of the product with ID 42. Text that is not a number
            // gives a null ID, and when no product matches, the row shows an empty string.
            informationContent.add(
                InformationItem("R_input_value",
                input.name.currentLanguage,
                if (input.inputType == ServiceInputType.CHOOSE_PRODUCTS)
                    products?.firstOrNull { it.ID == this.input?.toLongOrNull() }?.productNumber ?: ""
                else
                    this.input ?: ""
                )
            )

            return informationContent
        }
    }
}
