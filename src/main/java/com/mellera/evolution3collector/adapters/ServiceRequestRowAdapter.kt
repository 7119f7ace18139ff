/*
 * Shows service requests as rows of nine text cells, colours each row by selection and request
 * state, and lets taps toggle a selection held by service dbid. setItems, addItem, updateItem and
 * removeItem keep items and selected consistent: the selection only holds dbids of current rows,
 * and updateItem can swap in the newer Service object. Rows whose service has no dbid are shown
 * but can never be selected. getSelectedItems returns a copy in the order the services were
 * selected.
 */
package com.mellera.evolution3collector.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.ColumnAddress
import com.mellera.evolution3collector.classes.ColumnBinAmount
import com.mellera.evolution3collector.classes.ColumnBinSize
import com.mellera.evolution3collector.classes.ColumnBinType
import com.mellera.evolution3collector.classes.ColumnInterface
import com.mellera.evolution3collector.classes.ColumnOneTime
import com.mellera.evolution3collector.classes.ColumnPrimaryCustomer
import com.mellera.evolution3collector.classes.ColumnProductNumber
import com.mellera.evolution3collector.classes.ColumnServiceDescription
import com.mellera.evolution3collector.classes.ColumnWasteType
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.ServiceRequestState

/**
 * Rows of the service request list. A tap toggles the row's selection, which is keyed by the
 * service's dbid. The row colour shows selection, a pending answer or the request state; the
 * priority indicator shows high-priority requests.
 */
class ServiceRequestRowAdapter(val context: FragmentActivity) : RecyclerView.Adapter<ServiceRequestRowViewHolder>() {

    /**
     * One column per cell, column1 to column9 in this order.
     */
    private val columns: List<ColumnInterface> = listOf(
        ColumnServiceDescription(), ColumnAddress(), ColumnPrimaryCustomer(), ColumnProductNumber(),
        ColumnWasteType(), ColumnBinType(), ColumnBinSize(), ColumnBinAmount(), ColumnOneTime()
    )

    /**
     * Holds its own copy of the list passed to setItems, so later changes to the caller's list do
     * not reach the adapter.
     */
    private var items: MutableList<Service> = mutableListOf()
    /**
     * Linked map, so the selection keeps the order in which services were selected.
     */
    private val selected = linkedMapOf<Long, Service>()

    fun setItems(services: MutableList<Service>) {
        items = services.toMutableList()
        // Selected dbids that are no longer in the new list are dropped. Entries that remain keep
        // the Service object stored when they were selected.
        selected.keys.retainAll(items.mapNotNull { it.dbid }.toSet())
        notifyDataSetChanged()
    }

    fun addItem(service: Service) {
        // No check for an existing row with the same service, so calling this twice adds two rows.
        items.add(service)
        notifyItemInserted(items.size - 1)
    }

    /**
     * Replaces the row with the same dbid; deselect also drops it from the selection.
     */
    fun updateItem(service: Service, deselect: Boolean = false) {
        val index = items.indexOfFirst { it.dbid == service.dbid }
        if (index < 0) return
        items[index] = service
        // A service without a dbid changes the row but never the selection. Without deselect, a
        // selected entry is replaced so getSelectedItems returns the newer service.
        service.dbid?.let { if (deselect) selected.remove(it) else if (selected.containsKey(it)) selected[it] = service }
        notifyItemChanged(index)
    }

    /**
     * Removes the row of the service with this server id.
     */
    fun removeItem(id: Long) {
        // Matches on id, unlike updateItem, which matches on dbid.
        val index = items.indexOfFirst { it.id == id }
        if (index < 0) return
        items.removeAt(index).dbid?.let { selected.remove(it) }
        notifyItemRemoved(index)
    }

    fun getSelectedItems(): Map<Long, Service> = selected.toMap()

    fun selectAll() {
        // Services without a dbid are skipped. Services already selected are overwritten with the
        // current object but keep their place in the order.
        items.forEach { service -> service.dbid?.let { selected[it] = service } }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceRequestRowViewHolder {
        return ServiceRequestRowViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_service_request, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ServiceRequestRowViewHolder, position: Int) {
        val service = items[position]
        val cells = listOf(
            holder.column1, holder.column2, holder.column3, holder.column4, holder.column5,
            holder.column6, holder.column7, holder.column8, holder.column9
        )
        // Cells and columns are paired by index, so a column that returns null shows an empty
        // cell.
        cells.forEachIndexed { index, cell -> cell.text = columns[index].getValue(service) ?: "" }

        val request = service.serviceRequest
        holder.priorityIndicator.visibility = if (request?.isHighPriority == true) View.VISIBLE else View.INVISIBLE
        // The first matching case wins. A selected row is purple even when its request is pending
        // or accepted, and a pending request is grey whatever its state.
        val color = when {
            service.dbid?.let { selected.containsKey(it) } == true -> R.color.light_purple
            request?.pending == true -> R.color.greyScale4
            request?.state == ServiceRequestState.ACCEPTED -> R.color.light_green
            request?.state == ServiceRequestState.LOCAL_DENIED || request?.state == ServiceRequestState.LOCAL_TIME_OUT -> R.color.light_red
            else -> R.color.greyScale6
        }
        holder.view.setBackgroundColor(context.getColor(color))

        holder.view.setOnClickListener {
            // Reads the row at tap time and ignores a tap when the holder is no longer bound to a
            // position.
            val current = items.getOrNull(holder.adapterPosition) ?: return@setOnClickListener
            val dbid = current.dbid ?: return@setOnClickListener
            // remove returns null when the dbid was not selected, so the same tap either drops the
            // entry or adds it.
            if (selected.remove(dbid) == null) selected[dbid] = current
            notifyItemChanged(holder.adapterPosition)
        }
    }
}
