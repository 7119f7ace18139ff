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
 * A customer as held in the app, built from a parcel, a database cursor or a server message. DBID
 * is null until the row is stored locally.
 */
class Customer(
    var DBID: Long?,
    val ID: Long,
    var DynamicFields: DynamicFieldList,
    var Area: Area,
    var address: Address?,
    var Name: String?,
    var CustomerNumber: String
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any change to one must be
     * mirrored in the other.
     */
    constructor(parcel: Parcel) : this(
        DBID = parcel.readNullableLong(),
        ID = parcel.readLong(),
        DynamicFields = DynamicField.parseList(parcel),
        Area = Helpers.parseParcel(parcel, Area::class.java)!!,
        address = Helpers.parseParcel(parcel, Address::class.java)!!,
        Name = parcel.readNullableString(),
        CustomerNumber = parcel.readString()!!
    )

    /**
     * Parcelable looks this creator up by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<Customer> {

        override fun createFromParcel(parcel: Parcel): Customer {
            return Customer(parcel)
        }

        override fun newArray(size: Int): Array<Customer?> {
            return arrayOfNulls(size)
        }

        fun fromNullableCustomer(customer: CollectorServiceOuterClass.NullableCustomer): Customer? {
            // The server wraps an optional customer in a message with a null flag instead of
            // omitting it.
            return if (customer.getNull()) null else Customer(customer.value)
        }
        
        fun fromServerArray(customers: CollectorServiceOuterClass.NullableCustomerList): ArrayList<Customer>? {

            // A null list from the server yields null, while an empty list yields an empty
            // ArrayList, so callers can tell the two apart.
            if (customers.getNull()) return null

            val list = ArrayList<Customer>()

            customers.value.customerListList.forEach { serverCustomer ->
                list.add(Customer(serverCustomer))
            }

            return list
        }

        fun List<Customer>?.getInformationContent(context: Context, dynamicFieldList: List<DynamicFieldsDefinition>?): InformationContent {

            // A null receiver gives empty content rather than failing.
            if (this == null) return InformationContent.empty()

            val elements = this.map { customer ->
                InformationObject(
                    customer.CustomerNumber,
                    mutableListOf(
                        InformationItem(
                            "C_Address",
                            context.getString(R.string.address),
                            customer.address?.toReadableString(context)
                                ?: ""),
                        InformationItem(
                            "C_Name",
                            context.getString(R.string.customer_name),
                            customer.Name ?: ""),
                        InformationItem(
                            "C_CustomerNumber",
                            context.getString(R.string.customer_number),
                            customer.CustomerNumber
                        ),
                        InformationItem(
                            "C_Area",
                            context.getString(R.string.customer_area),
                            customer.Area.Name.getCurrentLanguage()
                        )

                    )
                ).apply {
                    // The position of a field in DynamicFields is matched against a definition's
                    // FieldIndex. Fields with no matching definition, or with an empty name, are
                    // left out.
                    customer.DynamicFields.DynamicFields.forEachIndexed { index, field ->

                        // Customer dynamic fields are described by definitions of class type 2
                        val name = dynamicFieldList?.firstOrNull {
                            it.FieldIndex == index && it.ClassType == 2
                        }?.Name?.getCurrentLanguage()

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

            return InformationContent(elements, arrayListOf())
        }
    }

    /**
     * tablePrefix selects the column names in joined queries. A missing customer number becomes an
     * empty string because CustomerNumber is non-null.
     */
    constructor(cursor: Cursor, tablePrefix: String = "customer", json: Json? = null) : this(
        DBID = cursor.getLongExplicit(tablePrefix, "db_id"),
        ID = cursor.getLongExplicit(tablePrefix, "id"),
        DynamicFields = DynamicField.fromCursor(cursor, tablePrefix, "dynamic_fields", json),
        Area = cursor.getArea(tablePrefix, "area_id", "area_name", "area_group_id", "area_group_name", json),
        address = cursor.getAddress(tablePrefix, "address"),
        Name = cursor.getStringOrNullExplicit(tablePrefix, "name"),
        CustomerNumber = cursor.getStringOrNullExplicit(tablePrefix, "customer_number") ?: ""
    )

    /**
     * DBID stays null because a server customer has no local row yet. The name is null when the
     * server flags it as null.
     */
    constructor(serverCustomer: CollectorServiceOuterClass.Customer) : this(
        DBID = null,
        ID = serverCustomer.id,
        DynamicFields = DynamicFieldList(DynamicField.parseServerList(serverCustomer.dynamicFieldList)),
        Area = Area(serverCustomer.area),
        address = Address.fromHuxleyAddress(serverCustomer.address),
        Name = if (serverCustomer.name.getNull()) null else serverCustomer.name.value,
        CustomerNumber = serverCustomer.customerNumber
    )

    /**
     * Order must match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeNullableLong(DBID)
        parcel.writeLong(ID)
        DynamicField.writeToParcel(parcel, DynamicFields)
        parcel.writeParcelable(Area, flags)
        parcel.writeParcelable(address, flags)
        parcel.writeNullableString(Name)
        parcel.writeString(CustomerNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getDataBaseInsertValues(product: Product?, service: Service?, primary: Boolean, inputJson: Json? = null): ContentValues {

        // Callers writing many rows can pass one shared Json instance instead of building one per
        // call.
        val json = inputJson ?: Json {
            this.allowStructuredMapKeys = true
            serializersModule = DynamicField.module
        }

        val dynamicFields = with(json) {
            this.encodeToString(DynamicFields)
        }

        val areaName = with(json) {
            this.encodeToString(Area.Name)
        }

        val areaGroupName = with (json) {
            this.encodeToString(Area.AreaGroup.Name)
        }

        return with(ContentValues()) {

            put("db_id", this@Customer.DBID)
            put("id", this@Customer.ID)
            put("dynamic_fields", dynamicFields)
            put("area_id", this@Customer.Area.ID)
            put("area_name", areaName)
            put("area_group_id", this@Customer.Area.AreaGroup.ID)
            put("area_group_name", areaGroupName)
            // With no product or service given, these columns are written as NULL.
            put("product_id", product?.DBID)
            put("service_id", service?.DBID)
            // Backticks quote the column name because PRIMARY is an SQL keyword.
            put("`primary`", primary)
            put("address", Address.toJSON(address, json))
            put("name", this@Customer.Name)
            put("customer_number", this@Customer.CustomerNumber)

            this
        }
    }
}
