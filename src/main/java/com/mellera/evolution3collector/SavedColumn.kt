/*
 * Pairs a column with a float weight and turns lists of these pairs into JSON text and back. Both
 * companion functions build a Json format around ColumnInterface.module so the column field can be
 * serialized through that module. The locked flag is read from the column itself rather than
 * stored.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.ColumnInterface
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

@Serializable
class SavedColumn(public var column: ColumnInterface, public var weight: Float) {
    companion object {
        fun serializeColumns(columns: List<SavedColumn>): String {
            val format =
                Json { allowStructuredMapKeys = true; serializersModule = ColumnInterface.module }
            return format.encodeToString(ListSerializer(SavedColumn.serializer()), columns)
        }

        fun deserializeColumns(value: String?): List<SavedColumn>? {
            // A null input returns null without parsing; the JSON text null also decodes to null
            // because the list serializer is made nullable.
            if (value == null) return null
            val format = Json {
                allowStructuredMapKeys = true;
                // Ignoring unknown keys lets stored JSON that carries extra fields still decode.
                ignoreUnknownKeys = true;
                encodeDefaults = true; serializersModule = ColumnInterface.module
            }
            return format.decodeFromString(ListSerializer(SavedColumn.serializer()).nullable, value)
        }
    }

    /**
     * Computed on every read, so it always follows the column's current lock status.
     */
    val locked: Boolean get() = column.lockStatus
}
