/*
 * Converts a hardware module between a database row, ContentValues for insert or update, and the
 * id and text shown by the multi-select adapter, and can be passed as a Parcelable or serialized.
 * The cursor constructor decodes the type from its stored ordinal, and the write methods store
 * Type.ordinal, so database rows depend on the enum's entry order.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.SerialName
import android.content.ContentValues
import android.database.Cursor
import android.os.Parcelable
import com.mellera.evolution3collector.adapters.MultiSelectAdapterInterface
import com.mellera.evolution3collector.database.CursorHelper
import com.mellera.evolution3collector.database.DataBaseLogic
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
class HardwareModule(@SerialName("DbId") var dbId:Long?, @SerialName("Name") var name:String, @SerialName("ModuleNr") var moduleNr:Int, var Type:HardwareModuleType = HardwareModuleType.HELIOS):MultiSelectAdapterInterface<Long>, Parcelable
{
    // Each column is looked up under the alias built from tableName and its name, and
    // getColumnIndexOrThrow throws if the cursor lacks that column.
    constructor(cursor:Cursor, tableName:String = "hardware_module") : this(
        CursorHelper.getLongExplicit(cursor, tableName, "id"),
        cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "module_name"))),
        cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "module_number"))),
        HardwareModuleType.fromOrdinal(cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "module_type")))))

    fun getDataBaseInsertValues():ContentValues
    {
        val contentValues = ContentValues()
        // The id is written only for inserts, and a null dbId is put as null.
        contentValues.put("id", dbId)
        contentValues.put("module_name", name)
        contentValues.put("module_number", moduleNr)
        contentValues.put("module_type", Type.ordinal)
        return contentValues
    }

    // The id is left out, so an update never rewrites the row key.
    fun getDataBaseUpdateValues():ContentValues
    {
        val contentValues = ContentValues()
        contentValues.put("module_name", name)
        contentValues.put("module_number", moduleNr)
        contentValues.put("module_type", Type.ordinal)
        return contentValues
    }

    // -1 when no database id is set
    override val identifier: Long get() {
        return if(dbId == null) -1 else dbId!!
    }

    override val displayText: String get() {
        return name
    }

    override fun describeContents(): Int
    {
        return 0
    }
}
