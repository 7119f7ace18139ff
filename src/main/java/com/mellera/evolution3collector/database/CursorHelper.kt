/*
 * Gives typed access to the columns of a query result, where each column is named by its table
 * alias and its column name. Each reader first finds the column index through one private lookup,
 * which prefers a caller-supplied map. It then converts the raw value: numbers are read directly,
 * dates and times are parsed from text or seconds, and structured values are decoded from JSON
 * with a shared Json instance unless the caller passes its own. Code that stores these columns
 * must write values in the shapes these readers expect. The Cursor extension functions at the end
 * forward to the same readers.
 */
package com.mellera.evolution3collector.database

import android.database.Cursor
import com.mellera.evolution3collector.classes.Address
import com.mellera.evolution3collector.classes.Area
import com.mellera.evolution3collector.classes.AreaGroup
import com.mellera.evolution3collector.classes.Label
import com.mellera.evolution3collector.classes.MultiLanguageString
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.WasteType
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.json.Json
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime

/**
 * Reads values from a cursor by table alias and column name ("[tableName]-[columnName]", see
 * DataBaseLogic.getResultColumnWithAlias). A column index map, when given, is used instead of a lookup.
 * The "Explicit" readers read the column as the named type; the "OrNull" readers give null for a
 * NULL column.
 */
class CursorHelper {
    companion object {
        /**
         * This shared decoder is used by every JSON reader that is not given its own Json.
         * allowStructuredMapKeys is set the same way as in Label.toJSONString.
         */
        private val json = Json { allowStructuredMapKeys = true }

        /**
         * The map is checked first. If the alias is not in the map, getColumnIndexOrThrow is used
         * instead, and it throws IllegalArgumentException if the cursor has no such column. A map
         * filled once from the cursor's columns avoids a name search for every row.
         */
        private fun index(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>?): Int {
            val alias = DataBaseLogic.getResultColumnWithAlias(tableName, columnName)
            return columnIndexMap?.get(alias) ?: cursor.getColumnIndexOrThrow(alias)
        }

        /**
         * Every text-based reader gets its value through this method, so a NULL column becomes
         * null here before any parsing or JSON decoding.
         */
        private fun stringOrNull(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>?): String? {
            val i = index(cursor, tableName, columnName, columnIndexMap)
            return if (cursor.isNull(i)) null else cursor.getString(i)
        }

        /**
         * There is no NULL check here, unlike getLongOrNullExplicit. What a NULL column yields
         * depends on the Cursor implementation.
         */
        fun getLongExplicit(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): Long =
            cursor.getLong(index(cursor, tableName, columnName, columnIndexMap))

        /**
         * The index is looked up once and used both for the NULL test and for the read.
         */
        fun getLongOrNullExplicit(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): Long? {
            val i = index(cursor, tableName, columnName, columnIndexMap)
            return if (cursor.isNull(i)) null else cursor.getLong(i)
        }

        /**
         * Works like getLongExplicit but reads the column as a 32-bit Int. getBooleanExplicit
         * relies on this method.
         */
        fun getIntExplicit(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): Int =
            cursor.getInt(index(cursor, tableName, columnName, columnIndexMap))

        fun getIntOrNullExplicit(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): Int? {
            val i = index(cursor, tableName, columnName, columnIndexMap)
            return if (cursor.isNull(i)) null else cursor.getInt(i)
        }

        /**
         * Has no NULL check. Use getFloatOrNullExplicit when the column may be NULL.
         */
        fun getFloatExplicit(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): Float =
            cursor.getFloat(index(cursor, tableName, columnName, columnIndexMap))

        fun getFloatOrNullExplicit(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): Float? {
            val i = index(cursor, tableName, columnName, columnIndexMap)
            return if (cursor.isNull(i)) null else cursor.getFloat(i)
        }

        /** Booleans are stored as 1 or 0. */
        fun getBooleanExplicit(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): Boolean =
            getIntExplicit(cursor, tableName, columnName, columnIndexMap) != 0

        fun getStringOrNullExplicit(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): String? =
            stringOrNull(cursor, tableName, columnName, columnIndexMap)

        /** Dates and date-times are stored with their default toString (ISO). */
        fun getLocalDate(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): LocalDate =
            LocalDate.parse(stringOrNull(cursor, tableName, columnName, columnIndexMap))

        /**
         * Both a NULL column and the stored text "null" give null. Any other text must be an ISO
         * date, or LocalDate.parse throws.
         */
        fun getLocalDateOrNull(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): LocalDate? =
            stringOrNull(cursor, tableName, columnName, columnIndexMap)?.takeIf { it != "null" }?.let { LocalDate.parse(it) }

        /**
         * Unlike getLocalDateTimeOrNull, this method has no null branch and expects the column to
         * hold date-time text.
         */
        fun getLocalDateTime(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): LocalDateTime =
            LocalDateTime.parse(stringOrNull(cursor, tableName, columnName, columnIndexMap))

        /**
         * Only a NULL column gives null here. The text "null" is passed to the parser, unlike in
         * getLocalDateOrNull.
         */
        fun getLocalDateTimeOrNull(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): LocalDateTime? =
            stringOrNull(cursor, tableName, columnName, columnIndexMap)?.let { LocalDateTime.parse(it) }

        /** Times are stored as seconds of the day (Helpers.totalSeconds). */
        fun getLocalTime(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): LocalTime =
            Helpers.toLocalTime(getLongExplicit(cursor, tableName, columnName, columnIndexMap))

        /** Multi-language strings are stored as JSON (MultiLanguageString.writeToDatabase). */
        fun getMultiLanguageString(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null, inputJson: Json? = null): MultiLanguageString? =
            stringOrNull(cursor, tableName, columnName, columnIndexMap)?.let { (inputJson ?: json).decodeFromString(MultiLanguageString.serializer(), it) }

        /**
         * A NULL column gives an empty list rather than null, unlike the other list readers in
         * this class.
         */
        fun getMultiLanguageStrings(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): List<MultiLanguageString> =
            stringOrNull(cursor, tableName, columnName, columnIndexMap)?.let { json.decodeFromString<List<MultiLanguageString>>(it) } ?: listOf()

        /** A position is read from its latitude and longitude columns and an optional speed column. */
        fun getPositionOrNull(cursor: Cursor, tableName: String, latitudeColumn: String, longitudeColumn: String, speedColumn: String? = null, columnIndexMap: Map<String, Int>? = null): Position? {
            // Both indexes are looked up before the NULL test, so a missing column throws even for
            // a row whose coordinates are NULL.
            val latitudeIndex = index(cursor, tableName, latitudeColumn, columnIndexMap)
            val longitudeIndex = index(cursor, tableName, longitudeColumn, columnIndexMap)
            // A NULL in either coordinate drops the whole position. Speed is optional and may be
            // NULL on its own.
            if (cursor.isNull(latitudeIndex) || cursor.isNull(longitudeIndex)) return null
            val latitude = cursor.getDouble(latitudeIndex)
            val longitude = cursor.getDouble(longitudeIndex)
            // With no speed column given, or with a NULL value in it, the position gets a null
            // speed.
            val speed = speedColumn?.let { getFloatOrNullExplicit(cursor, tableName, it, columnIndexMap) }
            return Position(latitude, longitude, speed)
        }

        /**
         * Throws a NullPointerException through !! when either coordinate is NULL. Use
         * getPositionOrNull for optional positions.
         */
        fun getPosition(cursor: Cursor, tableName: String, latitudeColumn: String, longitudeColumn: String, speedColumn: String? = null, columnIndexMap: Map<String, Int>? = null): Position =
            getPositionOrNull(cursor, tableName, latitudeColumn, longitudeColumn, speedColumn, columnIndexMap)!!

        /** Addresses are stored as JSON (Address.toJSON). */
        fun getAddress(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): Address? =
            Address.fromJson(stringOrNull(cursor, tableName, columnName, columnIndexMap))

        /** An area is stored as its ID and JSON name, and its group's ID and JSON name. */
        fun getArea(cursor: Cursor, tableName: String, idColumn: String, nameColumn: String, groupIdColumn: String, groupNameColumn: String, inputJson: Json? = null, columnIndexMap: Map<String, Int>? = null): Area =
            Area(
                getLongExplicit(cursor, tableName, idColumn, columnIndexMap),
                getMultiLanguageString(cursor, tableName, nameColumn, columnIndexMap, inputJson)!!,
                AreaGroup(
                    getLongExplicit(cursor, tableName, groupIdColumn, columnIndexMap),
                    getMultiLanguageString(cursor, tableName, groupNameColumn, columnIndexMap, inputJson)!!
                )
            )

        /** Lists are stored as JSON arrays. */
        fun getMutableListLong(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): MutableList<Long>? =
            stringOrNull(cursor, tableName, columnName, columnIndexMap)?.let { json.decodeFromString<List<Long>>(it).toMutableList() }

        /**
         * Decodes the JSON array the same way as getMutableListLong. The result is a new mutable
         * list, and a NULL column gives null.
         */
        fun getMutableListInt(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): MutableList<Int>? =
            stringOrNull(cursor, tableName, columnName, columnIndexMap)?.let { json.decodeFromString<List<Int>>(it).toMutableList() }

        /**
         * A stored value that is not a JSON array of numbers makes decodeFromString throw a
         * kotlinx.serialization exception.
         */
        fun getMutableListFloat(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): MutableList<Float>? =
            stringOrNull(cursor, tableName, columnName, columnIndexMap)?.let { json.decodeFromString<List<Float>>(it).toMutableList() }

        /**
         * Each element is decoded with WasteType's serializer from the shared Json instance, so
         * the stored JSON must match that class's fields.
         */
        fun getMutableListWasteType(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): MutableList<WasteType>? =
            stringOrNull(cursor, tableName, columnName, columnIndexMap)?.let { json.decodeFromString<List<WasteType>>(it).toMutableList() }

        /** Labels are stored as JSON (Label.toJSONString). */
        fun getLabels(cursor: Cursor, tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null): MutableList<Label>? =
            stringOrNull(cursor, tableName, columnName, columnIndexMap)?.let { json.decodeFromString<List<Label>>(it).toMutableList() }

        // The same readers with the cursor as receiver.
        @JvmName("getLongExplicitOf") fun Cursor.getLongExplicit(tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null) = getLongExplicit(this, tableName, columnName, columnIndexMap)
        @JvmName("getLongOrNullExplicitOf") fun Cursor.getLongOrNullExplicit(tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null) = getLongOrNullExplicit(this, tableName, columnName, columnIndexMap)
        @JvmName("getIntExplicitOf") fun Cursor.getIntExplicit(tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null) = getIntExplicit(this, tableName, columnName, columnIndexMap)
        @JvmName("getIntOrNullExplicitOf") fun Cursor.getIntOrNullExplicit(tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null) = getIntOrNullExplicit(this, tableName, columnName, columnIndexMap)
        /**
         * Forwards to getStringOrNullExplicit, so a NULL column gives null and any other value is
         * returned as text.
         */
        @JvmName("getStringOrNullExplicitOf") fun Cursor.getStringOrNullExplicit(tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null) = getStringOrNullExplicit(this, tableName, columnName, columnIndexMap)
        /**
         * Keeps the "null"-text handling of getLocalDateOrNull.
         */
        @JvmName("getLocalDateOrNullOf") fun Cursor.getLocalDateOrNull(tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null) = getLocalDateOrNull(this, tableName, columnName, columnIndexMap)
        /**
         * No OrNull form of this extension exists, so a NULL column goes to the parser.
         */
        @JvmName("getLocalDateTimeOf") fun Cursor.getLocalDateTime(tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null) = getLocalDateTime(this, tableName, columnName, columnIndexMap)
        /**
         * Converts the stored seconds of the day through Helpers.toLocalTime, as getLocalTime
         * does.
         */
        @JvmName("getLocalTimeOf") fun Cursor.getLocalTime(tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null) = getLocalTime(this, tableName, columnName, columnIndexMap)
        /**
         * This form takes no Json argument, so it always decodes with the shared instance.
         */
        @JvmName("getMultiLanguageStringOf") fun Cursor.getMultiLanguageString(tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null) = getMultiLanguageString(this, tableName, columnName, columnIndexMap)
        /**
         * Unlike most extensions here, this one takes no column index map, so every column is
         * found by name.
         */
        @JvmName("getPositionOf") fun Cursor.getPosition(tableName: String, latitudeColumn: String, longitudeColumn: String, speedColumn: String? = null) = getPosition(this, tableName, latitudeColumn, longitudeColumn, speedColumn)
        @JvmName("getAddressOf") fun Cursor.getAddress(tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null) = getAddress(this, tableName, columnName, columnIndexMap)
        /**
         * Takes neither a column index map nor more than the one optional Json. All four columns
         * are found by name.
         */
        @JvmName("getAreaOf") fun Cursor.getArea(tableName: String, idColumn: String, nameColumn: String, groupIdColumn: String, groupNameColumn: String, inputJson: Json? = null) = getArea(this, tableName, idColumn, nameColumn, groupIdColumn, groupNameColumn, inputJson)
        /**
         * Returns null for a NULL column, as the static reader does.
         */
        @JvmName("getMutableListLongOf") fun Cursor.getMutableListLong(tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null) = getMutableListLong(this, tableName, columnName, columnIndexMap)
        @JvmName("getMutableListWasteTypeOf") fun Cursor.getMutableListWasteType(tableName: String, columnName: String, columnIndexMap: Map<String, Int>? = null) = getMutableListWasteType(this, tableName, columnName, columnIndexMap)
    }
}
