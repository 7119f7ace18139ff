/*
 * ServiceTemplate holds a service template's id, multilingual name, description, three target
 * flags and multilingual input names, and it can be built from a Huxley protobuf message, a
 * database cursor row or a Parcel. getDataBaseInsertValues writes the same columns that the cursor
 * constructor reads back, with the name and input names as JSON text and the flags as 1 or 0.
 * writeToParcel and the Parcel constructor must agree on one field order. getTargetInt folds the
 * three flags into one code that matches the companion constants.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.database.CursorHelper
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class ServiceTemplate : Parcelable
{
    val ID:Long
    val name:MultiLanguageString
    val description:String
    val targetsProducts:Boolean
    val targetsProductGroups:Boolean
    val targetsCustomers:Boolean
    val inputNames:List<MultiLanguageString>

    constructor(ID:Long,name:MultiLanguageString,description:String,targetsProducts:Boolean,targetsProductGroups:Boolean,targetsCustomers:Boolean,inputNames:List<MultiLanguageString>)
    {
        this.ID=ID
        this.name=name
        this.description=description
        this.targetsProducts=targetsProducts
        this.targetsProductGroups=targetsProductGroups
        this.targetsCustomers=targetsCustomers
        this.inputNames=inputNames
    }

    // Copies the protobuf fields one to one, wrapping the name and each input name in
    // MultiLanguageString.
    constructor(huxleyServiceTemplate: CollectorServiceOuterClass.ServiceTemplate)
    {
        this.ID=huxleyServiceTemplate.id
        this.name= MultiLanguageString(huxleyServiceTemplate.name)
        this.description=huxleyServiceTemplate.description
        this.targetsProducts=huxleyServiceTemplate.targetsProducts
        this.targetsProductGroups=huxleyServiceTemplate.targetsProductGroups
        this.targetsCustomers=huxleyServiceTemplate.targetsCustomers
        this.inputNames= huxleyServiceTemplate.inputNamesList.map { MultiLanguageString(it) }
    }

    // Each column is looked up by tableName plus column name, so a query that aliases the table
    // must pass that alias; a null name or description column throws NullPointerException through
    // the !! operators.
    constructor(cursor:Cursor,tableName:String="service_template")
    {
        this.ID= CursorHelper.getLongExplicit(cursor,tableName,"id")
        this.name= CursorHelper.getMultiLanguageString(cursor,tableName,"name")!!
        this.description= CursorHelper.getStringOrNullExplicit(cursor,tableName,"description")!!
        this.targetsProducts= CursorHelper.getBooleanExplicit(cursor,tableName,"target_product")
        this.targetsProductGroups= CursorHelper.getBooleanExplicit(cursor,tableName,"target_product_group")
        this.targetsCustomers= CursorHelper.getBooleanExplicit(cursor,tableName,"target_customer")
        this.inputNames= CursorHelper.getMultiLanguageStrings(cursor,tableName,"input_names")
    }
    fun getDataBaseInsertValues(): ContentValues
    {
        @OptIn(ExperimentalSerializationApi::class)
        val jsonPretty= Json{ allowStructuredMapKeys=true }

        // name and input names are stored as JSON text, and the cursor constructor reads them back
        // from the same columns.
        val nameValue=jsonPretty.encodeToString(MultiLanguageString.serializer(),this@ServiceTemplate.name)
        // The list is encoded with the serializer inferred for List<MultiLanguageString>, giving a
        // JSON array that getMultiLanguageStrings reads back.
        val inputNamesValues=jsonPretty.encodeToString(inputNames)

        val valueBuffer= ContentValues()
        valueBuffer.put("id",this@ServiceTemplate.ID)
        valueBuffer.put("name",nameValue)
        valueBuffer.put("description",this@ServiceTemplate.description)
        // Flags are stored as integers because ContentValues has no boolean column type in SQLite;
        // getBooleanExplicit reads them back in the cursor constructor.
        valueBuffer.put("target_product",if (this@ServiceTemplate.targetsProducts) 1 else 0)
        valueBuffer.put("target_product_group",if (this@ServiceTemplate.targetsProductGroups) 1 else 0)
        valueBuffer.put("target_customer",if (this@ServiceTemplate.targetsCustomers) 1 else 0)
        valueBuffer.put("input_names",inputNamesValues)

        return valueBuffer
    }

    // Reads id, name, description, three flag bytes and input names in exactly the order
    // writeToParcel writes them, so a change to one side without the other misreads every later
    // field.
    constructor(parcel: Parcel)
    {
        ID=parcel.readLong()
        name=Helpers.parseParcel<MultiLanguageString>(parcel,MultiLanguageString::class.java)!!
        description=parcel.readString()!!
        // Any non-zero byte counts as true.
        targetsProducts=parcel.readByte().toInt()!=0
        targetsProductGroups=parcel.readByte().toInt()!=0
        targetsCustomers=parcel.readByte().toInt()!=0
        inputNames=parcel.createTypedArrayList(MultiLanguageString)!!
    }

    /**
     * returns int describing the targeted type of this template
     * 0 = customer
     * 1 = product
     * 2 = product group
     */
    fun getTargetInt():Int
    {
        // The order of the checks sets priority: a template with both targetsProducts and
        // targetsCustomers set returns 1. With no flag set it throws a Throwable, which a catch of
        // Exception will not intercept.
        return when
        {
            this.targetsProducts->1
            this.targetsProductGroups->2
            this.targetsCustomers->0
            else-> throw Throwable("Service template unknown target!")
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        parcel.writeLong(ID)
        parcel.writeParcelable(name,flags)
        parcel.writeString(description)
        parcel.writeByte((if (targetsProducts) 1 else 0).toByte())
        parcel.writeByte((if (targetsProductGroups) 1 else 0).toByte())
        parcel.writeByte((if (targetsCustomers) 1 else 0).toByte())
        parcel.writeTypedList(inputNames)
    }

    companion object CREATOR : Parcelable.Creator<ServiceTemplate>
    {
        /**
         * These values must stay equal to the codes that getTargetInt returns.
         */
        const val SERVICE_TEMPLATE_TARGET_PRODUCT:Int=1
        const val SERVICE_TEMPLATE_TARGET_PRODUCT_GROUP:Int=2
        const val SERVICE_TEMPLATE_TARGET_CUSTOMER:Int=0

        override fun createFromParcel(parcel: Parcel): ServiceTemplate
        {
            return ServiceTemplate(parcel)
        }

        override fun newArray(size: Int): Array<ServiceTemplate?>
        {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int
    {
        // Returns 0 because no field carries special contents such as file descriptors.
        return 0
    }

    override fun toString(): String
    {
        // Returns the name in the current language, so any string conversion of a template shows
        // its name.
        return name.getCurrentLanguage()
    }
}
