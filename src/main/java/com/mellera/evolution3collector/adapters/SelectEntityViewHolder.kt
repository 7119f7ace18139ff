/*
 * Plain holder that exposes its root view as view.
 */
package com.mellera.evolution3collector.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SelectEntityViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

}
