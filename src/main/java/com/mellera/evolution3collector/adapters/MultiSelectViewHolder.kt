/*
 * Holds the single label view that MultiSelectAdapter fills with each item's display text.
 */
package com.mellera.evolution3collector.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R

class MultiSelectViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val displayText: TextView = view.findViewById(R.id.DisplayText)
}
