/*
 * Shows one running timer row per (inputID, Service) pair. Each row shows the service's address
 * from ColumnAddress and a Chronometer whose base comes from the matching registrations. A row
 * click is reported back through RowInterface.
 */
package com.mellera.evolution3collector.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.ColumnAddress
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.collectionPopups.inputFragments.TimerFunctions

class TimerRowAdapter(val fragment: RowInterface, val context: FragmentActivity, var rowData: List<Pair<Long, Service>>): RecyclerView.Adapter<TimerRowAdapter.ViewHolder>() {
    val addressColumn = ColumnAddress()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_row_timer, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int = rowData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemViewModel = rowData[position]
        // Keeps only registrations whose inputID equals this row's Long key. A null inputID counts
        // as no match through ?: false.
        val itemRegistrations = itemViewModel.second.registration.filter { registration ->
            registration.inputID?.equals(itemViewModel.first) ?: false }.toMutableList()
        holder.titleTextView.text = addressColumn.getValue(itemViewModel.second)
        // The Chronometer counts from this base, so the elapsed time reflects the registrations
        // and not when the row was bound.
        holder.valueTextView.base = TimerFunctions.getTimerBase(itemRegistrations)
        holder.valueTextView.start()
        holder.view.setOnClickListener {
            // The position is captured at bind time and sent as a one-element list with true.
            fragment.notifyRowStatusChanged(listOf(position), true)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val titleTextView: TextView = view.findViewById(R.id.address)

        val valueTextView: Chronometer = view.findViewById(R.id.timer)
    }
}
