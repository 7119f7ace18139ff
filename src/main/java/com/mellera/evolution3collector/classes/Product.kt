/*
 * Models one collectable product and moves it between four forms: a server protobuf message, a
 * local database row, an Android Parcel and display data. The protobuf constructor resolves waste
 * type, bin type and bin size against lookup lists passed in by the caller. The cursor constructor
 * takes those resolved objects, plus group and customers, from its caller and reads the remaining
 * columns itself. writeToParcel and the Parcel constructor must read and write the same fields in
 * the same order. The companion builds key/label/value information content for lists of products,
 * and the overlay methods turn valid positions into map markers with a display priority.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.database.CursorHelper
import com.mellera.evolution3collector.map.ExtendedMarker
import com.mellera.evolution3collector.map.IconOverlay
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.json.Json
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

class Product : Parcelable
{
    // Local database row key. It is null for products built from a server message and is never
    // written by the insert or update values, so it only comes from the cursor or a Parcel.
    var DBID:Long?;
    var ID:Long;
    var productNumber:String;
    var primaryCustomer: Customer?;
    // May be null or empty; the information content shows only the first entry's name.
    var secondaryCustomer:MutableList<Customer>?;
    var dynamicFields: DynamicFieldList
    // Kept apart from productGroup because the database row stores only this ID, while the group
    // object is supplied by whoever reads the row.
    var productGroupID:Long?;
    var productGroup: ProductGroup?;
    var area: Area;
    var wasteType: WasteType
    var binType: BinType
    var binSize:BinSize?;
    var productPosition: Position?;
    var stopPosition: Position?;
    var address: Address;
    var RFID:String?;
    // Read-only accessors that return the same values as the upper-case fields.
    val id: Long get() = ID
    val dbid: Long? get() = DBID
    val rfid: String? get() = RFID
    // Stored as 1/0 in the database row and as a single byte in the Parcel.
    var active:Boolean;

    // Filled from the "service" column when read from the database. Update values write it back,
    // but insert values take the service from their argument instead.
    var serviceId:Long?;


    // serviceId defaults to null so callers without a service link can omit it.
    constructor(DBID:Long?,ID:Long,productNumber:String,primaryCustomer: Customer?,secondaryCustomer:MutableList<Customer>?,dynamicFields: DynamicFieldList,productGroupID:Long?,productGroup: ProductGroup?,area: Area,wasteType: WasteType,binType: BinType,binSize:BinSize?,productPosition: Position?,stopPosition: Position?,address: Address,RFID:String?,active:Boolean,serviceId:Long?=null)
    {
        this.DBID = DBID;
        this.ID = ID;
        this.productNumber = productNumber;
        this.primaryCustomer =primaryCustomer;
        this.secondaryCustomer = secondaryCustomer;
        this.dynamicFields = dynamicFields;
        this.productGroupID = productGroupID;
        this.productGroup  = productGroup;
        this.area = area;
        this.wasteType =wasteType
        this.binType = binType;
        this.binSize = binSize;
        this.productPosition = productPosition;
        this.stopPosition = stopPosition
        this.address = address;
        this.RFID = RFID;
        this.active = active;
        this.serviceId = serviceId;
    }

    // Reads values in exactly the order writeToParcel writes them, so any field added or moved
    // must change in both places. The !! on area, waste type, bin type and address throws if the
    // Parcel held null for them. The active byte is true for any non-zero value.
    constructor(parcel: Parcel):                            this(
                                                                ParcelExtension.readNullableLong(parcel),
                                                                parcel.readLong()!!,
                                                                parcel.readString()!!,
                                                                Helpers.parseParcel(parcel,Customer::class.java),
                                                                parcel.createTypedArrayList(Customer.CREATOR),

                                                                DynamicField.parseList(parcel),
                                                                ParcelExtension.readNullableLong(parcel),
                                                                Helpers.parseParcel(parcel,ProductGroup::class.java),
                                                                Helpers.parseParcel(parcel,Area::class.java)!!,
                                                                Helpers.parseParcel(parcel,WasteType::class.java)!!,
                                                                Helpers.parseParcel(parcel,BinType::class.java)!!,
                                                                Helpers.parseParcel(parcel,BinSize::class.java),
                                                                Helpers.parseParcel(parcel,Position::class.java),
                                                                Helpers.parseParcel(parcel,Position::class.java),
                                                                Helpers.parseParcel(parcel,Address::class.java)!!,
                                                                ParcelExtension.readNullableString(parcel),
                                                                parcel.readByte() != 0.toByte()!!,
                                                                ParcelExtension.readNullableLong(parcel)

                                                );



    // DBID starts as null because a product fresh from the server has no local row yet. The
    // serviceId is left null unless the caller passes it.
    constructor(serverProduct: CollectorServiceOuterClass.Product,binTypes:List<BinType>,wasteTypes:List<WasteType>,binSizes:List<BinSize>?,serviceId: Long?=null)
    {
        this.DBID = null;
        this.ID = serverProduct.getID();
        this.productNumber = serverProduct.productNumber;

        this.primaryCustomer = Customer.fromNullableCustomer(serverProduct.primaryCustomer);
        this.secondaryCustomer = Customer.fromServerArray(serverProduct.secondaryCustomers);


        this.dynamicFields = DynamicFieldList(DynamicField.parseServerList(serverProduct.dynamicFieldList));
        this.productGroupID = HuxleyConversionHelper.fromProto(serverProduct.productGroupID);
        // The group is built with an empty product ID list, so no products are attached here.
        this.productGroup = ProductGroup.fromNullableHuxleyProductGroup(serverProduct.productGroup,ArrayList<Long>())

        this.area = Area(serverProduct.area);
        // first throws NoSuchElementException when the server's waste type ID is missing from
        // wasteTypes; the bin type lookup on the next line behaves the same way.
        this.wasteType = wasteTypes.first { it.ID ==serverProduct.wasteTypeID }
        this.binType = binTypes.first { it.ID == serverProduct.binTypeID }

        // Yields null when binSizes is null, when the server sent no bin size ID, or when no entry
        // matches. For example, a bin size ID value of 7 with sizes 3 and 5 in the list gives a
        // product with no bin size.
        this.binSize = binSizes?.firstOrNull { if(serverProduct.binSizeID == null) false else it.ID == serverProduct.binSizeID.value }
        this.productPosition = Position.fromHuxleyNullablePosition(serverProduct.productPosition);
        this.stopPosition = Position.fromHuxleyNullablePosition(serverProduct.stopPosition);
        this.address = Address.fromHuxleyAddress(serverProduct.address)
        this.RFID = HuxleyConversionHelper.fromProto(serverProduct.getRFID())
        this.active = serverProduct.active;
        this.serviceId = serviceId;
    }



    // Column names are resolved against tableName, so the same row layout can be read from joined
    // queries under another table prefix. The optional columnMapIndex is passed through to most of
    // the CursorHelper lookups.
    constructor(
        wasteType: WasteType,
        bintype: BinType,binSize:BinSize?,productGroup: ProductGroup?,primaryCustomer: Customer?,secondaryCustomers:ArrayList<Customer>?, cursor: Cursor,tableName:String ="product", json: Json?=null,columnMapIndex: Map<String,Int>? = null
    )
    {
        val product_db_id_index = CursorHelper.getLongExplicit(cursor,tableName,"db_id",columnMapIndex)
        val product_id_index = CursorHelper.getLongExplicit(cursor,tableName,"id",columnMapIndex)
        // The !! throws NullPointerException when the product_number column holds null.
        val product_product_number_index = CursorHelper.getStringOrNullExplicit(cursor,tableName,"product_number")!!
        val product_dynamic_fields_index = DynamicField.fromCursor(cursor,tableName,"dynamic_fields",json)
        val product_product_group_index = CursorHelper.getLongOrNullExplicit(cursor,tableName,"product_group_id",columnMapIndex)
        val product_area_index = CursorHelper.getArea(cursor,tableName,"area_id","area_name","area_group_id","area_group_name",json,columnMapIndex)
        val product_position_index = CursorHelper.getPositionOrNull(cursor,tableName,"position_lat", "position_lon",null,columnMapIndex)
        val product_stop_position_index = CursorHelper.getPositionOrNull(cursor, tableName, "stop_position_lat", "stop_position_lon", null, columnMapIndex)
        val product_waste_type_index = wasteType
        val product_bintype_index = bintype
        val product_bin_size_index = binSize

        val product_address_index = CursorHelper.getAddress(cursor,tableName,"address",columnMapIndex)
        val product_rfid_index = CursorHelper.getStringOrNullExplicit(cursor,tableName,"rfid",columnMapIndex)
        val product_active_index = CursorHelper.getBooleanExplicit(cursor,tableName,"active",columnMapIndex)
        // This value becomes serviceId, the field that getDataBaseUpdateValues writes back to the
        // same column.
        val serviceID = CursorHelper.getLongOrNullExplicit(cursor, tableName, "service",columnMapIndex)

        this.DBID = product_db_id_index;
        this.ID = product_id_index;
        this.productNumber = product_product_number_index;
        this.primaryCustomer =primaryCustomer;
        this.secondaryCustomer = secondaryCustomers;
        this.dynamicFields = product_dynamic_fields_index;
        this.productGroupID = product_product_group_index;
        this.productGroup  = productGroup;
        this.area = product_area_index;
        this.wasteType =product_waste_type_index;
        this.binType = product_bintype_index;
        this.binSize = product_bin_size_index;
        this.productPosition = product_position_index;
        this.stopPosition =product_stop_position_index;
        // Throws NullPointerException when the address column could not be turned into an Address.
        this.address = product_address_index!!
        this.RFID = product_rfid_index;
        this.active = product_active_index
        this.serviceId = serviceID
    }

    // Android's Parcelable machinery uses this companion to rebuild products and arrays of them.
    companion object CREATOR : Parcelable.Creator<Product>{

        override fun createFromParcel(parcel: Parcel): Product
        {
            return Product(parcel)
        }

        override fun newArray(size: Int): Array<Product?>
        {

            // The array slots start as null and are filled by the caller.
            return arrayOfNulls(size)
        }

        /**
         * binSizes may be null, in which case every product is built without a bin size. An
         * empty products list returns an empty list.
         */
        fun fromServerArray(products:List<CollectorServiceOuterClass.Product>,binTypes: List<BinType>,wasteTypes: List<WasteType>,binSizes: List<BinSize>?):List<Product>
        {
            val retList = ArrayList<Product>()
            for(product in products)
            {
                // Uses the constructor's default, so every product built here has a null
                // serviceId.
                retList.add(Product(product,binTypes,wasteTypes,binSizes))
            }
            return retList
        }

        /**
         * The JvmName is needed because the extension below compiles to the same JVM signature, a
         * nullable list followed by a Context and the definitions. This form simply forwards to
         * the extension.
         */
        @JvmName("getInformationContentOf") fun getInformationContent(products: List<Product>?, context: Context, dynamicFieldList: List<DynamicFieldsDefinition>?) = products.getInformationContent(context, dynamicFieldList)
        /**
         * Produces one InformationObject per product, keyed by its product number. Each object
         * holds fixed items followed by the dynamic fields that have a named definition. A null
         * list gives InformationContent.empty(), while an empty list gives content with no objects
         * and an empty filter.
         */
        fun List<Product>?.getInformationContent(context: Context,dynamicFieldList: List<DynamicFieldsDefinition>?):InformationContent
        {
            val informationObjects = ArrayList<InformationObject>()
           if( this == null)
           {
               return InformationContent.empty()
           }
            for (product in this)
            {
                // Two products with the same number produce two objects with the same key; nothing
                // here merges them.
                val index = product.productNumber
                // Each item pairs a stable key such as "P_Area" with a localized label and a
                // display value. Missing optional values show as empty strings, and both positions
                // show only whether they exist.
                val infoContent = arrayOf(
                    InformationItem(
                        "P_ProductNumber",
                        context.getString(R.string.product_number),
                        product.productNumber
                    ),
                    InformationItem(
                        "P_ProductGroup_ProductGroupNumber",
                        context.getString(R.string.product_group_number),
                        if(product.productGroup?.productGroupNumber == null ) "" else product.productGroup!!.productGroupNumber
                    ),
                    InformationItem(
                        "P_PrimaryCustomer_Name",
                        context.getString(R.string.column_primary_customer),
                        product.primaryCustomer?.name ?: ""
                    ),
                    InformationItem(
                        "P_SecondaryCustomer_Name",
                        context.getString(R.string.secondary_customer),
                        product.secondaryCustomer?.firstOrNull()?.name ?: ""

                    ),
                    InformationItem(
                        "P_WasteType",
                        context.getString(R.string.column_fraction),
                        product.wasteType.name.currentLanguage
                    ),
                    InformationItem(
                        "P_BinType",
                        context.getString(R.string.column_bin_type),
                        product.binType.name.currentLanguage
                    ),

                    InformationItem(
                        "P_BinSize",
                        context.getString(R.string.column_bin_size),
                        (product.binSize?.name?.currentLanguage ?: "") + " " + BinSize.mapUnitToString(
                            product.binSize?.unit
                        )
                    ),
                    InformationItem(
                        "P_Area",
                        context.getString(R.string.area),
                        product.area.name.currentLanguage
                    ),
                    InformationItem(
                        "P_Address",
                        context.getString(R.string.address),
                        product.address.toReadableString(context)
                    ),
                    InformationItem(
                        "P_RFID",
                        context.getString(R.string.rfid),
                        if(product.RFID == null ) "" else product.RFID!!
                    ),
                    InformationItem(
                        "P_Active",
                        context.getString(R.string.active),
                        if(product.active)context.getString(R.string.true_value) else context.getString(R.string.false_value)
                    ),
                    InformationItem(
                        "P_StopPosition",
                        context.getString(R.string.position_stop),
                        if(product.stopPosition != null && product.stopPosition!!.isValid()) context.getString(R.string.exists) else context.getString(R.string.missing)

                    ),
                    InformationItem(
                        "P_ProductPosition",
                        context.getString(R.string.position_product),
                        if(product.productPosition != null && product.productPosition!!.isValid()) context.getString(R.string.exists) else context.getString(R.string.missing)
                    ),
                )
                // The spread copies the fixed items into a mutable list so that the dynamic field
                // items can be appended after them.
                val informationObject = InformationObject(index, arrayListOf(*infoContent))


                // The position in the product's dynamic field list is matched against definitions
                // with classType 0 and the same fieldIndex. For example, the third field, index 2,
                // uses the class-0 definition whose fieldIndex is 2.
                var dynamicFieldIndex = 0
                for(dynamicField in product.dynamicFields.dynamicFields)
                {
                    val dynamicFieldDefinition = dynamicFieldList?.firstOrNull{ DynamicFieldsDefinition ->   DynamicFieldsDefinition.fieldIndex == dynamicFieldIndex && DynamicFieldsDefinition.classType == 0};
                    val name: String? = dynamicFieldDefinition?.name?.currentLanguage
                    val value = dynamicField.toString()
                    // Fields without a definition, or whose definition has no name in the current
                    // language, are left out of the display.
                    if (name != null && name.isNotEmpty()) {
                        informationObject.content.add(InformationItem("P_DynamicFields_" + dynamicFieldIndex,name, value))
                    }
                    // This counter advances even for fields that were skipped, so later fields
                    // still match their own definitions.
                    dynamicFieldIndex += 1
                }
                informationObjects.add(informationObject)
            }

            // No filter entries are produced; the content always carries an empty filter list.
            val filter = ArrayList<InformationObject>()
            return InformationContent(informationObjects,filter)
        }
    }


    // Returns 0 because the Parcel carries no file descriptors.
    override fun describeContents(): Int {

        return 0;
    }

    // The write order here is the read order in the Parcel constructor. Nullable longs and strings
    // go through ParcelExtension so the reader can tell null apart from a value, and active is
    // written as a 1 or 0 byte.
    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        ParcelExtension.writeNullableLong(dest,this.DBID)
        dest.writeLong(this.ID)
        dest.writeString(this.productNumber)
        dest.writeParcelable(this.primaryCustomer,flags)
        // This list is read back with createTypedArrayList using Customer.CREATOR.
        dest.writeTypedList(this.secondaryCustomer)
        DynamicField.writeToParcel(dest,this.dynamicFields)
        ParcelExtension.writeNullableLong(dest,this.productGroupID)
        dest.writeParcelable(this.productGroup,flags)
        dest.writeParcelable(this.area,flags)
        dest.writeParcelable(this.wasteType,flags)
        dest.writeParcelable(this.binType,flags)
        dest.writeParcelable(this.binSize,flags)
        dest.writeParcelable(this.productPosition,flags)
        dest.writeParcelable(this.stopPosition,flags)
        dest.writeParcelable(this.address,flags)
        ParcelExtension.writeNullableString(dest,this.RFID)
        dest.writeByte((if(this.active) 1 else 0))
        ParcelExtension.writeNullableLong(dest,this.serviceId)


    }

    // Copies every field except DBID, so this object keeps its own local row key while taking the
    // other product's data. Lists and nested objects are assigned by reference, so both products
    // then share the same secondary customer list and dynamic field list.
    fun updateProduct(product:Product)
    {

        this.ID = product.ID;
        this.productNumber = product.productNumber;
        this.primaryCustomer =product.primaryCustomer;
        this.secondaryCustomer = product.secondaryCustomer;
        this.dynamicFields = product.dynamicFields;
        this.productGroupID = product.productGroupID;
        this.productGroup  = product.productGroup;
        this.area = product.area;
        this.wasteType =product.wasteType;
        this.binType = product.binType;
        this.binSize = product.binSize;
        this.productPosition = product.productPosition;
        this.stopPosition =product.stopPosition;
        this.address = product.address;
        this.RFID = product.RFID;
        this.active = product.active;

        this.serviceId = product.serviceId;
    }

    // Builds a full row for insertion, including the server ID. DBID is not written. The service
    // column comes from serviceDBID, not from this.serviceId.
    fun getDataBaseInsertValues(serviceDBID:Long?, inputJson: Json? = null) : ContentValues
    {
        // When no Json instance is given, a new one is built with structured map keys and the
        // DynamicField serializers module, matching what the cursor constructor's JSON decoding
        // expects.
        val json = inputJson ?:Json {this.allowStructuredMapKeys = true; this.serializersModule = DynamicField.module}
        // The dynamic fields, area name and area group name are stored as JSON text columns. The
        // area's ID and its group's ID go into separate columns so the cursor constructor can
        // rebuild the Area.
        val dynamicFieldsJson = json.encodeToString(DynamicFieldList.serializer(),this.dynamicFields);
        val areaNameJson =  json.encodeToString(MultiLanguageString.serializer(),area.name)
        val areaGroupNameJson =  json.encodeToString(MultiLanguageString.serializer(),area.areaGroup.name)
        val values = ContentValues();
        values.put("id",ID);
        values.put("product_number",productNumber);
        values.put("product_group_id",productGroupID)
        values.put("dynamic_fields",dynamicFieldsJson);
        values.put("area_id",area.ID);
        values.put("area_name",areaNameJson)
        values.put("area_group_id",area.areaGroup.ID);
        values.put("area_group_name",areaGroupNameJson)
        // A missing position stores null in both of its coordinate columns.
        values.put("position_lat",productPosition?.latitude)
        values.put("position_lon",productPosition?.longitude)
        values.put("stop_position_lat",stopPosition?.latitude)
        values.put("stop_position_lon",stopPosition?.longitude)
        values.put("waste_type",wasteType.ID)
        values.put("bintype",binType.ID)
        values.put("bin_size",binSize?.ID)
        // The service column comes from the argument, so a product inserted under another
        // service's row can carry that row's key.
        values.put("service",serviceDBID)
        values.put("address",Address.toJSON(address,json))
        values.put("rfid",RFID)
        values.put("active",if(active) 1 else 0)

        return values
    }

    // Update row: it omits id and db_id so the row keys are left unchanged, and it takes the
    // service column from serviceId.
    fun getDataBaseUpdateValues(inputJson: Json? = null):ContentValues
    {
        // Uses the same default Json settings as the insert values, so both paths write dynamic
        // fields and names in the same form.
        val json = inputJson ?:Json {this.allowStructuredMapKeys = true; this.serializersModule = DynamicField.module}
        val dynamicFieldsJson = json.encodeToString(DynamicFieldList.serializer(),this.dynamicFields);
        val areaNameJson =  json.encodeToString(MultiLanguageString.serializer(),area.name)
        val areaGroupNameJson =  json.encodeToString(MultiLanguageString.serializer(),area.areaGroup.name)
        val values = ContentValues();

        values.put("product_number",productNumber);
        values.put("product_group_id",productGroupID)
        values.put("dynamic_fields",dynamicFieldsJson);
        values.put("waste_type",wasteType.ID)
        values.put("bintype",binType.ID)
        values.put("bin_size",binSize?.ID)
        values.put("dynamic_fields",dynamicFieldsJson);
        values.put("area_id",area.ID);
        values.put("area_name",areaNameJson)
        values.put("area_group_id",area.areaGroup.ID);
        values.put("area_group_name",areaGroupNameJson)
        values.put("position_lat",productPosition?.latitude)
        values.put("position_lon",productPosition?.longitude)
        values.put("stop_position_lat",stopPosition?.latitude)
        values.put("stop_position_lon",stopPosition?.longitude)
        // The update writes serviceId rather than taking a service key from the caller.
        values.put("service",serviceId)
        values.put("address",Address.toJSON(address,json))
        values.put("rfid",RFID)
        values.put("active",if(active) 1 else 0)

        return values

    }


    // Returns null when there is no product position or when either coordinate is exactly 0.0. For
    // example, latitude 0.0 with longitude 12.5 gives no marker. The stop position method relies
    // on isValid() instead.
    fun getProductPositionOverlayItem(map: MapView, context: Context,text:String,selected:Boolean,status:Int,serviceDBID:Long) : Pair<Marker,Int>?
    {

        val productPosition = productPosition;

        if(productPosition != null && productPosition.latitude != 0.0 && productPosition.longitude != 0.0)
        {
            return getOverlayItem(productPosition,map,context,text,selected,status,serviceDBID)
        }
        else
        {
            return null;
        }
    }

    // Marker for the stop position, or null when it is missing or fails isValid().
    fun getProductStopPositionOverlayItem(map: MapView, context: Context,text:String,selected:Boolean, status:Int,serviceDBID:Long): Pair<Marker,Int>? {
        val productStopPosition = stopPosition;
        if(productStopPosition != null && productStopPosition.isValid())
        {
            return getOverlayItem(productStopPosition,map,context,text,selected,status,serviceDBID)
        }
        else
        {
            return null;
        }
    }


    // Builds the marker through IconOverlay and returns it paired with a priority. A selected
    // marker is drawn with status -1 instead of its real status.
    private fun getOverlayItem(position:Position,map: MapView, context: Context,text:String,selected:Boolean, status:Int,serviceDBID:Long):Pair<Marker,Int>
    {

        // The cast throws ClassCastException if positionToMarker returns a marker that is not an
        // ExtendedMarker.
        val newOverlayItem = IconOverlay.positionToMarker(position,map,context,text,if(selected) -1 else status).first as ExtendedMarker
        newOverlayItem.setConnection(0,this.DBID,serviceDBID);

        if(!selected)
        {

            // Map the stop status to the marker's display priority
            val markerStatus = if(status==4)
            {
                // Status 4 gets the lowest priority number, 1.
                1

            }
            else if(status == 2 || status == 3)
            {
                // Statuses 2 and 3 share priority 2.
                2
            }
            else if(status == 5)
            {
                3
            }
            else
            {
                // Every other status falls through to 4. For example, status 5 gives 3, while
                // status 0 or 7 gives 4.
                4
            }
            return Pair(newOverlayItem,markerStatus);
        }

        // Selected markers always get priority 4, the same as an unmatched status.
        return Pair(newOverlayItem,4)
    }






}
