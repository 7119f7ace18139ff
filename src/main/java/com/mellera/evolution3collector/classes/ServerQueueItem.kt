/*
 * Serializable entry in a queue of server messages, holding a numeric type code, a JSON payload
 * and an optional GUID. It is loaded from a database cursor and turned back into ContentValues for
 * inserts.
 */
package com.mellera.evolution3collector.classes

import android.content.ContentValues
import android.database.Cursor
import com.mellera.evolution3collector.database.CursorHelper
import java.io.Serializable

class ServerQueueItem(var databaseID: Long?, var type: Int, var jsonValue: String,var gUID: String? = null) : Serializable {
	/**
	 * Columns are read table-qualified, with the table name defaulting to server_queue; a null
	 * JSON_VALUE throws at the !! check.
	 */
	constructor(cursor: Cursor, tableName : String = "server_queue") : this(
            CursorHelper.getLongExplicit(cursor, tableName, "id"),
		CursorHelper.getIntExplicit(cursor, tableName, "type"),
		CursorHelper.getStringOrNullExplicit(cursor, tableName, "JSON_VALUE")!!,
            CursorHelper.getStringOrNullExplicit(cursor, tableName, "guid"))
	
	companion object {
		const val TYPE_ACCEPT_POLL = 2
		const val TYPE_REPORT_REGISTRATION = 3
		const val TYPE_REPORT_TEST_WEIGHING = 4
		const val TYPE_REPORT_UNLOAD = 5
		const val TYPE_CHANGE_POSITION = 6
        const val TYPE_MESSAGE_SEND = 7
        const val TYPE_MESSAGE_READ = 8
        const val TYPE_MESSAGE_ACK = 9
        const val TYPE_REPORT_REMOVE_DEVIATION = 10
		const val TYPE_SERVICE_REQUEST_RESPONSE = 11
		const val TYPE_SERVICE_REQUEST_VIEWED = 12
	}
	
	/**
	 * databaseID is not put, so the row id is left to the database.
	 */
	fun getDataBaseInsertValues(): ContentValues{
		val values = ContentValues()
		
		values.put("type", type)
		values.put("JSON_VALUE", jsonValue)
        // These column names match the ones read by the cursor constructor; a null gUID is stored
        // as null.
        values.put("guid", gUID)
		
		return values
	}
}
