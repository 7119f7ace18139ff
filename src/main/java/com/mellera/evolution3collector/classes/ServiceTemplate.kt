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
    val Name:MultiLanguageString
    val Description:String
    val TargetsProducts:Boolean
    val TargetsProductGroups:Boolean
    val TargetsCustomers:Boolean
    val InputNames:List<MultiLanguageString>

    constructor(ID:Long,Name:MultiLanguageString,Description:String,TargetsProducts:Boolean,TargetsProductGroups:Boolean,TargetsCustomers:Boolean,InputNames:List<MultiLanguageString>)
    {
        this.ID=ID
        this.Name=Name
        this.Description=Description
        this.TargetsProducts=TargetsProducts
        this.TargetsProductGroups=TargetsProductGroups
        this.TargetsCustomers=TargetsCustomers
        this.InputNames=InputNames
    }

    constructor(huxleyServiceTemplate: CollectorServiceOuterClass.ServiceTemplate)
    {
        this.ID=huxleyServiceTemplate.id
        this.Name= MultiLanguageString(huxleyServiceTemplate.name)
        this.Description=huxleyServiceTemplate.description
        this.TargetsProducts=huxleyServiceTemplate.targetsProducts
        this.TargetsProductGroups=huxleyServiceTemplate.targetsProductGroups
        this.TargetsCustomers=huxleyServiceTemplate.targetsCustomers
        this.InputNames= huxleyServiceTemplate.inputNamesList.map { MultiLanguageString(it) }
    }

    constructor(cursor:Cursor,tableName:String="service_template")
    {
        this.ID= CursorHelper.getLongExplicit(cursor,tableName,"id")
        // A null name or description in the row throws here instead of producing a template with
        // missing text.
        this.Name= CursorHelper.getMultiLanguageString(cursor,tableName,"name")!!
        this.Description= CursorHelper.getStringOrNullExplicit(cursor,tableName,"description")!!
        this.TargetsProducts= CursorHelper.getBooleanExplicit(cursor,tableName,"target_product")
        this.TargetsProductGroups= CursorHelper.getBooleanExplicit(cursor,tableName,"target_product_group")
        this.TargetsCustomers= CursorHelper.getBooleanExplicit(cursor,tableName,"target_customer")
        this.InputNames= CursorHelper.getMultiLanguageStrings(cursor,tableName,"input_names")
    }
    fun getDataBaseInsertValues(): ContentValues
    {
        @OptIn(ExperimentalSerializationApi::class)
        val jsonPretty= Json{ allowStructuredMapKeys=true }

        // Name and input names are stored as JSON text, and the cursor constructor reads them back
        // from the same columns.
        val nameValue=jsonPretty.encodeToString(MultiLanguageString.serializer(),this@ServiceTemplate.Name)
        val inputNamesValues=jsonPretty.encodeToString(InputNames)

        val valueBuffer= ContentValues()
        valueBuffer.put("id",this@ServiceTemplate.ID)
        valueBuffer.put("name",nameValue)
        valueBuffer.put("description",this@ServiceTemplate.Description)
        // Booleans are stored as the integers 1 or 0 in the columns the cursor constructor reads
        // with getBooleanExplicit.
        valueBuffer.put("target_product",if (this@ServiceTemplate.TargetsProducts) 1 else 0)
        valueBuffer.put("target_product_group",if (this@ServiceTemplate.TargetsProductGroups) 1 else 0)
        valueBuffer.put("target_customer",if (this@ServiceTemplate.TargetsCustomers) 1 else 0)
        valueBuffer.put("input_names",inputNamesValues)

        return valueBuffer
    }

    // Fields are read in exactly the order writeToParcel writes them. Reordering one side without
    // the other corrupts every field after the change.
    constructor(parcel: Parcel)
    {
        ID=parcel.readLong()
        Name=Helpers.parseParcel<MultiLanguageString>(parcel,MultiLanguageString::class.java)!!
        Description=parcel.readString()!!
        TargetsProducts=parcel.readByte().toInt()!=0
        TargetsProductGroups=parcel.readByte().toInt()!=0
        TargetsCustomers=parcel.readByte().toInt()!=0
        InputNames=parcel.createTypedArrayList(MultiLanguageString)!!
    }

    /**
     * returns int describing the targeted type of this template
     * 0 = customer
     * 1 = product
     * 2 = product group
     */
    fun getTargetInt():Int
    {
        // When several target flags are set, products win over product groups, which win over
        // customers. A template with no flag set throws instead of returning a code.
        return when
        {
            this.TargetsProducts->1
            this.TargetsProductGroups->2
            this.TargetsCustomers->0
            else-> throw Throwable("Service template unknown target!")
        }
    }

    // This field order is the format the Parcel constructor reads back, so both must change
    // together.
    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        parcel.writeLong(ID)
        parcel.writeParcelable(Name,flags)
        parcel.writeString(Description)
        // Each flag takes one byte. On reading, any nonzero byte counts as true.
        parcel.writeByte((if (TargetsProducts) 1 else 0).toByte())
        parcel.writeByte((if (TargetsProductGroups) 1 else 0).toByte())
        parcel.writeByte((if (TargetsCustomers) 1 else 0).toByte())
        parcel.writeTypedList(InputNames)
    }

    companion object CREATOR : Parcelable.Creator<ServiceTemplate>
    {
        /**
         * These values must stay equal to the literals returned by getTargetInt.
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

    // Returns 0 because no file descriptors are written to the parcel.
    override fun describeContents(): Int
    {
        return 0
    }

    override fun toString(): String
    {
        return Name.getCurrentLanguage()
    }
}
