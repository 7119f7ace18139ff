/*
 * Models a customer that is rebuilt from an Android Parcel, a database Cursor or a server message,
 * and written back out to a Parcel or to ContentValues for a table row. The Parcel constructor and
 * writeToParcel must agree on field order, and the cursor constructor reads the same column names
 * that getDataBaseInsertValues writes. The companion converts nullable server wrappers and lists.
 * It also turns a customer list into InformationContent of labelled display items.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.readNullableLong
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.readNullableString
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.writeNullableLong
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.writeNullableString
import com.mellera.evolution3collector.database.CursorHelper.Companion.getAddress
import com.mellera.evolution3collector.database.CursorHelper.Companion.getArea
import com.mellera.evolution3collector.database.CursorHelper.Companion.getLongExplicit
import com.mellera.evolution3collector.database.CursorHelper.Companion.getStringOrNullExplicit
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * DBID is nullable: the server constructor leaves it null, and only the cursor and parcel paths
 * can fill it.
 */
class Customer(
    var DBID: Long?,
    val ID: Long,
    var dynamicFields: DynamicFieldList,
    var Area: Area,
    var address: Address?,
    var name: String?,
    var customerNumber: String
) : Parcelable {
    val id: Long get() = ID

    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering either side
     * misaligns every later field. Area and customerNumber are force-unwrapped, so a null in
     * either throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        DBID = parcel.readNullableLong(),
        ID = parcel.readLong(),
        dynamicFields = DynamicField.parseList(parcel),
        Area = Helpers.parseParcel(parcel, com.mellera.evolution3collector.classes.Area::class.java)!!,
        address = Helpers.parseParcel(parcel, Address::class.java),
        name = parcel.readNullableString(),
        customerNumber = parcel.readString()!!
    )

    /**
     * Android finds the Parcelable creator through the static CREATOR field, which this named
     * companion provides.
     */
    companion object CREATOR : Parcelable.Creator<Customer> {

        override fun createFromParcel(parcel: Parcel): Customer {
            return Customer(parcel)
        }

        override fun newArray(size: Int): Array<Customer?> {
            return arrayOfNulls(size)
        }

        // The server marks absence with a null flag instead of a missing value; this maps that
        // flag to Kotlin null.
        fun fromNullableCustomer(customer: CollectorServiceOuterClass.NullableCustomer): Customer? {
            return if (customer.getNull()) null else Customer(customer.value)
        }
        
        // A null-flagged wrapper gives null, while an empty server list gives an empty ArrayList,
        // so callers can tell the two apart.
        fun fromServerArray(customers: CollectorServiceOuterClass.NullableCustomerList): ArrayList<Customer>? {

            if (customers.getNull()) return null

            val list = ArrayList<Customer>()

            customers.value.customerListList.forEach { serverCustomer ->
                list.add(Customer(serverCustomer))
            }

            return list
        }

        // The extension compiles to a static method with the same JVM parameters (List, Context,
        // List), so this overload needs a distinct JVM name to avoid a signature clash.
        @JvmName("getInformationContentOf") fun getInformationContent(customers: List<Customer>?, context: Context, dynamicFieldList: List<DynamicFieldsDefinition>?) = customers.getInformationContent(context, dynamicFieldList)
        // Each customer becomes an InformationObject keyed by customerNumber, with four fixed
        // items; a null address or name is shown as an empty string.
        fun List<Customer>?.getInformationContent(context: Context, dynamicFieldList: List<DynamicFieldsDefinition>?): InformationContent {

            // A null list yields empty content instead of failing.
            if (this == null) return InformationContent.empty()

            val elements = this.map { customer ->
                InformationObject(
                    customer.customerNumber,
                    mutableListOf(
                        InformationItem(
                            "C_Address",
                            context.getString(R.string.address),
                            customer.address?.toReadableString(context)
                                ?: ""),
                        InformationItem(
                            "C_Name",
                            context.getString(R.string.customer_name),
                            customer.name ?: ""),
                        InformationItem(
                            "C_CustomerNumber",
                            context.getString(R.string.customer_number),
                            customer.customerNumber
                        ),
                        InformationItem(
                            "C_Area",
                            context.getString(R.string.customer_area),
                            customer.Area.name.getCurrentLanguage()
                        )

                    )
                ).apply {
                    // The position of a field in dynamicFields is matched against a definition's
                    // FieldIndex. Fields with no matching definition, or with an empty name, are
                    // left out.
                    customer.dynamicFields.dynamicFields.forEachIndexed { index, field ->

                        // Customer dynamic fields are described by definitions of class type 2
                        val name = dynamicFieldList?.firstOrNull {
                            // For example, the field at position 3 is labelled by the first
                            // definition with fieldIndex 3 and classType 2; any later matches are
                            // ignored.
                            it.fieldIndex == index && it.classType == 2
                        }?.name?.getCurrentLanguage()

                        val value = field.value.toString()

                        if(!name.isNullOrEmpty())
                            content.add(
                                InformationItem(
                                    "C_DynamicFields_$index",
                                    name,
                                    value))
                    }
                }
            }

            // Only the elements list is filled; the second list is always passed empty.
            return InformationContent(elements, arrayListOf())
        }
    }

    /**
     * tablePrefix selects the column names in joined queries. A missing customer number becomes an
     * empty string because customerNumber is non-null.
     */
    constructor(cursor: Cursor, tablePrefix: String = "customer", json: Json? = null) : this(
        DBID = cursor.getLongExplicit(tablePrefix, "db_id"),
        ID = cursor.getLongExplicit(tablePrefix, "id"),
        dynamicFields = DynamicField.fromCursor(cursor, tablePrefix, "dynamic_fields", json),
        Area = cursor.getArea(tablePrefix, "area_id", "area_name", "area_group_id", "area_group_name", json),
        address = cursor.getAddress(tablePrefix, "address"),
        name = cursor.getStringOrNullExplicit(tablePrefix, "name"),
        customerNumber = cursor.getStringOrNullExplicit(tablePrefix, "customer_number") ?: ""
    )

    /**
     * DBID stays null here, and a name whose null flag is set becomes Kotlin null.
     */
    constructor(serverCustomer: CollectorServiceOuterClass.Customer) : this(
        DBID = null,
        ID = serverCustomer.id,
        dynamicFields = DynamicFieldList(DynamicField.parseServerList(serverCustomer.dynamicFieldList)),
        Area = Area(serverCustomer.area),
        address = Address.fromHuxleyAddress(serverCustomer.address),
        name = if (serverCustomer.name.getNull()) null else serverCustomer.name.value,
        customerNumber = serverCustomer.customerNumber
    )

    /**
     * The write order must mirror the Parcel constructor, which reads the same seven values back
     * in this sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeNullableLong(DBID)
        parcel.writeLong(ID)
        DynamicField.writeToParcel(parcel, dynamicFields)
        parcel.writeParcelable(Area, flags)
        parcel.writeParcelable(address, flags)
        parcel.writeNullableString(name)
        parcel.writeString(customerNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * product and service are stored by their DBID, and null ones store a null column. The
     * string-valued columns here are the same ones the cursor constructor reads back.
     */
    fun getDataBaseInsertValues(product: Product?, service: Service?, primary: Boolean, inputJson: Json? = null): ContentValues {

        // With no Json passed in, a new one is built on every call; passing one in avoids
        // rebuilding it for each customer in a batch.
        val json = inputJson ?: Json {
            this.allowStructuredMapKeys = true
            serializersModule = DynamicField.module
        }

        // Dynamic fields and both localized names are stored as JSON strings, which
        // DynamicField.fromCursor and getArea decode on the way back.
        val dynamicFields = with(json) {
            this.encodeToString(dynamicFields)
        }

        val areaName = with(json) {
            this.encodeToString(Area.name)
        }

        val areaGroupName = with (json) {
            this.encodeToString(Area.areaGroup.name)
        }

        return with(ContentValues()) {

            put("db_id", this@Customer.DBID)
            put("id", this@Customer.ID)
            put("dynamic_fields", dynamicFields)
            put("area_id", this@Customer.Area.ID)
            put("area_name", areaName)
            put("area_group_id", this@Customer.Area.areaGroup.ID)
            put("area_group_name", areaGroupName)
            put("product_id", product?.DBID)
            put("service_id", service?.DBID)
            // The column key is backtick-quoted because primary is an SQL keyword.
            put("`primary`", primary)
            put("address", Address.toJSON(address, json))
            put("name", this@Customer.name)
            put("customer_number", this@Customer.customerNumber)

            // with returns its last expression, so this returns the filled ContentValues.
            this
        }
    }
}
