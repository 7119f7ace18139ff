/*
 * Converts between plain Kotlin and Joda-Time values and generated protobuf wrapper messages. Each
 * nullable wrapper carries a `null` flag beside its value: toProto sets the flag for a Kotlin null
 * and the value otherwise, and fromProto returns null whenever the flag is set. Dates and times
 * are built field by field, and date-times are built from a Date and a Time message at
 * whole-second precision. The extensions live in the companion, so callers import them from there
 * or use the plain-named overloads at the end.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime

//region HUXLEY DATA PARSERS

class HuxleyConversionHelper
{

    companion object
    {
        // The flag wins: when it is set the value is ignored, even if non-zero. When it is clear
        // the value is returned as stored, so an unset value reads as 0.
        fun CollectorServiceOuterClass.NullableFloat.fromProto(): Float?
        {
            if (this.`null`)
                return null
            else
                return this.value
        }


        fun CollectorServiceOuterClass.NullableInt32.fromProto(): Int?
        {
            if (this.`null`)
                return null
            else
                return this.value
        }

        // Exactly one of flag and value is set. For example, 5 builds value 5 with the flag clear
        // and reads back as 5, while null builds only the flag and reads back as null.
        fun Int?.toProto(): CollectorServiceOuterClass.NullableInt32
        {
            return CollectorServiceOuterClass.NullableInt32.newBuilder().also{
                if(this == null)
                    it.`null` = true
                else
                    it.value = this
            }.build()
        }


        fun CollectorServiceOuterClass.NullableInt64.fromProto(): Long?
        {
            if (this.`null`)
                return null
            else
                return this.value
        }

        fun Long?.toProto(): CollectorServiceOuterClass.NullableInt64
        {
            return CollectorServiceOuterClass.NullableInt64.newBuilder().also{
                if(this == null)
                    it.`null` = true
                else
                    it.value = this
            }.build()
        }


        // Joda validates the fields, so a wrapper with a clear flag but a default Date (month 0,
        // day 0) throws instead of returning null.
        fun CollectorServiceOuterClass.NullableDate.fromProto(): LocalDate?
        {
            if (this.`null`)
                return null
            else
                return LocalDate(this.value.year,this.value.month,this.value.day)
        }

        fun LocalDate?.toProto(): CollectorServiceOuterClass.NullableDate
        {
            return CollectorServiceOuterClass.NullableDate.newBuilder().also{
                if(this == null)
                    it.`null` = true
                else
                    it.value = this.toDateProto()
            }.build()
        }

        // monthOfYear runs 1 to 12 and dayOfMonth starts at 1, the same ranges the LocalDate
        // constructor in fromProto expects, so a date survives the round trip.
        fun LocalDate.toDateProto(): CollectorServiceOuterClass.Date
        {
            return CollectorServiceOuterClass.Date.newBuilder().also {
                it.year = this.year
                it.month = this.monthOfYear
                it.day = this.dayOfMonth
            }.build()
        }



        // Returns null when the flag is set, when neither date nor time is present, or when the
        // year is 0. This makes a default DateTime message read as no value instead of throwing on
        // month 0. Otherwise year 5, month 3, day 1 with 10:20:30 becomes that LocalDateTime.
        fun CollectorServiceOuterClass.NullableDateTime.fromProto(): LocalDateTime?
        {
            var res: LocalDateTime? = null
            if(!this.`null` && this.value != null && (this.value.date != null || this.value.time != null) && this.value.date.year != 0)
                res =  LocalDateTime(this.value.date.year,this.value.date.month,this.value.date.day,this.value.time.hour,
                    this.value.time.minute,this.value.time.second)

            return res
        }

        // There is no flag or year check here, so a default message reaches the Joda constructor
        // with month 0 and throws.
        fun CollectorServiceOuterClass.DateTime.fromProto(): LocalDateTime
        {
            return LocalDateTime(this.date.year,this.date.month,this.date.day,this.time.hour,
                this.time.minute,this.time.second)
        }

        fun CollectorServiceOuterClass.Date.fromProto(): LocalDate
        {
            return LocalDate(this.year,this.month,this.day)
        }

        fun LocalDateTime?.toProto(): CollectorServiceOuterClass.NullableDateTime
        {
            return CollectorServiceOuterClass.NullableDateTime.newBuilder().also{
                if(this == null)
                    it.`null` = true
                else
                    it.value = this.toDateTimeProto()
            }.build()
        }

        // Carries date and time as separate messages. Milliseconds are dropped, so 10:20:30.500
        // comes back as 10:20:30.
        fun LocalDateTime.toDateTimeProto(): CollectorServiceOuterClass.DateTime
        {
            return CollectorServiceOuterClass.DateTime.newBuilder().also{
                it.date = this.toLocalDate().toDateProto()
                it.time = this.toLocalTime().toProto()
            }.build()
        }

        // Only hour, minute and second are written, the same fields the LocalDateTime constructors
        // in the fromProto methods read back.
        fun LocalTime.toProto(): CollectorServiceOuterClass.Time
        {
            return CollectorServiceOuterClass.Time.newBuilder().also {
                it.hour = this.hourOfDay
                it.minute = this.minuteOfHour
                it.second = this.secondOfMinute
            }.build()
        }


        fun CollectorServiceOuterClass.NullableString.fromProto(): String?
        {
            if (this.`null`)
                return null
            else
                return this.value
        }

        fun String?.toProto(): CollectorServiceOuterClass.NullableString
        {
            return CollectorServiceOuterClass.NullableString.newBuilder().also {
                if (this == null)
                    it.`null` = true
                else
                    it.value = this
            }.build()
        }

        fun Float?.toProto(): CollectorServiceOuterClass.NullableFloat
        {
            return CollectorServiceOuterClass.NullableFloat.newBuilder().also {
                if (this == null)
                    it.`null` = true
                else
                    it.value = this
            }.build()
        }

        fun CollectorServiceOuterClass.NullableDouble.fromProto(): Double?
        {
            if (this.`null`)
                return null
            else
                return this.value
        }



        fun CollectorServiceOuterClass.NullableBool.fromProto(): Boolean?
        {
            if (this.`null`)
                return null
            else
                return this.value
        }


        fun Double?.toProto(): CollectorServiceOuterClass.NullableDouble
        {
            return CollectorServiceOuterClass.NullableDouble.newBuilder().also {
                if (this == null)
                    it.`null` = true
                else
                    it.value = this
            }.build()
        }

        // Keeps null apart from false: null sets only the flag, while false is stored as the value
        // with the flag clear, and fromProto returns them apart.
        fun Boolean?.toProto(): CollectorServiceOuterClass.NullableBool
        {
            return CollectorServiceOuterClass.NullableBool.newBuilder().also {
                if (this == null)
                    it.`null` = true
                else
                    it.value = this
            }.build()
        }


        // The same conversions called as HuxleyConversionHelper.fromProto(x) / toProto(x).
        @JvmName("fromProtoNullableFloat") fun fromProto(value: CollectorServiceOuterClass.NullableFloat): Float? = value.fromProto()
        // Each plain overload has its own JvmName because it would otherwise compile to the same
        // JVM signature as the extension it wraps. value.fromProto() calls that extension, since
        // the plain overload needs an argument.
        @JvmName("fromProtoNullableInt32") fun fromProto(value: CollectorServiceOuterClass.NullableInt32): Int? = value.fromProto()
        @JvmName("fromProtoNullableInt64") fun fromProto(value: CollectorServiceOuterClass.NullableInt64): Long? = value.fromProto()
        @JvmName("fromProtoNullableDate") fun fromProto(value: CollectorServiceOuterClass.NullableDate): LocalDate? = value.fromProto()
        @JvmName("fromProtoNullableDateTime") fun fromProto(value: CollectorServiceOuterClass.NullableDateTime): LocalDateTime? = value.fromProto()
        @JvmName("fromProtoDateTime") fun fromProto(value: CollectorServiceOuterClass.DateTime): LocalDateTime = value.fromProto()
        @JvmName("fromProtoDate") fun fromProto(value: CollectorServiceOuterClass.Date): LocalDate = value.fromProto()
        @JvmName("fromProtoNullableString") fun fromProto(value: CollectorServiceOuterClass.NullableString): String? = value.fromProto()
        @JvmName("fromProtoNullableDouble") fun fromProto(value: CollectorServiceOuterClass.NullableDouble): Double? = value.fromProto()
        @JvmName("fromProtoNullableBool") fun fromProto(value: CollectorServiceOuterClass.NullableBool): Boolean? = value.fromProto()
        @JvmName("toProtoInt") fun toProto(value: Int?): CollectorServiceOuterClass.NullableInt32 = value.toProto()
        @JvmName("toProtoLong") fun toProto(value: Long?): CollectorServiceOuterClass.NullableInt64 = value.toProto()
        @JvmName("toProtoLocalDate") fun toProto(value: LocalDate?): CollectorServiceOuterClass.NullableDate = value.toProto()
        @JvmName("toProtoLocalDateTime") fun toProto(value: LocalDateTime?): CollectorServiceOuterClass.NullableDateTime = value.toProto()
        // LocalTime is not nullable here, so this returns a bare Time message with no flag.
        @JvmName("toProtoLocalTime") fun toProto(value: LocalTime): CollectorServiceOuterClass.Time = value.toProto()
        @JvmName("toProtoString") fun toProto(value: String?): CollectorServiceOuterClass.NullableString = value.toProto()
        @JvmName("toProtoFloat") fun toProto(value: Float?): CollectorServiceOuterClass.NullableFloat = value.toProto()
        @JvmName("toProtoDouble") fun toProto(value: Double?): CollectorServiceOuterClass.NullableDouble = value.toProto()
        @JvmName("toProtoBoolean") fun toProto(value: Boolean?): CollectorServiceOuterClass.NullableBool = value.toProto()
        @JvmName("toDateProtoOf") fun toDateProto(value: LocalDate): CollectorServiceOuterClass.Date = value.toDateProto()
        @JvmName("toDateTimeProtoOf") fun toDateTimeProto(value: LocalDateTime): CollectorServiceOuterClass.DateTime = value.toDateTimeProto()

    }
}
//endregion
