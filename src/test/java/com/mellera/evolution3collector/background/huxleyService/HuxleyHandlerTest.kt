package com.mellera.evolution3collector.background.huxleyService

import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.classes.enums.DeviationAllowedOrigin
import com.mellera.evolution3collector.database.DBDeviation
import com.mellera.evolution3collector.testing.StandIns
import com.mellera.evolution3collector.testing.app
import com.mellera.evolution3collector.testing.pointAt
import com.mellera.evolution3collector.testing.resetApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HuxleyHandlerTest {
    private val standIns = StandIns()

    @After
    fun tearDown() { standIns.stop(); resetApp() }

    @Test
    fun deviationsDownloadReachesTheBackendAndIsStoredWhereTheAppReadsIt() {
        pointAt(standIns.backend)
        val handler = (app as Collector).huxleyHandler

        // The poll returns true and leaves its result in DBDeviation, which is read back below.
        assertTrue(handler.handleDeviationsPoll(handler.getClient()!!, app))

        val groups = DBDeviation.getDeviations(app)!!
        assertEquals(listOf(1L to listOf(11L, 12L, 13L), 2L to listOf(21L, 22L)), groups.map { g -> g.getID() to g.deviations.map { it.ID } })
        // The third deviation of the first group, ID 13.
        val wrongSorting = groups[0].deviations[2]
        assertEquals(listOf("Wrong sorting", mutableListOf(2L), mutableListOf(1L), true, DeviationAllowedOrigin.COLLECTOR),
            listOf(wrongSorting.name.english, wrongSorting.allowedWasteTypesIds, wrongSorting.allowedBinTypesIds, wrongSorting.forceImage,
                wrongSorting.multiPlatform))
        assertEquals(listOf(1L, 2L, 3L), groups[1].allowedWasteTypesIds)
        // The handler's state holds vehicle ID 1 after the poll.
        assertEquals(1L, handler.state.vehicleID)
    }

    @Test
    fun refusedVehicleGetsNoClientAndAnExpiredTokenIsRefreshed() {
        pointAt(standIns.backend, registrationNumber = "NOPE")
        val handler = (app as Collector).huxleyHandler
        // With the refused number there is no client, and the poll returns false.
        assertNull(handler.getClient())
        assertFalse(handler.handleWasteTypePoll())

        handler.updateSettings(registrationNumber = "ABC123", context = app)
        assertNotNull(handler.getClient())
        val firstToken = handler.state.accessToken
        // Sets the expiry one minute in the past, in UTC, so the next poll has to get a new token.
        handler.state.expireDateTime = LocalDateTime.now(DateTimeZone.UTC).minusMinutes(1)
        assertTrue(handler.handleWasteTypePoll())
        assertNotEquals(firstToken, handler.state.accessToken)
        assertEquals(listOf("Residual waste", "Food waste", "Paper"), handler.state.wasteTypes.map { it.name.english })
    }
}
