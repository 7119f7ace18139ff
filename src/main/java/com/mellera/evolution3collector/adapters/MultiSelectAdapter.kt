/*
 * Shows a generic list in which each tap adds a row to the selection or removes it, and items
 * supply their label and identifier through MultiSelectAdapterInterface. The selection is stored
 * only as positions into `data`, so selectedItems and selectedItemIDs are rebuilt from `data` on
 * every read, in the order the rows were tapped. The selectionChanged callback receives the
 * current items after every tap, and setSelectedItems replaces the whole selection at once.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R

class MultiSelectAdapter<U,T : MultiSelectAdapterInterface<U>>(var context: Context, var data: List<T>, val selectionChanged: (List<T>) -> Unit): RecyclerView.Adapter<MultiSelectViewHolder>() {


    /**
     * Every position must be a valid index into data, because the getters below read data at each
     * one.
     */
    val selectedPositions: MutableList<Int> = ArrayList()

    val selectedItems: List<T>
        get() {
            val result = ArrayList<T>()

            for (i in selectedPositions) {
                result.add(data[i])
            }
            return result
        }

    val selectedItemIDs: List<U>
        get() {
            val result = ArrayList<U>()

            for (i in selectedPositions) {
                result.add(data[i].identifier)
            }
            return result
        }




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiSelectViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.multi_select_adapter_view,parent,false)
        return MultiSelectViewHolder(view)
    }

    override fun onBindViewHolder(holder: MultiSelectViewHolder, position: Int) {
        val item = data[holder.adapterPosition]
        holder.displayText.text = item.displayText

        if (this.selectedPositions.contains(holder.adapterPosition))
            holder.itemView.setBackgroundColor(context.getColor(R.color.yellow))
        else holder.itemView.setBackgroundColor(context.getColor(android.R.color.transparent))


        holder.itemView.setOnClickListener {
            if (this.selectedPositions.contains(holder.adapterPosition))
                // On a MutableList<Int>, remove takes the position as a value and not as an index,
                // so it removes that entry.
                this.selectedPositions.remove(holder.adapterPosition)
            else
                this.selectedPositions.add(holder.adapterPosition)

            selectionChanged(this.selectedItems)

            // Only the tapped row is repainted, since no other row's state changed.
            this.notifyItemChanged(holder.adapterPosition)
        }
    }

    /**
     * The list is cleared before the new positions are added, so it holds exactly itemPos,
     * including any duplicates in it.
     */
    fun setSelectedItems(itemPos: List<Int>) {
        selectedPositions.clear()
        selectedPositions.addAll(itemPos)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
