/*
 * Models one planned service stop on a route: its dates, order, registrations, customers,
 * products, product groups, service inputs, labels and sequence, plus three derived status codes.
 * Instances come from a server protobuf message, a database cursor row, a Parcel or the companion
 * factories, and writeToParcel flattens them in the field order that Creator.createFromParcel
 * reads back. Callers do not set status themselves: addRegistrations, updateRegistration, the
 * server constructors and convertToOneServicePerProduct call updateStatus. updateStatus runs
 * getUpdatedStatus twice and folds the results into status, secondStatus and ignoreInQueStatus.
 * The remaining methods read the same registration, product and serviceInputs lists to match RFID
 * reads, count handled products, build per-product input contexts, split collect-all services per
 * product and fill list rows and information panels.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.Context
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.HuxleyConversionHelper.Companion.fromProto
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.readNullableInt
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.readNullableLong
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.readNullableString
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.database.CursorHelper.Companion.getBooleanExplicit
import com.mellera.evolution3collector.database.CursorHelper.Companion.getIntExplicit
import com.mellera.evolution3collector.database.CursorHelper.Companion.getLabels
import com.mellera.evolution3collector.database.CursorHelper.Companion.getLocalDate
import com.mellera.evolution3collector.database.CursorHelper.Companion.getLocalDateOrNull
import com.mellera.evolution3collector.database.CursorHelper.Companion.getLongExplicit
import com.mellera.evolution3collector.database.CursorHelper.Companion.getLongOrNullExplicit
import com.mellera.evolution3collector.database.CursorHelper.Companion.getStringOrNullExplicit
import com.mellera.evolution3collector.database.DBService
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.misc.ProductInputContext
import kotlinx.serialization.json.Json
import org.joda.time.LocalDate
import org.osmdroid.views.overlay.Marker
import se.mellera.loggerandroid.info
import java.util.stream.Collectors

/**
 * Implements ListRowInterface by returning itself and its product, group and customer lists, and
 * Parcelable through writeToParcel and the Creator held in CREATOR. Most fields are public vars
 * that callers change directly, so the status fields are only current when updateStatus has run
 * after such a change.
 */
class Service : ListRowInterface, Parcelable {
    /**
     * Local database key; null for services built from server messages or by the companion
     * factories. It is parcelled as a presence flag plus the value.
     */
    var DBID: Long?
    var ID: Long?
    var dbid: Long? get() = DBID; set(value) { DBID = value }
    var id: Long? get() = ID; set(value) { ID = value }
    /**
     * Server route key, 0 in getDefault; it is copied unchanged onto every service produced by
     * convertToOneServicePerProduct.
     */
    var routeID: Long = 0
    /**
     * Nullable here and in parcels, but the cursor constructor reads it with the non-null long
     * reader.
     */
    var routeDBID: Long?
    var startDate: LocalDate
    /**
     * Shown through DateTimeZoneFormat.formatDate in the information panel, where an empty string
     * stands in if the formatted value is null.
     */
    var endDate: LocalDate?
    var oneTime: Boolean = false
    /**
     * Nullable in parcels and server data, where fromProto unwraps it; the cursor constructor
     * reads it with the non-null int reader.
     */
    var followUpCode: Int?
    var order: Int = 0
    var createdByUserID: Long?
    var description: String?
    var registration: MutableList<Registration>
    /**
     * The service's own customers; when this list is empty, getRowCustomers falls back to the
     * products' primary customers.
     */
    var customers: MutableList<Customer>
    /**
     * The cursor and server paths always assign a list here, while createExtraCollectionService
     * leaves it null; the status and count methods treat null like an empty list in their product
     * checks.
     */
    var products: MutableList<Product>?
    var productGroups: MutableList<ProductGroup>?
    var serviceInputs: MutableList<ServiceInput>
    /**
     * Holds one of the STATUS_ constants, recomputed by updateStatus; getInformationContent maps
     * it to display text.
     */
    var status: Int
    var secondStatus: Int //status computed while leaving out registrations of type 1
    /**
     * The last settled status, which IN_QUEUE does not overwrite (see updateStatus); the main
     * constructor defaults it to inpStatus.
     */
    var ignoreInQueStatus: Int
    /**
     * Compared against the CONNECTED_TO_ constants. The server constructors copy the protobuf enum
     * number into it, and both companion factories set CONNECTED_TO_REGISTRATION.
     */
    var connectedTo: Int
    /**
     * Shown in getInformationContent by position: a value's index in this list selects its label
     * from the DynamicFieldsDefinition list.
     */
    var dynamicFields: DynamicFieldList
    var labels: MutableList<Label>?
    var sequence: CollectionSequence?
    var markers: List<Pair<Marker, Int>>?
    var convertingDBID: Boolean
    /**
     * Parcelled and read from the local_order column; services built from server data and split
     * copies start it at 0.
     */
    var localOrder: Int
    /**
     * Map selection flag. writeToParcel writes it, but the cursor and server paths leave it false.
     */
    internal var markerSelected : Boolean = false
    var serviceRequest : ServiceRequest?

    constructor(inpDBID: Long?, inpID: Long?, inpRouteID: Long, inpRouteDBID: Long?, inpStartDate: LocalDate, inpEndDate: LocalDate?, inpOneTime: Boolean, inpFollowUpCode: Int?, inpDefaultOrder: Int, inpCreatedByUserID: Long?, inpDescription: String?, inpRegistrations: MutableList<Registration>, inpCustomers: MutableList<Customer>, inpProducts: MutableList<Product>?, inpProductGroups: MutableList<ProductGroup>?, inpServiceInputs: MutableList<ServiceInput>, inpStatus: Int, inpSecondStatus: Int, inpIgnoreInQueStatus: Int = inpStatus, inpConnectedTo: Int, inpDynamicFields: DynamicFieldList, inpLabels: MutableList<Label>?, inpSequence: CollectionSequence?, inpMarkers: List<Pair<Marker, Int>>? = null, inpConvertingDBID: Boolean = false, inpLocalOrder: Int = 0, inpMarkerSelected: Boolean = false, inpServiceRequest: ServiceRequest? = null) {
        // Stores every argument as given. Lists are kept by reference and no status is recomputed,
        // so the caller either passes consistent status values or runs updateStatus afterwards.
        this.DBID = inpDBID; this.ID = inpID
        this.routeID = inpRouteID; this.routeDBID = inpRouteDBID
        this.startDate = inpStartDate
        this.endDate = inpEndDate
        this.oneTime = inpOneTime
        this.followUpCode = inpFollowUpCode
        this.order = inpDefaultOrder
        this.createdByUserID = inpCreatedByUserID
        this.description = inpDescription
        this.registration = inpRegistrations
        this.customers = inpCustomers
        this.products = inpProducts
        this.productGroups = inpProductGroups
        this.serviceInputs = inpServiceInputs
        this.status = inpStatus
        this.secondStatus = inpSecondStatus
        this.ignoreInQueStatus = inpIgnoreInQueStatus
        this.connectedTo = inpConnectedTo
        this.dynamicFields = inpDynamicFields
        this.labels = inpLabels
        this.sequence = inpSequence
        this.markers = inpMarkers
        this.convertingDBID = inpConvertingDBID
        this.localOrder = inpLocalOrder
        this.markerSelected = inpMarkerSelected
        this.serviceRequest = inpServiceRequest
    }

    companion object {
        /**
         * Values compared with connectedTo; both companion factories pick
         * CONNECTED_TO_REGISTRATION.
         */
        const val CONNECTED_TO_PRODUCT = 0
        const val CONNECTED_TO_PRODUCT_GROUP = 1
        const val CONNECTED_TO_CUSTOMER = 2
        const val CONNECTED_TO_REGISTRATION = 3

        /**
         * status values are stored as plain ints in parcels and database rows, so existing numbers
         * must stay fixed.
         */
        const val STATUS_UNHANDLED = 0
        const val STATUS_PARTIALLY_DONE = 1
        const val STATUS_DONE = 2
        const val STATUS_DEVIATION = 3
        const val STATUS_IN_QUEUE = 4
        const val STATUS_ONE_TIME = 5

        /**
         * Returns a blank service dated today with no keys and all three statuses UNHANDLED. Every
         * list is empty rather than null, including markers and labels.
         */
        fun getDefault(): Service {
            // products and product groups start as empty lists, not null.
            return Service(null, null, 0, null, LocalDate.now(), null, false, null, 0, null, null, mutableListOf(), mutableListOf(), mutableListOf(), mutableListOf(), mutableListOf(), STATUS_UNHANDLED, STATUS_UNHANDLED, STATUS_UNHANDLED, CONNECTED_TO_REGISTRATION, DynamicFieldList(mutableListOf()), mutableListOf(), null, mutableListOf(), false, 0, false, null)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Service> = Creator()

        /**
         * Wraps one extra registration in a new unsaved service on routeDBID. The service is
         * marked DONE in all three status fields without running updateStatus. The previous
         * service is loaded from the database only when selectedServiceDBID is given and
         * AppContext.appContext is set, and its order decides where the new one goes.
         */
        fun createExtraCollectionService(registration: Registration, routeDBID: Long, selectedServiceDBID: Long? = null): Service {
            val previousService = if (selectedServiceDBID != null) AppContext.appContext?.let { DBService.getService(it, selectedServiceDBID) } else null
            // A positive order is followed by the next one. For example, order 5 gives 6, while 0,
            // a negative order or no previous service keeps the value (0 when absent).
            val defaultOrder =  if (previousService?.order ?: 0 > 0) (previousService?.order ?: 0) + 1 else (previousService?.order ?: 0)
            // startDate is the date of the registration's timestamp; products, product groups,
            // labels and sequence stay null.
            return Service(null, null, registration.routeID, routeDBID, registration.timestamp.toLocalDate(), null, false, null, defaultOrder,  null, null, mutableListOf(registration), mutableListOf(), null, null, mutableListOf(), STATUS_DONE, STATUS_DONE, STATUS_DONE, CONNECTED_TO_REGISTRATION, DynamicFieldList(mutableListOf()), null, null, null)
        }

        @JvmName("getInformationContentOf") fun getInformationContent(service: Service?, context: Context, dynamicFieldList: List<DynamicFieldsDefinition>?) = service.getInformationContent(context, dynamicFieldList)
        /**
         * Builds two panels. The first object holds the description, the sequence and any labelled
         * dynamic fields; the second holds the dates and the status. A null receiver returns
         * InformationContent.empty().
         */
        fun Service?.getInformationContent(context: Context, dynamicFieldList: List<DynamicFieldsDefinition>?): InformationContent {
            val information = mutableListOf<InformationObject>()
            val customerInformation = mutableListOf<InformationObject>()

            // The dates are formatted before the null check, which is why these calls go through
            // this?.
            val startDate = DateTimeZoneFormat.formatDate(this?.startDate)
            val endDate = DateTimeZoneFormat.formatDate(this?.endDate)

            if (this == null) {
                return InformationContent.empty()
            }

            // The sequence shows its current-language name. With no sequence it shows the one-time
            // text; with a sequence that has no name it shows an empty string.
            information.add(InformationObject("", mutableListOf(
                InformationItem("S_Description", context.getString(R.string.description), this.description ?: ""),
                InformationItem("S_Sequence", context.getString(R.string.sequence), this.sequence?.name?.currentLanguage ?: if(this.sequence == null) context.getString(R.string.column_one_time) else ""))
            ))

            // Dates and status go into customerInformation, which is the second argument of
            // InformationContent.
            customerInformation.add(InformationObject("", mutableListOf(
                InformationItem("S_StartDate", context.getString(R.string.start_date), startDate.toString()),
                InformationItem("S_EndDate", context.getString(R.string.end_date), endDate ?: ""),
                InformationItem("S_Status", context.getString(R.string.column_status), when(this.status) {
                    // Any status value outside the six constants is shown with the unknown text.
                    STATUS_UNHANDLED -> context.getString(R.string.unhandled)
                    STATUS_PARTIALLY_DONE -> context.getString(R.string.partially_done)
                    STATUS_DONE -> context.getString(R.string.done)
                    STATUS_DEVIATION -> context.getString(R.string.deviation)
                    STATUS_IN_QUEUE -> context.getString(R.string.in_queue)
                    STATUS_ONE_TIME -> "One Time"
                    else -> context.getString(R.string.unknown)
                })

            )))

            // index is the position in dynamicFields, not a field key. It advances for every
            // field, including skipped ones, so positions stay aligned with fieldIndex in the
            // definitions.
            var index = 0
            for (dynamicField in this.dynamicFields.dynamicFields) {
                // Only definitions with classType 3 are searched. Example: the third field (index
                // 2) takes its label from the definition with fieldIndex 2 and classType 3;
                // without such a definition, or with an empty name, the field is not shown.
                val key = dynamicFieldList?.firstOrNull { dfd -> dfd.fieldIndex == index && dfd.classType == 3 }?.name?.currentLanguage
                val value = dynamicField.value.toString()

                if (key != null && key.isNotEmpty())
                {
                    // Appended to the first information object, after the description and sequence
                    // items.
                    information.first().content.add(InformationItem("S_DynamicFields_$index", key, value))
                }
                index++
            }

            return InformationContent(information, customerInformation)
        }
    }

    /**
     * Reads back exactly what writeToParcel writes: nullable scalars as a 0/1 flag followed by the
     * value, lists as a count followed by parcelables, and nullable lists behind an extra flag. A
     * change on either side needs the same change, at the same position, on the other.
     */
    class Creator : Parcelable.Creator<Service> {
        override fun createFromParcel(parcel: Parcel): Service {
            // A zero flag means null and no value follows; any other flag means a long follows.
            val dbid = if (parcel.readInt() == 0) null else parcel.readLong()
            val id = if (parcel.readInt() == 0) null else parcel.readLong()
            val routeID = parcel.readLong()
            val routeDBID = if (parcel.readInt() == 0) null else parcel.readLong()
            // A Joda LocalDate travels as a Serializable; the non-null cast fails if the start
            // date was written as null.
            val startDate = parcel.readSerializable() as LocalDate
            val endDate = parcel.readSerializable() as LocalDate?
            val oneTime = parcel.readInt() != 0
            val followUpCode = if (parcel.readInt() == 0) null else parcel.readInt()
            val order = parcel.readInt()
            val createdByUserID = if (parcel.readInt() == 0) null else parcel.readLong()
            val description = parcel.readString()
            val registrationCount = parcel.readInt()
            // The count sizes the list. Each element is read with this class's loader and must not
            // be null, or the !! throws.
            val registrations = ArrayList<Registration>(registrationCount)
            for (i in 0 until registrationCount) {
                registrations.add(parcel.readParcelable<Registration>(Service::class.java.classLoader)!!)
            }
            val customerCount = parcel.readInt()
            val customers = ArrayList<Customer>(customerCount)
            for (i in 0 until customerCount) {
                customers.add(parcel.readParcelable<Customer>(Service::class.java.classLoader)!!)
            }
            // products, productGroups and labels carry an extra flag before the count, so a null
            // list and an empty list stay distinct after the round trip.
            val products: ArrayList<Product>?
            if (parcel.readInt() == 0) {
                products = null
            } else {
                val productCount = parcel.readInt()
                products = ArrayList(productCount)
                for (i in 0 until productCount) {
                    products.add(parcel.readParcelable<Product>(Service::class.java.classLoader)!!)
                }
            }
            val productGroups: ArrayList<ProductGroup>?
            if (parcel.readInt() == 0) {
                productGroups = null
            } else {
                val productGroupCount = parcel.readInt()
                productGroups = ArrayList(productGroupCount)
                for (i in 0 until productGroupCount) {
                    productGroups.add(parcel.readParcelable<ProductGroup>(Service::class.java.classLoader)!!)
                }
            }
            val serviceInputCount = parcel.readInt()
            val serviceInputs = ArrayList<ServiceInput>(serviceInputCount)
            for (i in 0 until serviceInputCount) {
                serviceInputs.add(parcel.readParcelable<ServiceInput>(Service::class.java.classLoader)!!)
            }
            val status = parcel.readInt()
            val secondStatus = parcel.readInt()
            val ignoreInQueStatus = parcel.readInt()
            val connectedTo = parcel.readInt()
            // dynamicFields is written with writeParcelable and must be present; a null value
            // fails the !!.
            val dynamicFields = parcel.readParcelable<DynamicFieldList>(Service::class.java.classLoader)!!
            val labels: ArrayList<Label>?
            if (parcel.readInt() == 0) {
                labels = null
            } else {
                val labelCount = parcel.readInt()
                labels = ArrayList(labelCount)
                for (i in 0 until labelCount) {
                    labels.add(parcel.readParcelable<Label>(Service::class.java.classLoader)!!)
                }
            }
            // sequence and serviceRequest are written inline with writeToParcel, not
            // writeParcelable, so they must be read through their CREATOR directly.
            val sequence = if (parcel.readInt() == 0) null else CollectionSequence.CREATOR.createFromParcel(parcel)
            // These three follow sequence in the order writeToParcel uses: convertingDBID,
            // localOrder, markerSelected.
            val convertingDBID = parcel.readInt() != 0
            val localOrder = parcel.readInt()
            val markerSelected = parcel.readInt() != 0
            val serviceRequest = if (parcel.readInt() == 0) null else ServiceRequest.CREATOR.createFromParcel(parcel)
            // markers are not parcelled, so the rebuilt service always has null markers. The
            // status values are taken as read, without updateStatus.
            return Service(dbid, id, routeID, routeDBID, startDate, endDate, oneTime, followUpCode, order, createdByUserID, description, registrations, customers, products, productGroups, serviceInputs, status, secondStatus, ignoreInQueStatus, connectedTo, dynamicFields, labels, sequence, null, convertingDBID, localOrder, markerSelected, serviceRequest)
        }

        override fun newArray(size: Int): Array<Service?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads a parcel with the ParcelExtension and Helpers readers and the typed-list creators.
     * Android's unparcelling goes through CREATOR, that is Creator.createFromParcel, and not
     * through this constructor.
     */
    constructor(parcel: Parcel) {
        this.DBID = parcel.readNullableLong()
        this.ID = parcel.readNullableLong()
        this.routeID = parcel.readLong()
        this.routeDBID = parcel.readNullableLong()
        // startDate must be present; the !! throws otherwise.
        this.startDate = Helpers.parcelSerializable(parcel, LocalDate::class.java)!!
        this.endDate = Helpers.parcelSerializable(parcel, LocalDate::class.java)
        this.oneTime = parcel.readInt() == 1
        this.followUpCode = parcel.readNullableInt()
        this.order = parcel.readInt()
        this.createdByUserID = parcel.readNullableLong()
        this.description = parcel.readNullableString()
        this.registration = parcel.createTypedArrayList(com.mellera.evolution3collector.classes.Registration.CREATOR)!!.toMutableList()
        this.customers = parcel.createTypedArrayList(Customer.CREATOR)!!
        this.products = parcel.createTypedArrayList(Product.CREATOR)
        this.productGroups = parcel.createTypedArrayList(ProductGroup.CREATOR)
        this.serviceInputs = parcel.createTypedArrayList(ServiceInput.CREATOR)!!
        this.status = parcel.readInt()
        this.secondStatus = parcel.readInt()
        this.ignoreInQueStatus = parcel.readInt()
        this.connectedTo = parcel.readInt()
        this.dynamicFields = DynamicField.parseList(parcel)
        this.labels = parcel.createTypedArrayList(Label.CREATOR)!!
        this.sequence = Helpers.parseParcel(parcel, CollectionSequence::class.java)
        // markers and convertingDBID are not read from the parcel, and markerSelected keeps its
        // false initializer.
        this.markers = null
        this.convertingDBID = false
        this.serviceRequest = Helpers.parseParcel(parcel, ServiceRequest::class.java)

        this.localOrder = parcel.readInt()
    }

    /**
     * Nothing with file descriptors is written, so this returns 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order: DBID, ID, routeID, routeDBID, both dates, oneTime, followUpCode, order,
     * createdByUserID, description, registrations, customers, products, productGroups,
     * serviceInputs, the four status ints, dynamicFields, labels, sequence, convertingDBID,
     * localOrder, markerSelected, serviceRequest. markers are left out.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable longs and ints are preceded by 1 when present and by 0 when null.
        if (DBID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(DBID!!)
        }
        if (ID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(ID!!)
        }
        parcel.writeLong(routeID)
        if (routeDBID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(routeDBID!!)
        }
        parcel.writeSerializable(startDate)
        // endDate may be null; writeSerializable then writes a null marker, which readSerializable
        // turns back into null.
        parcel.writeSerializable(endDate)
        parcel.writeInt(if(oneTime) 1 else 0)
        if (followUpCode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(followUpCode!!)
        }
        parcel.writeInt(order)
        if (createdByUserID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(createdByUserID!!)
        }
        parcel.writeString(description)
        // The count goes first so the reader can size the list and loop; element order is kept.
        parcel.writeInt(registration.size)
        for (registration in this.registration) {
            parcel.writeParcelable(registration, flags)
        }
        parcel.writeInt(customers.size)
        for (customer in customers) {
            parcel.writeParcelable(customer, flags)
        }
        // A null list writes only the 0 flag, while an empty list writes 1 and then a count of 0.
        if (products == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(products!!.size)
            for (product in products!!) {
                parcel.writeParcelable(product, flags)
            }
        }
        if (productGroups == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productGroups!!.size)
            for (productGroup in productGroups!!) {
                parcel.writeParcelable(productGroup, flags)
            }
        }
        parcel.writeInt(serviceInputs.size)
        for (serviceInput in serviceInputs) {
            parcel.writeParcelable(serviceInput, flags)
        }
        parcel.writeInt(status)
        parcel.writeInt(secondStatus)
        parcel.writeInt(ignoreInQueStatus)
        parcel.writeInt(connectedTo)
        parcel.writeParcelable(dynamicFields, flags)
        if (labels == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(labels!!.size)
            for (label in labels!!) {
                parcel.writeParcelable(label, flags)
            }
        }
        if (sequence == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            sequence!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if(convertingDBID) 1 else 0)
        parcel.writeInt(localOrder)
        parcel.writeInt(if(markerSelected) 1 else 0)

        if (serviceRequest == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            serviceRequest!!.writeToParcel(parcel, flags)
        }
    }

    /**
     * Reads only this service's own columns, named with tablePrefix and optionally resolved
     * through columnNameMappings. The status columns are taken as stored, without updateStatus.
     */
    constructor(cursor: Cursor, tablePrefix: String = "service", json: Json? = null, columnNameMappings: Map<String, Int>? = null) {
        this.DBID = getLongExplicit(cursor, tablePrefix, "db_id", columnNameMappings)
        this.ID = getLongOrNullExplicit(cursor, tablePrefix, "id", columnNameMappings)
        this.routeID = getLongExplicit(cursor, tablePrefix, "route_id", columnNameMappings)
        this.routeDBID = getLongExplicit(cursor, tablePrefix, "route_dbid", columnNameMappings)
        this.startDate = getLocalDate(cursor, tablePrefix, "start_date", columnNameMappings)
        this.endDate = getLocalDateOrNull(cursor, tablePrefix, "end_date", columnNameMappings)
        this.oneTime = getBooleanExplicit(cursor, tablePrefix, "one_time", columnNameMappings)
        this.followUpCode = getIntExplicit(cursor, tablePrefix, "follow_up_code", columnNameMappings)
        this.order = getIntExplicit(cursor, tablePrefix, "default_order", columnNameMappings)
        this.createdByUserID = getLongOrNullExplicit(cursor, tablePrefix, "create_by_user_id", columnNameMappings)
        this.description = getStringOrNullExplicit(cursor, tablePrefix, "description", columnNameMappings)
        // The child lists start empty here; until they are filled, getUpdatedStatus sees no
        // registrations and returns ONE_TIME or UNHANDLED.
        this.registration = mutableListOf()
        this.customers = mutableListOf()
        this.products = mutableListOf()
        this.productGroups = mutableListOf()
        this.serviceInputs = mutableListOf()
        this.status = getIntExplicit(cursor, tablePrefix, "status", columnNameMappings)
        this.secondStatus = getIntExplicit(cursor, tablePrefix, "second_status", columnNameMappings)
        this.ignoreInQueStatus = getIntExplicit(cursor, tablePrefix, "ignore_in_queue_status", columnNameMappings)
        this.connectedTo = getIntExplicit(cursor, tablePrefix, "connected_to", columnNameMappings)
        // dynamic_fields and sequence hold JSON text, decoded with the optional json instance.
        this.dynamicFields = DynamicField.fromCursor(cursor, tablePrefix, "dynamic_fields", json)
        this.labels = getLabels(cursor, tablePrefix, "labels", columnNameMappings)
        this.sequence = CollectionSequence.fromJSONString(getStringOrNullExplicit(cursor, tablePrefix, "sequence", columnNameMappings), json)
        this.markers = null
        this.convertingDBID = false
        this.localOrder = getIntExplicit(cursor, tablePrefix, "local_order", columnNameMappings)
        this.markerSelected = false
        this.serviceRequest = ServiceRequest.fromJSONString(getStringOrNullExplicit(cursor, tablePrefix, "service_request", columnNameMappings))
    }

    /**
     * Builds a service from a server message with DBID null. The statuses are reset to UNHANDLED
     * and then recomputed by updateStatus from the converted registrations. Here serviceRequest is
     * passed in, while the overload that takes routeDBID first derives it from the message.
     */
    constructor(serverService: CollectorServiceOuterClass.Service, routeDBID: Long?, binTypes: ArrayList<BinType>, wasteTypes: ArrayList<WasteType>, binSizes: ArrayList<BinSize>, serviceRequest: ServiceRequest?) {
        this.DBID = null
        this.ID = serverService.getID()
        this.routeID = serverService.getRouteID()
        this.routeDBID = routeDBID
        this.startDate = fromProto(serverService.getStartDate())
        this.endDate = fromProto(serverService.getEndDate())
        this.oneTime = serverService.getOneTime()
        this.followUpCode = fromProto(serverService.getFollowUpCode())
        this.order = serverService.getOrder()
        this.createdByUserID = fromProto(serverService.getCreatedByUserID())
        this.description = fromProto(serverService.getDescription())
        // Each conversion wraps one protobuf element; products resolve their bin type, waste type
        // and size against the lists passed in.
        this.registration = serverService.getRegistrationsList().stream().map { e -> Registration(e) }.collect(Collectors.toList())
        // Missing customer or product lists become empty lists, so products is never null on this
        // path.
        this.customers = serverService.customers?.customerList?.stream()?.map { e -> Customer(e) }?.collect(Collectors.toList()) ?: mutableListOf()
        this.products = serverService.products?.productsList?.stream()?.map { e -> Product(e, binTypes, wasteTypes, binSizes) }?.collect(Collectors.toList()) ?: mutableListOf()
        // Every product group receives the IDs of all products in the message, not only the IDs of
        // its own products.
        this.productGroups = serverService.productGroups?.productGroupsList?.stream()?.map { e -> ProductGroup(e, serverService.products?.productsList?.stream()?.map { f -> f.id }?.collect(Collectors.toList()) ?: mutableListOf()) }?.collect(Collectors.toList()) ?: mutableListOf()
        this.serviceInputs = serverService.getInputsList().stream().map { e -> ServiceInput(e) }.collect(Collectors.toList())
        // Because the statuses start at UNHANDLED, updateStatus sees UNHANDLED as the previous
        // ignoreInQueStatus. A PARTIALLY_DONE result is then stored there, while IN_QUEUE leaves
        // it UNHANDLED.
        this.status = STATUS_UNHANDLED
        this.secondStatus = STATUS_UNHANDLED
        this.ignoreInQueStatus = STATUS_UNHANDLED
        this.connectedTo = serverService.connectedTo.number
        this.dynamicFields = DynamicFieldList(DynamicField.parseServerList(serverService.dynamicFieldList))
        this.labels = Label.fromHuxleyLabelList(serverService.labelList)
        // A missing sequence, one flagged null, or one with id 0 all leave sequence null, which
        // the information panel shows as one-time.
        this.sequence = if(serverService.sequence == null || serverService.sequence.getNull() || serverService.sequence.value.id == 0L) null else CollectionSequence(serverService.sequence.value)
        this.markers = null
        this.convertingDBID = false
        this.localOrder = 0
        this.markerSelected = false
        this.serviceRequest = serviceRequest
        // Must run after every list is assigned, because it reads registration, products and
        // serviceInputs.
        updateStatus()
    }

    /**
     * Same conversion as the other server constructor, except that serviceRequest is taken from
     * the message's order action dispatch status.
     */
    constructor(routeDBID: Long?, serverService: CollectorServiceOuterClass.Service, binTypes: ArrayList<BinType>, wasteTypes: ArrayList<WasteType>, binSizes: ArrayList<BinSize>) {
        this.DBID = null
        this.ID = serverService.getID()
        this.routeID = serverService.getRouteID()
        this.routeDBID = routeDBID
        this.startDate = fromProto(serverService.getStartDate())
        this.endDate = fromProto(serverService.getEndDate())
        this.oneTime = serverService.getOneTime()
        this.followUpCode = fromProto(serverService.getFollowUpCode())
        this.order = serverService.getOrder()
        this.createdByUserID = fromProto(serverService.getCreatedByUserID())
        this.description = fromProto(serverService.getDescription())
        this.registration = serverService.getRegistrationsList().stream().map { e -> Registration(e) }.collect(Collectors.toList())
        this.customers = serverService.customers?.customerList?.stream()?.map { e -> Customer(e) }?.collect(Collectors.toList()) ?: mutableListOf()
        this.products = serverService.products?.productsList?.stream()?.map { e -> Product(e, binTypes, wasteTypes, binSizes) }?.collect(Collectors.toList()) ?: mutableListOf()
        this.productGroups = serverService.productGroups?.productGroupsList?.stream()?.map { e -> ProductGroup(e, serverService.products?.productsList?.stream()?.map { f -> f.id }?.collect(Collectors.toList()) ?: mutableListOf()) }?.collect(Collectors.toList()) ?: mutableListOf()
        this.serviceInputs = serverService.getInputsList().stream().map { e -> ServiceInput(e) }.collect(Collectors.toList())
        this.status = STATUS_UNHANDLED
        this.secondStatus = STATUS_UNHANDLED
        this.ignoreInQueStatus = STATUS_UNHANDLED
        this.connectedTo = serverService.connectedTo.number
        this.dynamicFields = DynamicFieldList(DynamicField.parseServerList(serverService.dynamicFieldList))
        this.labels = Label.fromHuxleyLabelList(serverService.labelList)
        this.sequence = if(serverService.sequence == null || serverService.sequence.getNull() || serverService.sequence.value.id == 0L) null else CollectionSequence(serverService.sequence.value)
        this.markers = null
        this.convertingDBID = false
        this.localOrder = 0
        this.markerSelected = false
        this.serviceRequest =  if(serverService.getOrderActionDispatchStatus() != null) ServiceRequest.toServiceRequest(serverService.getOrderActionDispatchStatus()) else null
        updateStatus()
    }

    /**
     * Called by addRegistrations, updateRegistration, both server constructors and
     * convertToOneServicePerProduct. Examples of the last rule: a stored DONE and a new
     * PARTIALLY_DONE keep DONE; a stored UNHANDLED and a new PARTIALLY_DONE store PARTIALLY_DONE;
     * a new IN_QUEUE keeps whatever was stored.
     */
    fun updateStatus() {
        val tempIgnoreInQueStatus = ignoreInQueStatus
        val tempStatus = status
        // The previous values are captured first because both the log line and the
        // ignoreInQueStatus rule compare against them.
        status = getUpdatedStatus()
        // secondStatus uses the same rules but drops registrations of type 1. For that pass
        // hasDeviation is always false, so it never returns DEVIATION from the final checks.
        secondStatus = getUpdatedStatus(ignoreInQueue = false, isForSecondStatus = true)
        if (tempStatus != status) {
            info("[Service] Updating status for service ID ${ID}. Old status: ${tempStatus},  New status: ${status}")
        }
        // ignoreInQueStatus takes the new status only when it is DONE or DEVIATION, or
        // PARTIALLY_DONE while the stored value is neither DONE nor DEVIATION. IN_QUEUE, UNHANDLED
        // and ONE_TIME never overwrite it, so it keeps the last settled result while registrations
        // wait to be sent.
        ignoreInQueStatus = if (status == STATUS_DONE || status == STATUS_DEVIATION || (status == STATUS_PARTIALLY_DONE && (tempIgnoreInQueStatus != STATUS_DONE && tempIgnoreInQueStatus != STATUS_DEVIATION))) status else tempIgnoreInQueStatus
    }

    /**
     * Derives a STATUS_ code in stages: queued registrations, then no registrations, then a live
     * unconnected deviation, and last a count of satisfied connections against the total.
     * ignoreInQueue skips the first stage, and isForSecondStatus drops deviation registrations
     * throughout. It only reads state; updateStatus stores the results.
     */
    fun getUpdatedStatus(ignoreInQueue: Boolean = false, isForSecondStatus: Boolean = false): Int {
        if (!ignoreInQueue) {
            // A single queued or unsent registration decides the result, whatever the other
            // registrations say.
            if (registration.any { e -> e.inQueue || !e.isSent }) {
                return STATUS_IN_QUEUE
            }
        }

        // With no registrations at all, only the oneTime flag matters.
        if (registration.isEmpty()) {
            return if (oneTime) STATUS_ONE_TIME else STATUS_UNHANDLED
        }

        // realRegistrations is the original list when computing status and a filtered copy when
        // computing secondStatus.
        val realRegistrations = (if (!isForSecondStatus) registration else registration.filter { e -> e.registrationType != Registration.REGISTRATION_TYPE_DEVIATION }.toMutableList())

        // A live deviation tied to no product and no group flags the whole service at once. A
        // deviation whose deviationInfo is null does not count here, because null is not equal to
        // false.
        val hasDeviationWithoutConnection = realRegistrations.any { e -> e.connectedToProduct == null && e.connectedToProductGroup == null && e.registrationType == Registration.REGISTRATION_TYPE_DEVIATION && e.deviationInfo?.removed == false }
        if (hasDeviationWithoutConnection) {
            return STATUS_DEVIATION
        }

        // totalConnections starts at one per input. addedProducts holds the product IDs not yet
        // credited, so no product is counted twice across the inputs and the unconnected pass.
        var totalConnections = serviceInputs.size
        var addedProducts = products?.map { e -> e.ID as Long }?.toMutableList() ?: mutableListOf()
        var successfulConnections = 0
        // hasDeviation only affects the final checks, where it turns a complete result into
        // DEVIATION.
        var hasDeviation = realRegistrations.any { e -> e.registrationType == Registration.REGISTRATION_TYPE_DEVIATION && e.deviationInfo?.removed == false }

        // Input order matters only through addedProducts: a product cleared by an earlier input is
        // not credited to a later one.
        for (serviceInput in serviceInputs) {
            // A COLLECT_ALL input is replaced by one connection per product. Example: two inputs,
            // one of them COLLECT_ALL over three products, give 2 - 1 + 3 = 4 connections. With no
            // products, the input stays one connection that this branch never satisfies.
            if (serviceInput.inputType == ServiceInputType.COLLECT_ALL) {
                if (!products.isNullOrEmpty()) {
                    totalConnections -= 1
                    totalConnections += products?.size ?: 0

                    // Each returned product ID is credited only if it is still in addedProducts.
                    val doneProductConnections = isCollectAllDone(isForSecondStatus, realRegistrations)
                    for (connection in doneProductConnections) {
                        if (addedProducts.contains(connection)) {
                            addedProducts.remove(connection)
                            successfulConnections += 1
                        }
                    }
                }
            } else {
                // Any matching registration satisfies the input once. Its product and group ties
                // are then removed from addedProducts so the unconnected pass does not credit them
                // again.
                var registrationsForInput = realRegistrations.filter { e -> e.inputID != null && e.inputID == serviceInput.ID && e.deviationInfo?.removed != false }
                if (isForSecondStatus) {
                    registrationsForInput = registrationsForInput.filter { e -> e.registrationType != Registration.REGISTRATION_TYPE_DEVIATION }.toMutableList()
                }
                if (registrationsForInput.any()) {
                    successfulConnections += 1
                    // Photo, comment and removed registrations can satisfy the input above but
                    // clear no products here.
                    for (registration in registrationsForInput.filter { e -> e.deviationInfo?.removed != true && (e.registrationType != Registration.REGISTRATION_TYPE_PHOTO && e.registrationType != Registration.REGISTRATION_TYPE_COMMENT) } as MutableList<Registration>) {
                        if (registration.connectedToProductGroup != null) {
                            // A group registration clears every product of that group at once.
                            addedProducts.removeAll(products!!.filter { a -> a.productGroupID == registration.connectedToProductGroup }.map { b -> b.ID })
                        }
                        if (registration.connectedToProduct != null) {
                            addedProducts.remove(registration.connectedToProduct)
                        }
                    }
                }
            }
        }

        // Registrations without an input can still credit products left in addedProducts, one
        // connection per product. Example: a collection tied to a group that holds two uncredited
        // products adds 2.
        val unconnectedRegistrations = realRegistrations.filter { e -> e.inputID == null }
        for (unconnectedRegistration in unconnectedRegistrations) {
            if (unconnectedRegistration.deviationInfo?.removed == true || unconnectedRegistration.registrationType == Registration.REGISTRATION_TYPE_PHOTO || unconnectedRegistration.registrationType == Registration.REGISTRATION_TYPE_COMMENT || (isForSecondStatus && unconnectedRegistration.registrationType == Registration.REGISTRATION_TYPE_DEVIATION)) {
                continue
            }
            if (unconnectedRegistration.connectedToProductGroup != null) {
                val productIdsInGroup = (products ?: mutableListOf()).filter { e -> e.productGroupID == unconnectedRegistration.connectedToProductGroup }.map { f -> f.ID }
                val validProductsInGroup = productIdsInGroup.filter { e -> addedProducts.contains(e) }.toMutableList()
                successfulConnections += validProductsInGroup.map { e -> true }.size
                addedProducts.removeAll(validProductsInGroup)
            }
            if (unconnectedRegistration.connectedToProduct != null) {
                if (addedProducts.contains(unconnectedRegistration.connectedToProduct)) {
                    successfulConnections += 1
                    addedProducts.remove(unconnectedRegistration.connectedToProduct)
                }
            }
        }

        // When no products are left uncredited, a live deviation wins before the count checks.
        // With products null or empty, addedProducts is always empty, so any live deviation gives
        // DEVIATION here.
        if (addedProducts.isEmpty() && hasDeviation) return STATUS_DEVIATION
        // Example: 2 of 4 connections gives PARTIALLY_DONE, while 0 of 4 falls through to the last
        // line.
        if (successfulConnections in 1..(totalConnections - 1)) return STATUS_PARTIALLY_DONE
        // This also matches 0 of 0, so a service with no inputs whose registrations are all sent
        // counts as done.
        if (successfulConnections >= totalConnections) return (if (hasDeviation) STATUS_DEVIATION else STATUS_DONE)
        return if (oneTime) STATUS_ONE_TIME else STATUS_UNHANDLED
    }

    /**
     * Returns each product ID at most once, because an ID is removed from the local list as soon
     * as it is returned. Only types 6 and 1 count, plus type 3 when it is tied to a product. Type
     * 1 is skipped when ignoreDeviation is set, and removed deviations never count. Returns an
     * empty list when products is null.
     */
    private fun isCollectAllDone(ignoreDeviation: Boolean, allRegistrations: MutableList<Registration>): MutableList<Long> {
        if (products != null) {
            var addedProducts = products!!.map { e -> e.ID as Long }.toMutableList()
            val returnProducts = mutableListOf<Long>()
            for (registration in allRegistrations.filter { e ->
                e.deviationInfo?.removed != true && (e.registrationType == Registration.REGISTRATION_TYPE_COLLECTION || e.registrationType == Registration.REGISTRATION_TYPE_DEVIATION || (e.registrationType == Registration.REGISTRATION_TYPE_EXTRA_COLLECTION && e.connectedToProduct != null)) && !(ignoreDeviation && e.registrationType == Registration.REGISTRATION_TYPE_DEVIATION)
            }) {
                // A group registration returns every product of that group not yet returned.
                // Example: with products 10 and 11 in group 4, a collection on group 4 returns
                // [10, 11], and a later collection on product 10 adds nothing.
                if (registration.connectedToProductGroup != null) {
                    val productIdsInGroup = products!!.filter { e -> e.productGroupID == registration.connectedToProductGroup }.map { f -> f.ID as Long }
                    val validProductsInGroup = productIdsInGroup.filter { e -> addedProducts.contains(e) }.toMutableList()
                    addedProducts.removeAll(validProductsInGroup)
                    returnProducts.addAll(validProductsInGroup)
                }
                if (registration.connectedToProduct != null) {
                    // remove returns false for a product already returned or not in the service,
                    // so nothing is added twice.
                    if(addedProducts.remove(registration.connectedToProduct)) returnProducts.add(registration.connectedToProduct!!)
                }
            }

            return returnProducts
        }

        return mutableListOf()
    }

    fun getProductCollectionStatus(productID: Long, productGroupID: Long?): Int {
        for (registration in this.registration) {
            // Any matching registration with collectionInfo gives STATUS_DONE, and
            // this pass runs before the deviation check. When productGroupID is null, only the
            // product ID is matched here.
            if ((registration.connectedToProduct == productID || (productGroupID != null && registration.connectedToProductGroup == productGroupID)) && registration.collectionInfo != null) {
                return STATUS_DONE
            }
        }

        for (registration in this.registration) {
            // Registrations tied to nothing also count, so a service-level active deviation gives
            // STATUS_DEVIATION for every product. STATUS_UNHANDLED means neither was found.
            if (registration.connectedToProduct == productID || (productGroupID != null && registration.connectedToProductGroup == productGroupID) || (registration.connectedToProductGroup == null && registration.connectedToProduct == null)) {
                // A null deviationInfo is also skipped, since null is not false; only a deviation
                // not marked removed returns.
                if (registration.deviationInfo?.removed != false) continue
                return STATUS_DEVIATION
            }
        }

        return STATUS_UNHANDLED
    }

    /**
     * Appends without checking for duplicates, then recomputes all three statuses.
     */
    fun addRegistrations(registrations: MutableList<Registration>) {
        registration.addAll(registrations)
        updateStatus()
    }

    /**
     * Returns the first product with that number, or null when products is null or nothing
     * matches.
     */
    fun getProduct(productNumber: String): Product? {
        return products?.firstOrNull{e -> e.productNumber == productNumber}
    }

    /**
     * Replaces a registration by localId. A registration without a localId, or one with no match,
     * changes nothing and skips updateStatus. The replacement goes to the end of the list, so
     * lookups that take the first match scan it after the others.
     */
    fun updateRegistration(registration: Registration) {
        if (registration.localId != null) {
            val existingRegistration = this.registration.firstOrNull { searchRegistration -> searchRegistration.localId != null && searchRegistration.localId == registration.localId }

            if (existingRegistration == null) return

            this.registration.remove(existingRegistration)
            this.registration.add(registration)
            updateStatus()
        }
    }

    /**
     * Tries product RFIDs first, then the RFIDs already read by collection registrations. A pair
     * of blank RFIDs, or no match in either pass, returns null.
     */
    fun checkHeliosRFIDMatch(RFID: String, shiftedRFID: String): ServiceHeliosCollectionMatchResult? { //Try collect on RFID match with product. Returnvalue gives the resultType for the RFID-match
        if (RFID.trim().isNotEmpty() || shiftedRFID.trim().isNotEmpty()) {
            val productList = products ?: mutableListOf()

            //Match expected products and items.
            for (product in productList) {
                // The first product whose RFID equals either form wins; the last argument records
                // whether the match came through shiftedRFID.
                if (product.RFID == RFID || product.RFID == shiftedRFID) {
                    // Input choice, in order: the input of an existing registration on this
                    // product; else the first automatically registrable input that no registration
                    // uses yet; else the first automatically registrable input at all. It is null
                    // when no input qualifies.
                    val input = registration.firstOrNull { e -> e.inputID != null && e.connectedToProduct == product.ID }?.inputID?.let { f -> serviceInputs.firstOrNull { e -> e.ID == f } } ?: serviceInputs.firstOrNull { e -> ServiceInput.allowAutomaticRegistration(e.inputType, e.collectionSettings) && !registration.any { f -> f.inputID == e.ID } } ?: serviceInputs.firstOrNull { e -> ServiceInput.allowAutomaticRegistration(e.inputType, e.collectionSettings) }
                    // The flag and the registration both come from a collection or extra
                    // collection already on this product and input, so the result reports whether
                    // such a registration exists and which one it is.
                    return ServiceHeliosCollectionMatchResult(0, registration.any { e -> e.inputID != null && e.inputID == input?.ID && e.connectedToProduct == product.ID && (e.registrationType == Registration.REGISTRATION_TYPE_COLLECTION || e.registrationType == Registration.REGISTRATION_TYPE_EXTRA_COLLECTION) }, this, input, product, registration.firstOrNull { e -> e.inputID != null && e.inputID == input?.ID && e.connectedToProduct == product.ID && (e.registrationType == Registration.REGISTRATION_TYPE_COLLECTION || e.registrationType == Registration.REGISTRATION_TYPE_EXTRA_COLLECTION) }, product.RFID == shiftedRFID)
                }
            }

            //Match items and match expected product.
            for (registration in this.registration) {
                // Second pass: only collection-type registrations whose stored readRFID equals the
                // unshifted RFID count. Input and product are looked up from that registration and
                // may be null.
                if (registration.registrationType == Registration.REGISTRATION_TYPE_COLLECTION || registration.registrationType == Registration.REGISTRATION_TYPE_EXTRA_COLLECTION) {
                    // Matching on the stored read value lets a repeated read of an already
                    // collected item find its registration even when no product RFID matches.
                    if (registration.collectionInfo?.readRFID == RFID) {
                        val input = serviceInputs.firstOrNull { e -> e.ID == registration.inputID }
                        val product = products?.firstOrNull { e -> e.ID == registration.connectedToProduct }
                        return ServiceHeliosCollectionMatchResult(1, true, this, input, product, registration, true)
                    }
                }
            }
        }

        return null
    }

    /**
     * Turns a collection read into a planned registration on this service. With an input it
     * becomes a collection registration; without one it becomes an extra collection.
     */
    fun createAndAddRegistration(collection: Collection, androidLocation: EvoLocation?, collectorShiftedRFID: Boolean, input: ServiceInput?, product: Product?, convertingServiceDbId: Long? = null): Registration {
        val registration = com.mellera.evolution3collector.classes.Registration.getDefault()
        // convertingServiceDbId, when given, replaces DBID as the service reference.
        registration.serviceDBID = convertingServiceDbId ?: DBID
        registration.serviceID = this.ID
        registration.inputID = if (input == null) null else input.ID
        registration.connectedToProduct = if (product == null) null else product.ID
        registration.timestamp = collection.dateTime
        registration.registrationPosition = collection.convertGps(androidLocation)
        registration.registrationType = if (input == null) Registration.REGISTRATION_TYPE_EXTRA_COLLECTION else Registration.REGISTRATION_TYPE_COLLECTION
        registration.collectionInfo = collection.getRegistrationCollectionInfo(collectorShiftedRFID)
        // getRegistrationCollectionInfo must return a non-null value, or the !! throws.
        registration.collectionInfo!!.planned = true
        // status is not recomputed here, unlike addRegistrations and updateRegistration, so the
        // caller has to call updateStatus.
        this.registration.add(registration)
        return registration
    }

    /**
     * Splits the service into one copy per product only when it has products and exactly one
     * input, of type COLLECT_ALL. Otherwise it refreshes this service's status and returns it
     * alone.
     */
    fun convertToOneServicePerProduct(convertDBID: Boolean = false): MutableList<Service> {
        if (products.isNullOrEmpty() || products?.size == 0 || serviceInputs.size != 1 || serviceInputs.firstOrNull()?.inputType != ServiceInputType.COLLECT_ALL) {
            updateStatus()
            return mutableListOf(this)
        }

        val returnServices = mutableListOf<Service>()

        for (product in products!!) {
            // With convertDBID, each copy's DBID is (DBID + product.DBID) * product.DBID; for
            // example 10 and 3 give 39, and a null on either side gives null. Without it, the
            // copies keep DBID. Registrations tied to nothing are dropped from every copy, and a
            // group registration appears in each copy whose product belongs to that group.
            val convertedDBID = if(!convertDBID) DBID else if (DBID == null || product.DBID == null) null else (DBID!! + product.DBID!!) * (product.DBID ?: 0)
            //Keep the registrations connected to the product, or to its product group.
            val filteredRegistrations = registration.filter { e ->
                if (e.connectedToProduct != null && e.connectedToProduct == product.ID) true
                else if (e.connectedToProductGroup == null) false else e.connectedToProductGroup == product.productGroupID }.toMutableList()

            // The copies share the customers, productGroups, dynamicFields, labels and sequence
            // objects and the registration objects. Only the serviceInputs are cloned, and each
            // copy gets its own single-product list.
            val newService = Service(convertedDBID, this.ID, this.routeID, this.routeDBID, this.startDate, this.endDate, this.oneTime, this.followUpCode, this.order, this.createdByUserID, this.description, filteredRegistrations, this.customers, mutableListOf(product), this.productGroups, this.serviceInputs.map { e -> e.clone() }.toMutableList(), STATUS_UNHANDLED, STATUS_UNHANDLED, STATUS_UNHANDLED, this.connectedTo, this.dynamicFields, this.labels, this.sequence, null, convertDBID, 0, false, null)
            // Each copy's status is recomputed from its own filtered registrations, so one product
            // can be DONE while a sibling stays UNHANDLED; serviceRequest and markers are not
            // carried over.
            newService.updateStatus()

            returnServices.add(newService)
        }

        return returnServices
    }

    fun getHandledProductsIDsWithTotal(): Pair<Set<Long>, Int> { //Returns the set of handled product IDs and the total amount of "connections".
        // Totals: each COLLECT_ALL input adds its product count and each other input adds 1.
        // Example: one COLLECT_ALL input over three products plus one other input give 4.
        val inputProductIDs = mutableListOf<Long>()
        var totalInputIDs = 0
        for (input in serviceInputs) {
            if (input.inputType == ServiceInputType.COLLECT_ALL) {
                totalInputIDs += products?.size ?: 0
                // For COLLECT_ALL, registrations on this input and unconnected non-photo,
                // non-comment registrations count, unless they are marked removed.
                val inputIDs = registration.filter { e -> (e.inputID == input.ID || (e.inputID == null && e.registrationType != Registration.REGISTRATION_TYPE_COMMENT && e.registrationType != Registration.REGISTRATION_TYPE_PHOTO)) && e.deviationInfo?.removed != true }
                // A single group-only registration marks every product as handled; otherwise only
                // product IDs present in products are taken.
                val productIDList = if (inputIDs.any { e -> e.connectedToProduct == null && e.connectedToProductGroup != null }) products?.map { e -> e.ID as Long }?.toMutableList() ?: mutableListOf() else inputIDs.filter { e -> e.connectedToProduct != null && (products?.any { f -> f.ID == e.connectedToProduct } ?: false) }.mapNotNull { g -> g.connectedToProduct } as MutableList<Long>
                inputProductIDs.addAll(productIDList)
            } else {
                totalInputIDs += 1
                val inputIDs = registration.filter { e -> e.inputID != null && e.inputID == input.ID && e.deviationInfo?.removed != true }
                val productIDList = mutableListOf<Long>()
                for (inputID in inputIDs) {
                    // A registration tied to a group or a customer marks all products, one tied
                    // only to a product marks that product, and one tied to nothing marks none.
                    val handledProductIDs = if (inputID.connectedToProductGroup == null && inputID.connectedToCustomer == null) { if (inputID.connectedToProduct != null) listOf(inputID.connectedToProduct ?: 0L) else listOf() } else { products?.map { e -> e.ID as Long } ?: listOf() }
                    productIDList.addAll(handledProductIDs)
                }

                inputProductIDs.addAll(productIDList)
            }
        }

        // Unconnected deviations also count. A deviation tied to nothing adds 0L, so a
        // service-level deviation still adds one entry; one tied to a group or customer adds every
        // product.
        val unconnectedIDs = registration.filter { e -> e.inputID == null && e.registrationType == Registration.REGISTRATION_TYPE_DEVIATION && e.deviationInfo?.removed != true }
        val unconnectedProductIDs = mutableListOf<Long>()
        for (inputID in unconnectedIDs) {
            val handledProductIDs = if (inputID.connectedToProductGroup == null && inputID.connectedToCustomer == null) { listOf(inputID.connectedToProduct ?: 0L) } else { products?.map { e -> e.ID as Long } ?: listOf() }
            unconnectedProductIDs.addAll(handledProductIDs)
        }
        inputProductIDs.addAll(unconnectedProductIDs)

        // toSet drops duplicates, so a product handled by two inputs counts once.
        return Pair(inputProductIDs.toSet(), totalInputIDs)
    }

    // Build a list of ProductInputContext items, one for each relevant product
    fun buildProductInputContexts(): List<ProductInputContext> {
        val returnContexts = mutableListOf<ProductInputContext>()

        for (input in serviceInputs) {
            val registrationsForInput = registration.filter {
                it.inputID != null && it.inputID == input.ID
            }

            when (input.inputType) {
                ServiceInputType.COLLECT_ALL -> {
                    // Collect all inputs get a context for every product
                    for (product in products.orEmpty()) {
                        // find takes the first registration on this product in list order.
                        val inputRegistration = registrationsForInput.find { it.connectedToProduct == product.ID }
                        // True when no registration on this product lacks a GPS collection,
                        // including when the product has no registrations.
                        val noManualRegistrationsOnProduct =
                            registrationsForInput.none { it.connectedToProduct == product.ID && (it.collectionInfo?.GPSCollection != true) }

                        returnContexts.add(ProductInputContext(product.ID, product, input, inputRegistration, noManualRegistrationsOnProduct))
                    }
                }
                else -> {
                    // All other inputs get a single context, with the first registration if one exists
                    if (registrationsForInput.isEmpty()) {
                        // For an unused input the context has no product, and the flag is true
                        // only for COLLECT_ONE inputs.
                        returnContexts.add(
                            ProductInputContext(
                                null, null, input,
                                null, (input.inputType == ServiceInputType.COLLECT_ONE)))
                    }
                    else {
                        // first() follows list order, so later registrations on the same input are
                        // ignored here.
                        val inputRegistration = registrationsForInput.first()
                        val connectedProduct = products?.find { it.ID == inputRegistration.connectedToProduct }
                        // Only a single registration that is a GPS collection gives true; two or
                        // more registrations always give false.
                        val noManualRegistrationsOnInput =
                            if (registrationsForInput.size == 1) registrationsForInput.none { (it.collectionInfo?.GPSCollection != true) } else false
                        returnContexts.add(
                            ProductInputContext(
                                inputRegistration.connectedToProduct, connectedProduct, input,
                                inputRegistration, noManualRegistrationsOnInput))
                    }
                }
            }
        }

        return returnContexts
    }

    fun getHandledProductsCounts(): Pair<Int, Int> { //Returns a pair with the amount of completed and total registrations.
        val (productsIDs, total) = getHandledProductsIDsWithTotal()

        // completed adds the handled product IDs and every input or collection registration on an
        // input that is tied to no product, group or customer. Example: a handled set of {5, 7}
        // and one such registration give 3.
        var completed = productsIDs.distinct().size + registration.filter { e -> e.inputID != null && (e.registrationType == Registration.REGISTRATION_TYPE_INPUT || e.registrationType == Registration.REGISTRATION_TYPE_COLLECTION ) && e.connectedToProduct == null && e.connectedToProductGroup == null && e.connectedToCustomer == null }.size

        // A live deviation with text, tied to no product or group and carrying a serviceID, counts
        // the whole service as complete.
        if (registration.any { e -> e.deviationInfo?.deviation?.isNotEmpty() == true && e.connectedToProduct == null && e.connectedToProductGroup == null && e.serviceID != null && e.deviationInfo?.removed == false }) {
            completed = total
        }

        // Capped so completed never exceeds total; for example 5 of 4 becomes 4 of 4.
        completed = if (completed > total) total else completed
        return Pair(completed, total)
    }

    /**
     * List rows use the service itself and get its product and group lists directly, not copies.
     */
    override fun getRowService(): Service {
        return this
    }

    override fun getRowProducts(): List<Product>? {
        return this.products
    }

    override fun getRowProductGroups(): List<ProductGroup>? {
        return this.productGroups
    }

    override fun getRowCustomers(): List<Customer> {
        // Returns the own customers when there are any; otherwise each product's primary customer,
        // skipping products without one; otherwise an empty list.
        return this.customers.takeIf { it.isNotEmpty() } ?: this.products?.mapNotNull{ it.primaryCustomer } ?: emptyList()
    }
}
