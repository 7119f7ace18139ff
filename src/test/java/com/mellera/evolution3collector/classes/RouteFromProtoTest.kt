/*
 * Downloads route 1 end to end over gRPC: a stub Backend is served in process, the blocking client
 * stub asks for the route, and the answer's value becomes a Route. Bin types, waste types and bin
 * sizes are built from the same store as the lookups, so product IDs resolve to names. The
 * assertions check that the route fields come through, along with two services and their dates, a
 * product with its lookups and customer, and a service input with its settings.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceGrpc
import Huxley.CollectorServiceOuterClass.RouteParameters
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.testing.resetApp
import io.grpc.inprocess.InProcessChannelBuilder
import io.grpc.inprocess.InProcessServerBuilder
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Backend
import stubs.Storage.Companion.proto

@RunWith(RobolectricTestRunner::class)
class RouteFromProtoTest {
    @After
    fun tearDown() = resetApp()

    @Test
    fun routeWithTwoServicesComesThroughTheBlockingStubIntoRoute() {
        val backend = Backend()
        val store = backend.store
        // Keeps route 1's services with id up to 102, so the answer holds the two services that
        // the destructuring below expects.
        store.services.removeIf { it.routeID != 1L || it.id > 102 }
        // Gives the first service a set end date (null flag false), while the second keeps a null
        // one.
        store.services[0] = store.services[0].toBuilder().setEndDate(store.services[0].endDate.toBuilder()
            .setNull(false).setValue(java.time.LocalDate.of(2030, 6, 30).proto())).build()
        // With directExecutor on both ends the call runs on the calling thread; the shared name
        // "route" ties the channel to this server.
        val server = InProcessServerBuilder.forName("route").directExecutor().addService(backend).build().start()
        val channel = InProcessChannelBuilder.forName("route").directExecutor().build()
        // The finally block shuts down both channel and server whether or not the call throws.
        val answer = try {
            CollectorServiceGrpc.newBlockingStub(channel).downloadRoute(RouteParameters.newBuilder().setRouteID(1)
                .setRouteDate(HuxleyConversionHelper.toDateProto(LocalDate(2025, 3, 3))).build())
        } finally { channel.shutdownNow(); server.shutdownNow() }

        // The lookups come from the same store as the answer, so the product's waste type, bin
        // type and size can be matched by ID.
        val route = Route(answer.value, ArrayList(store.binTypes.map(::BinType)), ArrayList(store.wasteTypes.map(::WasteType)),
            ArrayList(store.binSizes.map(::BinSize)))

        assertEquals(listOf(1L, LocalDate(2025, 3, 3), "Monday North", "R-MON-N"),
            listOf(route.routeID, route.routeDate, route.routeName.english, route.externalIdentifier))
        // Destructuring takes exactly the first two services; the trim above leaves those two.
        val (first, second) = route.services!!
        assertEquals(listOf(101L, 102L), listOf(first.ID, second.ID))
        assertEquals(LocalDate(2024, 1, 1) to LocalDate(2030, 6, 30), first.startDate to first.endDate)
        assertNull(second.endDate)
        assertNull(second.followUpCode)
        assertEquals("Mill Road 1, food", second.description)
        val product = second.products!!.single()
        assertEquals(listOf("P-1002", "E2000002", "Food waste", "Wheeled bin", "190"), listOf(product.productNumber, product.RFID,
            product.wasteType.name.english, product.binType.name.english, product.binSize!!.name.english))
        assertEquals("Anna Berg", product.primaryCustomer!!.name)
        val input = second.serviceInputs.single()
        assertEquals(listOf(1021L, ServiceInputType.COLLECT_ONE, "Emptied", true), listOf(input.ID, input.inputType, input.name.english,
            input.collectionSettings!!.allowManualWeights))
    }
}
