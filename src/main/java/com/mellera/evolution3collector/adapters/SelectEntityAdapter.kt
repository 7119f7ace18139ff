/*
 * Lists labelled entities and toggles a highlight on each tapped row. The set of selected adapter
 * positions can also be read or replaced from outside. A tap is ignored while clickEnabled is
 * false. Otherwise it flips the row's membership in selectedRows, rebinds that row and passes its
 * entity to itemClicked.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R

class SelectEntityAdapter(val entities: List<Pair<String, Any?>>, val context: Context, private val itemClicked: (Pair<String, Any?>) -> Unit) : RecyclerView.Adapter<SelectEntityViewHolder>() {

    /**
     * Holds positions into entities, not the entities, so the selection only stays valid while
     * entities keeps its order.
     */
    private val selectedRows = mutableListOf<Int>()
    var clickEnabled = true
    /**
     * Setting this replaces the whole selection and rebinds every row; reading it returns a copy.
     */
    var selectedIndexes: List<Int>
        get() =selectedRows.toList()
        set(value) {
            selectedRows.clear()
            selectedRows.addAll(value)
            notifyDataSetChanged()
        }

    val selectedItems: List<Pair<String,Any?>>
        get() = selectedRows.map {
            entities[it]
        }
    fun addSelectedIndex(index: Int) {
        // Adds without checking for an existing copy; a later tap's removeAll removes every copy,
        // so one tap still deselects the row.
        selectedRows.add(index)
        notifyItemChanged(index)
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectEntityViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.select_entity_list_adapter,
            parent, false
        )
        return SelectEntityViewHolder(view)
    }

    override fun onBindViewHolder(holder: SelectEntityViewHolder, position: Int) {
        val valueTextView: TextView = holder.itemView.findViewById(R.id.value)
        valueTextView.text = entities[position].first
        if(selectedRows.contains(holder.adapterPosition)){
            holder.view.findViewById<TextView>(R.id.value).setBackgroundColor(context.getColor(R.color.greyScale4))
        } else {
            holder.view.findViewById<TextView>(R.id.value).setBackgroundColor(context.getColor(R.color.greyScale6))
        }
        valueTextView.setOnClickListener {
            if(!clickEnabled){
                return@setOnClickListener
            }
            // removeAll returns false when the position was not selected, and only then is it
            // added, so each tap toggles the row. itemClicked runs for both selecting and
            // deselecting taps.
            if(!selectedRows.removeAll { it == holder.adapterPosition }){
                selectedRows.add(holder.adapterPosition)
            }
            notifyItemChanged(holder.adapterPosition)
            itemClicked(entities[holder.adapterPosition])
        }
    }

}
