/*
 * Holds the nine text columns and the priority indicator of one service request row, looking each
 * up once by id when the holder is built so binding code can reuse them.
 */
package com.mellera.evolution3collector.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R

class ServiceRequestRowViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val column1: AppCompatTextView = view.findViewById(R.id.column1)
    val column2: AppCompatTextView = view.findViewById(R.id.column2)
    val column3: AppCompatTextView = view.findViewById(R.id.column3)
    val column4: AppCompatTextView = view.findViewById(R.id.column4)
    val column5: AppCompatTextView = view.findViewById(R.id.column5)
    val column6: AppCompatTextView = view.findViewById(R.id.column6)
    val column7: AppCompatTextView = view.findViewById(R.id.column7)
    val column8: AppCompatTextView = view.findViewById(R.id.column8)
    val column9: AppCompatTextView = view.findViewById(R.id.column9)
    /**
     * Typed as a plain View, so callers can change generic properties such as background or
     * visibility without a cast.
     */
    val priorityIndicator: View = view.findViewById(R.id.priority_indicator)
}
