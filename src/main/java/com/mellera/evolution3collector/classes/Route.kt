/*
 * Route holds one route's identity, date, optional list of services and the counters derived from
 * them, and moves between three forms: a collector service protobuf message, a database row read
 * through a Cursor and written through ContentValues, and an Android Parcel. The proto and parcel
 * constructors call updateStatuses, which recounts done, total and product counts over the
 * services and then rebuilds statusInformations. The cursor constructor takes the stored counters
 * instead. updateService changes the service list and recounts. convertToOneServicePerProduct
 * changes the list without recounting. The ContentValues methods copy the current counters, so
 * those should be recounted first.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.database.CursorHelper
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.json.Json
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import se.mellera.loggerandroid.info

/**
 * servicesStatus is (done, total, total products), and CollectionServiceStatus and
 * MiscServiceStatus are (done, total), matching the columns they are stored in. statusInformations
 * maps each InfoBarItem id to its generated text. state takes one of the STATE_ constants in the
 * companion.
 */
class Route
(
    var DBID: Long?,
    var routeID: Long,
    var routeName: MultiLanguageString,
    var routeDate: LocalDate,
    var externalIdentifier: String?,
    var services: MutableList<Service>?,
    var servicesStatus: Triple<Int, Int, Int>,
    var CollectionServiceStatus: Pair<Int, Int>,
    var MiscServiceStatus: Pair<Int, Int>,
    var statusInformations: HashMap<Int, String>,
    var state: Int,
    var lastMetaDataUpdate: LocalDateTime = LocalDateTime.now(),
    var updatingMetaData: Boolean = false
) : Parcelable {

    // Fields are read in exactly the order writeToParcel writes them, so a change to one method
    // must be mirrored in the other or every later field is read from the wrong position.
    constructor(
        parcel: Parcel
    ) : this(
        ParcelExtension.readNullableLong(parcel),
        parcel.readLong(),
        Helpers.parseParcel(parcel, MultiLanguageString::class.java)!!,
        Helpers.parcelSerializable(parcel, LocalDate::class.java)!!,
        ParcelExtension.readNullableString(parcel),
        Helpers.parseParcel(parcel, ParcelListWrapper::class.java)?.let {
            // The wrapper's value is cast unchecked to a list of Service. A null wrapper, or a
            // null value inside it, gives null services.
            it.value as MutableList<Service>?
        },
        Triple(parcel.readInt(), parcel.readInt(), parcel.readInt()),
        Pair(parcel.readInt(), parcel.readInt()),
        Pair(parcel.readInt(), parcel.readInt()),
        hashMapOf<Int, String>(),
        parcel.readInt(),
        Helpers.parcelSerializable(parcel, LocalDateTime::class.java)!!
    ) {
        // statusInformations is not written to the parcel, so it starts empty and is rebuilt here.
        // This also recounts servicesStatus from the services, replacing the parcelled triple.
        // When services is null, both stay as read.
        updateStatuses()
    }

    // Each proto service becomes a Service with a null database id, built with the bin type, waste
    // type and bin size lists passed in. The collection and misc pairs start at zero, and
    // updateStatuses never changes them.
    constructor(
        serviceRoute: CollectorServiceOuterClass.Route,
        binTypes: ArrayList<BinType>,
        wasteTypes: ArrayList<WasteType>,
        binSizes: ArrayList<BinSize>
    ) : this(
        null,
        serviceRoute.id,
        MultiLanguageString(serviceRoute.name),
        HuxleyConversionHelper.fromProto(serviceRoute.date),
        HuxleyConversionHelper.fromProto(serviceRoute.externalIdentifier),
        serviceRoute.servicesList.map {
            Service(
                null,
                it,
                binTypes,
                wasteTypes,
                binSizes
            )
        }
            .toMutableList(),
        Triple(0, 0, 0),
        Pair(0, 0),
        Pair(0, 0),
        hashMapOf<Int, String>(),
        STATE_NORMAL
    ) {
        // With no serviceID or serviceIds, every service that is not connectedTo 3 runs its own
        // updateStatus before counting.
        updateStatuses()
    }

    // services is null here, so updateStatuses returns at once. All counts stay zero,
    // statusInformations stays empty and the name is blank.
    constructor(
        serviceRoute: CollectorServiceOuterClass.RouteConnection
    ) : this(null, serviceRoute.routeID, MultiLanguageString(""), HuxleyConversionHelper.fromProto(serviceRoute.routeDate), null, null, Triple(0, 0, 0), Pair(0, 0), Pair(0, 0), hashMapOf<Int, String>(), STATE_NORMAL) {
        updateStatuses()
    }

    // services are not loaded, so counts come from the stored columns. updateStatuses is not
    // called, which leaves statusInformations empty. externalIdentifier is never stored, so it is
    // always null here.
    constructor(
        cursor: Cursor,
        tableName: String = "route",
        hashMap: Map<String, Int>? = null
    ): this(
        DBID = CursorHelper.getLongExplicit(cursor, tableName, "db_id", hashMap),
        routeID = CursorHelper.getLongExplicit(cursor, tableName, "id", hashMap),
        routeName = CursorHelper.getMultiLanguageString(cursor, tableName, "name", hashMap)!!,
        routeDate = CursorHelper.getLocalDate(
            cursor,
            tableName,
            "route_date",
            hashMap
        ),
        externalIdentifier = null,
        services = null,
        servicesStatus = Triple(
            CursorHelper.getIntExplicit(cursor, tableName, "done", hashMap),
            CursorHelper.getIntExplicit(cursor, tableName, "total", hashMap),
            CursorHelper.getIntExplicit(
                cursor,
                tableName,
                "total_products",
                hashMap
            )
        ),
        CollectionServiceStatus = Pair(
            CursorHelper.getIntExplicit(
                cursor,
                tableName,
                "total_collection_done",
                hashMap
            ), CursorHelper.getIntExplicit(
                cursor,
                tableName,
                "total_collection",
                hashMap
            )
        ),
        MiscServiceStatus = Pair(
            CursorHelper.getIntExplicit(
                cursor,
                tableName,
                "total_misc_done",
                hashMap
            ), CursorHelper.getIntExplicit(
                cursor,
                tableName,
                "total_misc",
                hashMap
            )
        ),
        statusInformations = hashMapOf<Int, String>(),
        state = STATE_NORMAL,
        lastMetaDataUpdate = (CursorHelper.getLocalDateTime(cursor, tableName, "last_meta_data_update", hashMap) ),
        updatingMetaData = false
    )

    // Returns at once when services is null, leaving all counters as they were. When serviceID or
    // serviceIds is given, only the matching services re-evaluate their status, but every service
    // is still counted using its current ignoreInQueStatus. The vehicle, null by default, is
    // passed on as is, so MainActivity.vehicle is not used on this path.
    fun updateStatuses(vehicle: Vehicle? = null, serviceID: Long? = null, serviceIds: List<Long>? = null){
        // Lets fill out the values for completed, total and total products. First count services, completed and total, then fill out total products.
        val services = services ?: return

        // Just pre calculate the total amount of total products, won't change if not re-set all services etc.
        val totalProducts = services.sumOf {
            // For example, a service with 4 inputs and no COLLECT_ALL adds 4. A service with 2
            // COLLECT_ALL inputs and 3 products adds 6. A service with COLLECT_ALL inputs and null
            // products adds 0.
            val collectAll = it.serviceInputs.count { x -> x.inputType == ServiceInputType.COLLECT_ALL }
            when (collectAll){
                0 -> it.serviceInputs.size
                else -> (it.products?.size ?: 0) * collectAll
            }
        }

        val totalCompleted = (services ?: ArrayList()).sumOf {
            // services with connectedTo 3 never count as done and are not re-evaluated.
            if (it.connectedTo == 3)
                0
            else {
                val before = it.ignoreInQueStatus
                // If both filters are given, a service is updated when it matches serviceID or is
                // contained in serviceIds.
                when(serviceID != null || serviceIds != null){
                    true -> {
                        if (serviceID != null && serviceID == it.ID) {
                            it.updateStatus()
                        } else if (serviceIds != null){
                            if (serviceIds.contains(it.ID)){
                                it.updateStatus()
                            }
                        }
                    }
                    else -> {
                        it.updateStatus()
                    }
                }

                if (it.ignoreInQueStatus != before) Log.d("updateStatuses", "Status changed to: ${it.ignoreInQueStatus}!")
                // A service counts as done only when its status is 2 or 3.
                when(it.ignoreInQueStatus in setOf(2, 3)){
                    true -> 1
                    else -> 0
                }
            }
        }

        // Services that are connectedTo 3 are left out of the total, just as they add nothing to
        // done, but their products still count in the third value. For example, with 5 services
        // where one is connectedTo 3 and two have status 2, the result is (2, 4, products).
        servicesStatus = Triple(totalCompleted, services?.filter { it.connectedTo != 3 }?.count() ?: 0, totalProducts)

        updateStatusInformations(vehicle)
    }

    // The map is cleared before refilling, so ids that InfoBarItem.getAll no longer returns do not
    // remain. Each value is produced from a data source wrapping this route and the vehicle.
    fun updateStatusInformations(vehicle: Vehicle? = MainActivity.vehicle){
        // This will be the method that updates all "info bar items" in the list that is later used to display it.
        this.statusInformations.clear()

        InfoBarItem.getAll().forEach {
            this.statusInformations[it.id] = it.generateValue(InfoBarItemDataSource(this, vehicle))
        }

        info("[Route: ${this.routeName.currentLanguage}] StatusInformations: ${this.statusInformations}")
    }

    override fun describeContents(): Int {
        return 0
    }

    // statusInformations is not written. The reading constructor rebuilds it, or leaves it empty
    // when services is null.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelExtension.writeNullableLong(parcel, DBID)
        parcel.writeLong(routeID)
        parcel.writeParcelable(routeName, flags)
        parcel.writeSerializable(routeDate)
        ParcelExtension.writeNullableString(parcel, externalIdentifier)
        // Services is wrapped even when it is null, so a value is always written at this position
        // for the reader to consume.
        parcel.writeParcelable(ParcelListWrapper(services), flags)
        parcel.writeInt(servicesStatus.first)
        parcel.writeInt(servicesStatus.second)
        parcel.writeInt(servicesStatus.third)
        parcel.writeInt(CollectionServiceStatus.first)
        parcel.writeInt(CollectionServiceStatus.second)
        parcel.writeInt(MiscServiceStatus.first)
        parcel.writeInt(MiscServiceStatus.second)
        parcel.writeInt(state)
        parcel.writeSerializable(lastMetaDataUpdate)
    }

    // Writes the route id and date along with the counters. The name is stored as JSON from the
    // MultiLanguageString serializer. DBID is not included.
    fun getDataBaseInsertValues(): ContentValues {
        val json =
            Json { allowStructuredMapKeys = true }
        return ContentValues().apply {
            put("id", routeID)
            put(
                "name",
                json.encodeToString(MultiLanguageString.serializer(), routeName)
            )
            put("route_date", routeDate.toString())
            put("total", servicesStatus.second)
            put("done", servicesStatus.first)
            put("total_products", servicesStatus.third)
            put("total_collection", CollectionServiceStatus.second)
            put("total_collection_done", CollectionServiceStatus.first)
            put("total_misc", MiscServiceStatus.second)
            put("total_misc_done", MiscServiceStatus.first)
            put("last_meta_data_update", lastMetaDataUpdate.toString())
        }
    }

    // Unlike the insert values, id and route_date are left out, so an update cannot change them.
    fun getDataBaseUpdateValues(): ContentValues {
        val json =
            Json { allowStructuredMapKeys = true }
        return ContentValues().apply {
            put(
                "name",
                json.encodeToString(MultiLanguageString.serializer(), routeName)
            )
            put("total", servicesStatus.second)
            put("done", servicesStatus.first)
            put("total_products", servicesStatus.third)
            put("total_collection", CollectionServiceStatus.second)
            put("total_collection_done", CollectionServiceStatus.first)
            put("total_misc", MiscServiceStatus.second)
            put("total_misc_done", MiscServiceStatus.first)
            put("last_meta_data_update", lastMetaDataUpdate.toString())
        }
    }

    fun getDataBaseInsertRouteStatusValues(): List<ContentValues> {
        // If DBID is null, route_id is stored as null. An empty statusInformations gives an empty
        // list.
        val trueDBID = DBID
        return this.statusInformations.map {
            ContentValues().apply {
                put("route_id", trueDBID)
                put("field_id", it.key)
                put("field_value", it.value)
            }
        }
    }

    // Returns null when services are not loaded, true when the service was appended and false when
    // it replaced an entry. Entries match on DBID, so a service with a null DBID replaces the
    // first entry whose DBID is also null.
    fun updateService(service: Service): Boolean? {
        val services = this.services ?: return null

        val index = services.indexOfFirst { it.DBID == service.DBID }
        val isOnlyAdd = when (index)
        {
            in (Int.MIN_VALUE..-1) -> {
                services.add(service)
                true
            }
            else -> {
                services[index] = service
                false
            }
        }

        // Only the service with this ID is re-evaluated, but all counts are rebuilt.
        this.updateStatuses(serviceID = service.ID)
        return isOnlyAdd
    }

    // Only a service whose single input is COLLECT_ALL is split into the services returned by its
    // own conversion. Others are kept as they are, and the list order is preserved.
    fun convertToOneServicePerProduct() {
        if (this.services == null) return
        val fixedServices = ArrayList<Service>()
        this.services!!.forEach {
            when {
                // If the service consists of only 1 task and the task is a COLLECT_ALL all, map it so we get one service per product!
                it.serviceInputs.size == 1 && it.serviceInputs[0].inputType == ServiceInputType.COLLECT_ALL -> fixedServices.addAll(it.convertToOneServicePerProduct())
                else -> fixedServices.add(it)
            }
        }

        // services is replaced by a new list, but servicesStatus is not recounted here.
        this.services = fixedServices
    }

    override fun toString(): String {
        return "${routeName.currentLanguage} (${routeDate})"
    }

    // Parcel uses this companion to rebuild routes through the parcel constructor. It also holds
    // the state values used for the state field.
    companion object CREATOR : Parcelable.Creator<Route> {

        const val STATE_NORMAL = 0
        const val STATE_SYNC = 1
        const val STATE_DOWNLOADING = 2

        override fun createFromParcel(parcel: Parcel): Route {
            return Route(parcel)
        }

        override fun newArray(size: Int): Array<Route?> {
            return arrayOfNulls(size)
        }
    }

}
