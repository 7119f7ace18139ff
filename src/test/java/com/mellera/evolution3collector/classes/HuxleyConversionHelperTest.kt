/*
 * Checks that toProto followed by fromProto gives back each supported value type, and gives back
 * null for a null of the same type. Zero, false and the empty string are among the values, so a
 * wrapper's null flag must stay apart from its default value. It also expects a LocalDateTime to
 * lose its milliseconds, a default NullableDateTime to read as null, and a set null flag to win
 * over a set value. roundTrip chooses the overload from a sample value's runtime type, because a
 * bare null has no type of its own.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass.NullableDateTime
import Huxley.CollectorServiceOuterClass.NullableString
import com.mellera.evolution3collector.classes.HuxleyConversionHelper.Companion.fromProto
import com.mellera.evolution3collector.classes.HuxleyConversionHelper.Companion.toProto
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import com.mellera.evolution3collector.testing.resetApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HuxleyConversionHelperTest {
    @After fun tearDown() = resetApp() // the app's statics, AppContext first
    @Test
    fun nullableWrappersKeepNullApartFromTheirDefaultValue() {
        // The numeric, boolean and string entries equal protobuf's field defaults, so a conversion
        // that dropped the null flag would fail the null pass below.
        val values = listOf(0, 0L, 0f, 0.0, false, "", LocalDate(2024, 12, 31), LocalDateTime(2024, 1, 2, 3, 4, 5))
        assertEquals(values, values.map { roundTrip(it) })
        // Each null is passed with its sample as the type, so every overload is tried with a typed
        // null.
        assertEquals(List(values.size) { null }, values.map { roundTrip(null, it) })
        // The 750 milliseconds are dropped: the expected value has none.
        assertEquals(LocalDateTime(2024, 1, 2, 3, 4, 5), LocalDateTime(2024, 1, 2, 3, 4, 5, 750).toProto().fromProto())
        assertNull(NullableDateTime.getDefaultInstance().fromProto())
        // The null flag decides even when a value is set beside it.
        assertNull(NullableString.getDefaultInstance().toBuilder().setNull(true).setValue("x").build().fromProto())
    }

    /**
     * [type] only selects the branch; the else branch casts to LocalDateTime, so it takes
     * LocalDateTime samples.
     */
    private fun roundTrip(value: Any?, type: Any? = value): Any? = when (type) {
        is Int -> (value as Int?).toProto().fromProto()
        is Long -> (value as Long?).toProto().fromProto()
        is Float -> (value as Float?).toProto().fromProto()
        is Double -> (value as Double?).toProto().fromProto()
        is Boolean -> (value as Boolean?).toProto().fromProto()
        is String -> (value as String?).toProto().fromProto()
        is LocalDate -> (value as LocalDate?).toProto().fromProto()
        else -> (value as LocalDateTime?).toProto().fromProto()
    }
}
