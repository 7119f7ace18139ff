package com.mellera.evolution3collector.classes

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
class HardwareModule(var DbId:Long?, var Name:String, var ModuleNr:Int, var Type:HardwareModuleType = HardwareModuleType.HELIOS):MultiSelectAdapterInterface<Long>, Parcelable
{
    // Columns are looked up under the alias built from tableName, so joined queries can pass their
    // own table name. A missing column throws rather than yielding a default.
    constructor(cursor:Cursor, tableName:String = "hardware_module") : this(
        CursorHelper.getLongExplicit(cursor, tableName, "id"),
        cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "module_name"))),
        cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "module_number"))),
        HardwareModuleType.fromOrdinal(cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "module_type")))))

    fun getDataBaseInsertValues():ContentValues
    {
        val contentValues = ContentValues()
        contentValues.put("id", DbId)
        contentValues.put("module_name", Name)
        contentValues.put("module_number", ModuleNr)
        // Type is stored as its ordinal, so the order of HardwareModuleType entries must stay
        // fixed.
        contentValues.put("module_type", Type.ordinal)
        return contentValues
    }

    // Same as the insert values but without id, so an update never rewrites the row key.
    fun getDataBaseUpdateValues():ContentValues
    {
        val contentValues = ContentValues()
        contentValues.put("module_name", Name)
        contentValues.put("module_number", ModuleNr)
        contentValues.put("module_type", Type.ordinal)
        return contentValues
    }

    // -1 when no database id is set
    override fun getIdentifier():Long
    {
        return if(DbId == null) -1 else DbId!!
    }

    override fun getDisplayText():String
    {
        return Name
    }

    override fun describeContents(): Int
    {
        return 0
    }
}
