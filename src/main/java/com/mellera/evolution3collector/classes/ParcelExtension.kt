/*
 * Writes nullable primitives and strings to a Parcel as an int presence flag, 0 for null and 1 for
 * a value, followed by the value itself; each read function consumes the flag and then reads the
 * value only when the flag is 1. Reads and writes must be paired in the same order, since the
 * parcel holds no field names. The @JvmName helpers wrap the extensions as plain two-argument
 * functions, and the distinct names avoid a JVM signature clash with the extensions, which compile
 * to the same parameters.
 */
package com.mellera.evolution3collector.classes

import android.os.Parcel

class ParcelExtension {
    companion object {
        /**
         * Flag values written before each nullable field; readers test only for NOT_NULL.
         */
        private const val NULL: Int = 0
        private const val NOT_NULL: Int = 1
        // Long
        fun Parcel.writeNullableLong(value: Long?) {
            if (value == null) writeInt(NULL)
            else {
                writeInt(NOT_NULL)
                writeLong(value)
            }
        }
        /**
         * Any flag other than 1, not just 0, is read as null and consumes nothing more.
         */
        fun Parcel.readNullableLong(): Long? = when (readInt()) {
            NOT_NULL -> readLong()
            else -> null
        }
        /**
         * Exposed without the receiver form for callers that pass the parcel explicitly, such as
         * Java code.
         */
        @JvmName("writeNullableLongOf") fun writeNullableLong(parcel: Parcel, value: Long?) = parcel.writeNullableLong(value)
        @JvmName("readNullableLongOf") fun readNullableLong(parcel: Parcel): Long? = parcel.readNullableLong()
        // Int
        fun Parcel.writeNullableInt(value: Int?) {
            if (value == null) writeInt(NULL)
            else {
                writeInt(NOT_NULL)
                writeInt(value)
            }
        }
        fun Parcel.readNullableInt(): Int? = when (readInt()) {
            NOT_NULL -> readInt()
            else -> null
        }
        // Double
        fun Parcel.writeNullableDouble(value: Double?) {
            if (value == null) writeInt(NULL)
            else {
                writeInt(NOT_NULL)
                writeDouble(value)
            }
        }
        fun Parcel.readNullableDouble(): Double? = when (readInt()) {
            NOT_NULL -> readDouble()
            else -> null
        }
        // Boolean
        // Writes nothing to the parcel.
        fun Parcel.writeNullableBoolean() {
        }
        /**
         * Expects a flag and then a single byte, where 1 means true and any other byte false.
         */
        fun Parcel.readNullableBoolean(): Boolean? = when (readInt()) {
            NOT_NULL -> readByte() == 1.toByte()
            else -> null
        }
        // Float
        fun Parcel.writeNullableFloat(value: Float?) {
            if (value == null) writeInt(NULL)
            else {
                writeInt(NOT_NULL)
                writeFloat(value)
            }
        }
        fun Parcel.readNullableFloat(): Float? = when (readInt()) {
            NOT_NULL -> readFloat()
            else -> null
        }
        @JvmName("writeNullableFloatOf") fun writeNullableFloat(parcel: Parcel, value: Float?) = parcel.writeNullableFloat(value)
        @JvmName("readNullableFloatOf") fun readNullableFloat(parcel: Parcel): Float? = parcel.readNullableFloat()
        // String
        fun Parcel.writeNullableString(value: String?) {
            if (value == null) writeInt(NULL)
            else {
                writeInt(NOT_NULL)
                writeString(value)
            }
        }
        fun Parcel.readNullableString(): String? = when (readInt()) {
            NOT_NULL -> readString()
            else -> null
        }
        @JvmName("writeNullableStringOf") fun writeNullableString(parcel: Parcel, value: String?) = parcel.writeNullableString(value)
        @JvmName("readNullableStringOf") fun readNullableString(parcel: Parcel): String? = parcel.readNullableString()
    }
}
