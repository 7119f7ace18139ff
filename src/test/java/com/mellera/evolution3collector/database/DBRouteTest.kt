/*
 * Writes a route built from the stub Storage into the local database through DBRouteDataSource and
 * reads it back, comparing route fields and each service's values. Bin types, waste types and bin
 * sizes are synced into their tables first, since stored products refer to them by ID. Services
 * are trimmed to two of route 1 and given values for nullable columns: the first gets an end date,
 * a creator and a label, and the second a null description. A status set on the route before the
 * snapshot has to survive the round trip as well.
 */
package com.mellera.evolution3collector.database

import Huxley.CollectorServiceOuterClass.LabelList
import Huxley.CollectorServiceOuterClass.NullableDate
import Huxley.CollectorServiceOuterClass.NullableInt64
import Huxley.CollectorServiceOuterClass.NullableString
import com.mellera.evolution3collector.classes.BinSize
import com.mellera.evolution3collector.classes.BinType
import com.mellera.evolution3collector.classes.DynamicField
import com.mellera.evolution3collector.classes.DynamicFieldList
import com.mellera.evolution3collector.classes.Label
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.WasteType
import com.mellera.evolution3collector.testing.app
import com.mellera.evolution3collector.testing.resetApp
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Storage
import stubs.Storage.Companion.proto

@RunWith(RobolectricTestRunner::class)
class DBRouteTest {
    @After
    fun tearDown() = resetApp()

    /**
     * Dynamic fields and labels are compared as JSON text; the module supplies DynamicField's
     * serializers, and structured map keys are allowed.
     */
    private val json = Json { allowStructuredMapKeys = true; serializersModule = DynamicField.module }

    /**
     * Flattens a Service into nested lists that compare by equality: scalars as they are, dynamic
     * fields and labels as JSON, one list per product and per input. products!! assumes the
     * products are loaded.
     */
    private fun Service.values() = listOf(ID, routeID, startDate, endDate, oneTime, order, createdByUserID, description,
        status, secondStatus, ignoreInQueStatus, connectedTo, json.encodeToString(DynamicFieldList.serializer(), dynamicFields),
        labels?.let { json.encodeToString(ListSerializer(Label.serializer()), it) }, sequence, serviceRequest,
        products!!.map { listOf(it.ID, it.productNumber, it.RFID, it.active, it.productGroupID, it.address.StreetName, it.address.HouseNumber,
            it.address.HouseLetter, it.area.name, it.area.areaGroup.name, it.wasteType.ID, it.binType.ID, it.binSize?.ID,
            it.productPosition?.latitude, it.productPosition?.longitude, json.encodeToString(DynamicFieldList.serializer(), it.dynamicFields)) },
        serviceInputs.map { listOf(it.ID, it.name, it.Shippable, it.inputType, it.order, it.canReportNotDone, it.collectionSettings, it.defaultValue) })

    @Test
    fun routeWithServicesReadsBackThroughTheDBClasses() {
        val store = Storage()
        store.services.removeIf { it.routeID != 1L || it.id > 102 }
        // First service: end date, creator 7 and the store's first label, so these nullable
        // columns hold values.
        store.services[0] = store.services[0].toBuilder().setEndDate(NullableDate.newBuilder().setValue(java.time.LocalDate.of(2030, 6, 30).proto()))
            .setCreatedByUserID(NullableInt64.newBuilder().setValue(7))
            .setLabelList(LabelList.newBuilder().addLabels(store.labels[0])).build()
        // Second service: a description that is null, not empty.
        store.services[1] = store.services[1].toBuilder().setDescription(NullableString.newBuilder().setNull(true)).build()
        val binTypes = ArrayList(store.binTypes.map(::BinType)).also { DBBinTypes().syncBinTypes(it, app) }
        val wasteTypes = ArrayList(store.wasteTypes.map(::WasteType)).also { DBWasteTypes().syncWasteTypes(it, app) }
        val binSizes = ArrayList(store.binSizes.map(::BinSize)).also { DBBinSizes().syncBinSize(it, app) }
        val route = Route(store.route(1, java.time.LocalDate.of(2025, 3, 3))!!, binTypes, wasteTypes, binSizes)
        // Set before the expected values are taken, so the test checks that this status is stored.
        route.services!![0].ignoreInQueStatus = Service.STATUS_DONE
        val expected = route.services!!.map { it.values() }
        val source = DBRouteDataSource(app)

        // insertOrUpdateRoute must return the route with its DBID, which getRoute then reads back.
        val read = source.getRoute(source.insertOrUpdateRoute(route)!!.DBID!!)!!

        assertEquals(listOf(1L, LocalDate(2025, 3, 3), route.routeName, route.lastMetaDataUpdate, route.servicesStatus),
            listOf(read.routeID, read.routeDate, read.routeName, read.lastMetaDataUpdate, read.servicesStatus))
        // Read services are sorted by ID because the test does not rely on the database's order.
        assertEquals(expected, read.services!!.sortedBy { it.ID }.map { it.values() })
    }
}
