package com.mellera.evolution3collector.adapters

import android.content.Context
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.ColumnInterface
import com.mellera.evolution3collector.classes.ListRowInterface

object ColumnInterfaceValues {
    fun ColumnInterface.getColumnInterfaceValue(row: ListRowInterface,context: Context):
            String {
        // Lazily matches everything up to the first digit or the end. For example, "Glass 12"
        // gives "Glass".
        val regex = Regex("^(.*?)(?=\\d|\$)")
        val text: String?
        // keep only the text before the first digit
        if (this.columnID == 8) {
            val value = this.getValue(row)
            // take the leading part, or the whole trimmed value if there is none
            val extract = regex.find(value ?: "", 0)?.value?.trim()
            text = if (extract.isNullOrEmpty()) value?.trim() else extract
        }
        else {
            text = this.getValue(row)?.trim()
        }
        // A null or blank result falls back to the misc string.
        return if (text.isNullOrEmpty()) context.getString(R.string.misc) else text
    }
}
