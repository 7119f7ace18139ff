/*
 * Models a product group as it moves between server messages, local database rows, Android
 * parcels, an information display and map markers. Objects come from the server constructor (no
 * DBID), the cursor constructor or the parcel constructor. updateProductGroup copies incoming
 * state onto an existing object while keeping its identity and product list.
 * getDataBaseInsertValues and getDataBaseUpdateValues turn the object back into ContentValues,
 * with dynamic fields and address encoded as JSON. The companion builds InformationContent for
 * display, and the overlay methods build map markers tagged with DBID, so they need an object
 * whose DBID is set.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Address.CREATOR.toJSON
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.readNullableLong
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.writeNullableLong
import com.mellera.evolution3collector.database.CursorHelper
import com.mellera.evolution3collector.map.ExtendedMarker
import com.mellera.evolution3collector.map.IconOverlay
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.json.Json
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

class ProductGroup(
    var DBID: Long?,
    var ID: Long,
    var productGroupNumber: String,
    var dynamicFields: DynamicFieldList,
    var products: List<Long>,
    var productGroupPosition: Position?,
    var stopPosition: Position?,
    var address: Address,
    var active: Boolean,
    /**
     * Left null when the object is created from server data, or from a parcel that held 0.
     */
    var serviceId: Long? = null
) : Parcelable {
    /**
     * Read-only getters over the mutable ID and DBID properties.
     */
    val id: Long get() = ID
    val dbid: Long? get() = DBID

    companion object CREATOR : Parcelable.Creator<ProductGroup> {
        override fun createFromParcel(parcel: Parcel): ProductGroup {
            return ProductGroup(parcel)
        }

        override fun newArray(size: Int): Array<ProductGroup?> {
            return arrayOfNulls(size)
        }

        /**
         * A wrapper flagged as null gives null. Otherwise the call goes to the server constructor,
         * so the result's DBID and serviceId are both null.
         */
        fun fromNullableHuxleyProductGroup(
            productGroup: CollectorServiceOuterClass.NullableProductGroup,
            products: List<Long>
        ): ProductGroup? {
            if (productGroup.`null`) {
                return null
            }
            return ProductGroup(productGroup.value, products)
        }

        @JvmName("getInformationContentOf") fun getInformationContent(productGroups: List<ProductGroup>?, context: Context, dynamicFieldList: List<DynamicFieldsDefinition>?) = productGroups.getInformationContent(context, dynamicFieldList)
        fun List<ProductGroup>?.getInformationContent(
            context: Context,
            dynamicFieldList: List<DynamicFieldsDefinition>?
        ): InformationContent {
            // Each product group becomes one header InformationObject keyed by its number.
            // childData is never filled, so the result always has an empty child list.
            val headerData = ArrayList<InformationObject>()
            val childData = ArrayList<InformationObject>()

            // A null list gives InformationContent.empty() rather than a content object with two
            // empty lists.
            if (this == null) {
                return InformationContent.empty()
            }

            this.forEach { productGroup ->
                val data = InformationObject(
                    productGroup.productGroupNumber,
                    mutableListOf(
                        InformationItem(
                            "pg_ProductGroupNumber",
                            context.getString(R.string.product_group_number),
                            productGroup.productGroupNumber
                        ),
                        InformationItem(
                            "pg_Address",
                            context.getString(R.string.address),
                            productGroup.address.toReadableString(context)
                        ),
                        InformationItem(
                            "pg_Active",
                            context.getString(R.string.active),
                            if (productGroup.active) context.getString(R.string.true_value) else context.getString(
                                R.string.false_value
                            )
                        ),
                        InformationItem(
                            "pg_StopPosition",
                            context.getString(R.string.position_stop),
                            if (productGroup.stopPosition?.isValid() == true) context.getString(
                                R.string.exists
                            ) else context.getString(R.string.missing)
                        ),
                        InformationItem(
                            "pg_ProductGroupPosition",
                            context.getString(R.string.position_product_group),
                            if (productGroup.productGroupPosition?.isValid() == true) context.getString(
                                R.string.exists
                            ) else context.getString(R.string.missing)
                        ),
                    )
                )
                // index is the field's position in the list, matched against fieldIndex of a
                // definition with classType 1. For example, the third field (index 2) is shown
                // only if such a definition has fieldIndex 2 and a non-empty name.
                var index = 0
                productGroup.dynamicFields.dynamicFields.forEach {
                    val definition =
                        dynamicFieldList?.find { itemDef -> itemDef.fieldIndex == index && itemDef.classType == 1 }

                    // Fields whose definition is missing or has an empty current-language name are
                    // left out of the display.
                    val tag = definition?.name?.currentLanguage
                    val value = it.toString()
                    if (tag?.isNotEmpty() == true) {
                        data.content.add(
                            InformationItem(
                                "pg_DynamicFields_$index",
                                tag,
                                value
                            )
                        )
                    }
                    // index advances for skipped fields too, so later fields still match
                    // definitions by their true position.
                    index++
                }
                headerData.add(data)
            }

            return InformationContent(headerData, childData)
        }
    }

    /**
     * DBID starts null, and serviceId keeps its default of null.
     */
    constructor(
        serverProductGroup: CollectorServiceOuterClass.ProductGroup,
        products: List<Long>
    ) : this(
        null,
        serverProductGroup.id,
        serverProductGroup.productGroupNumber,
        DynamicFieldList(
            DynamicField.parseServerList(serverProductGroup.dynamicFieldList)
        ),
        products,
        Position.fromHuxleyNullablePosition(serverProductGroup.productGroupPosition),
        Position.fromHuxleyNullablePosition(serverProductGroup.stopPosition),
        Address.fromHuxleyAddress(serverProductGroup.address),
        serverProductGroup.active
    )

    /**
     * Each column is read through CursorHelper with tableName passed along, so the column names
     * can be resolved for tables other than product_group. product_group_number and address must
     * read as non-null or the !! throws. serviceId comes from the nullable service column.
     */
    constructor(
        cursor: Cursor,
        products: MutableList<Long>,
        tableName: String = "product_group",
        json: Json? = null
    ) : this(
        CursorHelper.getLongExplicit(
            cursor,
            tableName,
            "db_id"
        ),
        CursorHelper.getLongExplicit(
            cursor,
            tableName,
            "id"
        ),
        CursorHelper.getStringOrNullExplicit(
            cursor,
            tableName,
            "product_group_number"
        )!!,
        DynamicField.fromCursor(
            cursor,
            tableName,
            "dynamic_fields",
            json
        ),
        products,
        CursorHelper.getPositionOrNull(
            cursor,
            tableName,
            "position_lat",
            "position_lon"
        ),
        CursorHelper.getPositionOrNull(
            cursor,
            tableName,
            "stop_position_lat",
            "stop_position_lon"
        ),
        CursorHelper.getAddress(
            cursor,
            tableName,
            "address",
        )!!,
        CursorHelper.getBooleanExplicit(cursor, tableName, "active"),
        CursorHelper.getLongOrNullExplicit(cursor, tableName, "service")
    )

    /**
     * The !! call throws if the address reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readNullableLong(),
        parcel.readLong(),
        parcel.readString()!!,
        DynamicField.parseList(parcel),
        parcel.createLongArray()?.toMutableList() ?: ArrayList(),
        Helpers.parseParcel(parcel, Position::class.java),
        Helpers.parseParcel(parcel, Position::class.java),
        Helpers.parseParcel(parcel, Address::class.java)!!,
        parcel.readByte() != 0.toByte(),
        parcel.readLong().takeIf { it != 0L }
    )

    /**
     * DBID, ID, productGroupNumber and products are kept, so the object keeps its identity and
     * product list. Every other field, including serviceId, takes the incoming value.
     */
    fun updateProductGroup(newProductGroup: ProductGroup) {
        dynamicFields = newProductGroup.dynamicFields
        productGroupPosition = newProductGroup.productGroupPosition
        stopPosition = newProductGroup.stopPosition
        address = newProductGroup.address
        active = newProductGroup.active
        serviceId = newProductGroup.serviceId
    }

    /**
     * The insert values include id and take the service from the argument rather than serviceId.
     * Null positions become null columns.
     */
    fun getDataBaseInsertValues(
        serviceDBID: Long?,
        inputJson: Json? = null
    ): ContentValues {

        // A default Json with the DynamicField serializers module is built only when the caller
        // passes none. Passing one in skips that setup on each call, for example when inserting
        // many groups.
        val json =
            inputJson ?: Json {
                serializersModule = DynamicField.module
                allowStructuredMapKeys = true
            }
        // All dynamic fields go into one JSON text column, which DynamicField.fromCursor reads
        // back with a Json argument.
        val dynamicFieldsJson = json.encodeToString(DynamicFieldList.serializer(), dynamicFields)

        val items = ContentValues()
        // DBID is not written here; of the two identifiers, only the id column is set.
        items.put("id", this.ID)
        items.put("product_group_number", this.productGroupNumber)
        items.put("dynamic_fields", dynamicFieldsJson)
        // With a null position, the safe call gives null for both latitude and longitude, so both
        // columns are stored as null together.
        items.put("position_lat", this.productGroupPosition?.latitude)
        items.put("position_lon", this.productGroupPosition?.longitude)
        items.put("stop_position_lat", this.stopPosition?.latitude)
        items.put("stop_position_lon", this.stopPosition?.longitude)
        // Because the service comes from the argument, a group can be inserted under a service row
        // even while its own serviceId is still null.
        items.put("service", serviceDBID)
        items.put("address", this.address.toJSON(json))
        // active is stored as 1 or 0, never as a boolean.
        items.put("active", if (this.active) 1 else 0)
        return items
    }

    /**
     * The update values leave id unchanged and write this object's own serviceId as the service.
     */
    fun getDataBaseUpdateValues(
        inputJson: Json? = null
    ): ContentValues {

        // Same default Json as the insert path, so both paths encode dynamic fields and address
        // the same way.
        val json =
            inputJson ?: Json {
                serializersModule = DynamicField.module
                allowStructuredMapKeys = true
            }
        val dynamicFieldsJson = json.encodeToString(DynamicFieldList.serializer(), dynamicFields)
        val items = ContentValues()
        items.put("product_group_number", this.productGroupNumber)
        items.put("dynamic_fields", dynamicFieldsJson)
        items.put("position_lat", this.productGroupPosition?.latitude)
        items.put("position_lon", this.productGroupPosition?.longitude)
        items.put("stop_position_lat", this.stopPosition?.latitude)
        items.put("stop_position_lon", this.stopPosition?.longitude)
        items.put("address", this.address.toJSON(json))
        items.put("active", if (this.active) 1 else 0)
        // A null serviceId writes a null service column. An object updated from a server-built
        // group has serviceId null, because updateProductGroup copies it, so this update clears
        // the column.
        items.put("service", serviceId)
        return items
    }

    fun getProductGroupPositionOverlayItem(
        map: MapView,
        context: Context,
        text: String,
        selected: Boolean,
        status: Int,
        serviceDBID: Long,
        positionOverride: Position?
    ): Pair<Marker, Int>? {
        // The stored product group position wins, and positionOverride is used only when it is
        // null. With both null, no marker is built and null is returned.
        val productGroupPosition = this.productGroupPosition ?: positionOverride ?: return null
        return getOverlayItem(
            productGroupPosition,
            map,
            context,
            text,
            selected,
            status,
            serviceDBID
        )
    }

    fun getProductGroupStopPositionOverlayItem(
        map: MapView,
        context: Context,
        text: String,
        selected: Boolean,
        status: Int,
        serviceDBID: Long
    ): Pair<Marker, Int>? {
        // Unlike the product group position, the stop position has no fallback, so a missing stop
        // position always returns null.
        val stopPosition = this.stopPosition ?: return null
        return getOverlayItem(stopPosition, map, context, text, selected, status, serviceDBID)
    }

    private fun getOverlayItem(
        position: Position,
        map: MapView,
        context: Context,
        text: String,
        selected: Boolean,
        status: Int,
        serviceDBID: Long
    ): Pair<Marker, Int> {
        // A selected marker is built with status -1 instead of the caller's status. The returned
        // marker is then cast to ExtendedMarker and linked with connection type 1, this DBID and
        // serviceDBID. The cast throws if positionToMarker returns another Marker type, and DBID!!
        // throws for an object with no DBID.
        val marker = IconOverlay.positionToMarker(
            position,
            map,
            context,
            text,
            if (selected) -1 else status
        )
        (marker.first as ExtendedMarker).setConnection(
            1,
            this.DBID!!,
            serviceDBID
        )

        // The second value is derived from the marker status
        return if (selected) {
            // Selection overrides status, so a selected marker always gets 4, whatever status was
            // passed.
            Pair(marker.first, 4)
        } else when (status) {
            // Mapping for unselected markers: status 4 gives 1, statuses 2 and 3 give 0, status 5
            // gives 3, and any other value, such as 0 or 1, gives 2.
            4 -> Pair(marker.first, 1)
            2 -> Pair(marker.first, 0)
            3 -> Pair(marker.first, 0)
            5 -> Pair(marker.first, 3)
            else -> Pair(marker.first, 2)
        }
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in the parcel constructor: DBID, ID, number,
     * dynamic fields, products, two positions, address, active, serviceId.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Pairs with readNullableLong in the parcel constructor, so a null DBID survives the round
        // trip.
        parcel.writeNullableLong(this.DBID)
        parcel.writeLong(this.ID)
        parcel.writeString(this.productGroupNumber)
        DynamicField.writeToParcel(parcel, this.dynamicFields)
        // Products travel as a primitive long array. On reading, a null array becomes an empty
        // list.
        parcel.writeLongArray(this.products.toLongArray())
        // Positions are written as nullable parcelables and read back with Helpers.parseParcel in
        // the same order: product group position first, then stop position.
        parcel.writeParcelable(this.productGroupPosition, flags)
        parcel.writeParcelable(this.stopPosition, flags)
        parcel.writeParcelable(this.address, flags)
        // Written as one byte; the reader treats any nonzero byte as true.
        parcel.writeByte(if (this.active) 1 else 0)
        // A null serviceId is written as 0.
        parcel.writeLong(this.serviceId ?: 0)
    }
}
