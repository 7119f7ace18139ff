/*
 * Holds the definition of one dynamic field, taken from a server message or from a stored row.
 * getDataBaseInsertValues writes exactly the column names that the cursor constructor reads back.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.database.Cursor
import com.mellera.evolution3collector.database.CursorHelper

/**
 * Names the dynamic field at fieldIndex of one kind of object. classType: 0 = product,
 * 1 = product group, 2 = customer, 3 = service.
 */
class DynamicFieldsDefinition(
    val classType: Int,
    val fieldType: Int,
    val fieldIndex: Int,
    val name: MultiLanguageString
) {
    /**
     * The three integers are copied from the message as they are; only the name is wrapped in a
     * MultiLanguageString.
     */
    constructor(serverDefinition: CollectorServiceOuterClass.DynamicFieldDefinition) : this(
        serverDefinition.classType,
        serverDefinition.fieldType,
        serverDefinition.fieldIndex,
        MultiLanguageString(serverDefinition.name)
    )

    /**
     * The column names here are literal strings and must stay the same as those in
     * getDataBaseInsertValues. A NULL name column makes the !! throw a NullPointerException.
     */
    constructor(cursor: Cursor, tableName: String = "dynamic_field_definition") : this(
        CursorHelper.getIntExplicit(cursor, tableName, "class_type"),
        CursorHelper.getIntExplicit(cursor, tableName, "field_type"),
        CursorHelper.getIntExplicit(cursor, tableName, "field_index"),
        CursorHelper.getMultiLanguageString(cursor, tableName, "name")!!
    )

    fun getDataBaseInsertValues(): ContentValues {
        val values = ContentValues()
        values.put("class_type", classType)
        values.put("field_type", fieldType)
        values.put("field_index", fieldIndex)
        name.writeToDatabase(values, "name")
        return values
    }
}
