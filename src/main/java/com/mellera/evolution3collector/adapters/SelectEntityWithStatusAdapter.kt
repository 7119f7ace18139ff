/*
 * Shows a list of entities with a status colour and a second text line, and lets the user toggle
 * rows on and off. Tapping a row flips its index in selectedRows, redraws that row and then
 * reports the entity to itemClicked. Callers can replace, extend or clear the selection, and can
 * turn tapping off.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.databinding.SelectEntityWithStatusListAdapterBinding

/**
 * Like SelectEntityAdapter, with a status indicator and a second text line per row. The selection
 * is kept as indices into entities, in the order they were added.
 */
class SelectEntityWithStatusAdapter(
    val entities: List<SelectEntityWithStatus>,
    val context: Context,
    private val itemClicked: (SelectEntityWithStatus) -> Unit
) : RecyclerView.Adapter<SelectEntityWithStatusAdapter.ViewHolder>() {

    class ViewHolder(val binding: SelectEntityWithStatusListAdapterBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Indices into entities in the order they were selected. A tap removes an index that is
     * present and appends one that is not.
     */
    private val selectedRows = mutableListOf<Int>()
    private var clickEnabled = true

    val selectedIndexes: List<Int>
        get() = selectedRows.toList()

    /**
     * Indices are resolved against entities when this is read, so the list follows the current
     * selection order.
     */
    val selectedItems: List<SelectEntityWithStatus>
        get() = selectedRows.map { entities[it] }

    fun setSelectedIndexes(indexes: List<Int>) {
        selectedRows.clear()
        selectedRows.addAll(indexes)
        notifyDataSetChanged()
    }

    fun addSelectedIndexes(indexes: List<Int>) {
        // Indices already selected are skipped, so earlier selections keep their place at the
        // front.
        selectedRows.addAll(indexes.filter { it !in selectedRows })
        notifyDataSetChanged()
    }

    /**
     * With notify false, rows on screen keep their selected colour until they are bound again.
     */
    fun clearSelection(notify: Boolean) {
        selectedRows.clear()
        if (notify) notifyDataSetChanged()
    }

    fun setClickEnabled(enabled: Boolean) {
        // While false, taps neither change the selection nor call itemClicked.
        clickEnabled = enabled
    }

    override fun getItemCount(): Int = entities.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(SelectEntityWithStatusListAdapterBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = entities[position]
        holder.binding.value.text = entity.value
        holder.binding.optionalValue.text = entity.optionalValue
        // Status values with no entry in SimpleRowViewHolder.statusColorMap fall back to
        // greyScale6, the same colour as an unselected row.
        holder.binding.status.setBackgroundColor(context.getColor(SimpleRowViewHolder.statusColorMap[entity.status] ?: R.color.greyScale6))
        holder.binding.listItem.setBackgroundColor(
            context.getColor(if (selectedRows.contains(position)) R.color.greyScale4 else R.color.greyScale6)
        )
        holder.binding.listItem.setOnClickListener {
            if (!clickEnabled) return@setOnClickListener
            // The position is read at tap time rather than taken from the bound position, which
            // can be stale after rows move.
            val index = holder.adapterPosition
            if (!selectedRows.remove(index)) selectedRows.add(index)
            notifyItemChanged(index)
            itemClicked(entities[index])
        }
    }
}
