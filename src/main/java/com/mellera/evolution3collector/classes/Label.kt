/*
 * Carries a label between the server, Android components and the database. It can be built from a
 * server message, passed through a Parcel, or stored as a JSON list that CursorHelper.getLabels
 * decodes. The Parcel constructor and writeToParcel have to agree on the field order: name, ZPL
 * code, product ID, product group ID.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * A printable label: its name, its ZPL code and the product or product group it belongs to.
 */
@Serializable
class Label(
    val name: MultiLanguageString,
    val zplCode: String,
    val productID: Long?,
    val productGroupID: Long?
) : Parcelable {
    /**
     * The fields are read in exactly the order writeToParcel writes them. If the name or the code
     * comes back null, the !! throws a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        Helpers.parseParcel(parcel, MultiLanguageString::class.java)!!,
        parcel.readString()!!,
        ParcelExtension.readNullableLong(parcel),
        ParcelExtension.readNullableLong(parcel)
    )

    /**
     * The product ID and product group ID are converted by HuxleyConversionHelper.fromProto into
     * the nullable Long fields.
     */
    constructor(serverLabel: CollectorServiceOuterClass.Label) : this(
        MultiLanguageString(serverLabel.name),
        serverLabel.zplCode,
        HuxleyConversionHelper.fromProto(serverLabel.productID),
        HuxleyConversionHelper.fromProto(serverLabel.productGroupID)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(name, flags)
        parcel.writeString(zplCode)
        ParcelExtension.writeNullableLong(parcel, productID)
        ParcelExtension.writeNullableLong(parcel, productGroupID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Label> {
        override fun createFromParcel(parcel: Parcel): Label {
            return Label(parcel)
        }

        override fun newArray(size: Int): Array<Label?> {
            return arrayOfNulls(size)
        }

        /**
         * Converts the labels of the server list one by one and keeps their order.
         */
        fun fromHuxleyLabelList(labelList: CollectorServiceOuterClass.LabelList): MutableList<Label> {
            return labelList.labelsList.map { Label(it) }.toMutableList()
        }

        /**
         * Stored in the service's labels column and read back by CursorHelper.getLabels. A null list
         * stays null.
         */
        fun toJSONString(labels: List<Label>?): String? {
            // A new Json instance is made for each call. Its allowStructuredMapKeys setting
            // matches the shared decoder that CursorHelper uses to read the labels back.
            return labels?.let { Json { allowStructuredMapKeys = true }.encodeToString(ListSerializer(serializer()), it) }
        }
    }
}
