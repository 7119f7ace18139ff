/*
 * Backs a list in which the user toggles which dynamic functions are chosen. setItems must run
 * before the list is shown, because items is lateinit and getItemCount reads it. Chosen entries
 * are kept as positions in selectedItems. Binding shows a check mark for selected positions and a
 * disabled mark where enabled is false. Tapping an enabled row toggles its position, and
 * getSelectedItems maps the positions back to entries.
 */
package com.mellera.evolution3collector.adapters

import android.graphics.drawable.Icon
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.DynamicFunctionFavouriteDeviation
import com.mellera.evolution3collector.classes.DynamicFunctions

class DynamicFunctionSelectAdapter(val context: FragmentActivity) :
    RecyclerView.Adapter<DynamicFunctionSelectHolder>() {

    private lateinit var items: MutableList<DynamicFunctions>
    /**
     * Holds positions into items, not entries, so it stays correct only while items keeps its
     * order and length.
     */
    private var selectedItems: MutableList<Int> = mutableListOf()


    override fun onCreateViewHolder(parent: ViewGroup, position: Int): DynamicFunctionSelectHolder {
        // inflate the layout file
        val vh = DynamicFunctionSelectHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.dynamic_function_selector,
                parent, false
            ), context
        )
        return vh
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(vh: DynamicFunctionSelectHolder, position: Int) {
        vh.textView.text = items[position].getDisplayName(context)
        vh.checkedImage.visibility = if (selectedItems.contains(vh.adapterPosition))
            View.VISIBLE else View.GONE
        vh.disabledImage.visibility = if (!items[vh.adapterPosition].enabled)
            View.VISIBLE else View.GONE
        vh.imageView.setImageIcon(
            Icon.createWithResource(context, items[position].imageID)
        )

        vh.container.setOnClickListener {
            if(items[vh.adapterPosition].enabled)
            {
                // remove takes the value rather than an index and returns false if it was absent,
                // so a first tap selects and a second tap deselects.
                if (!selectedItems.remove(vh.adapterPosition)) {
                    selectedItems.add(vh.adapterPosition)
                }
                notifyItemChanged(vh.adapterPosition)
            }
            else
            {
                Toast.makeText(context, context.getString(R.string.function_disabled), Toast.LENGTH_LONG).show()
            }
        }
    }

    fun setItems(
        items: MutableList<DynamicFunctions>,
        selectedItems: List<DynamicFunctions>
    ) {
        this.items = items
        this.selectedItems.clear()
        for (selected in selectedItems) {
            // Favourite deviation entries are appended to the caller's list itself, which is
            // stored by reference, and the new last index is selected. Other entries select the
            // first item of the same runtime class.
            val index: Int = if (selected is DynamicFunctionFavouriteDeviation) {
                this.items.add(selected)
                this.items.size - 1
            } else {
                this.items.indexOfFirst {
                    it.javaClass.name == selected.javaClass.name
                }
            }
            // A selected entry whose class is not in items gives -1 and is dropped.
            if (index != -1) {
                this.selectedItems.add(index)
            }
        }
        notifyDataSetChanged()
    }

    fun getSelectedItems(): List<DynamicFunctions> {
        // The result follows the order of items, not the order of selection: selecting positions 3
        // then 0 returns item 0 then item 3.
        return items.filterIndexed { index, _ -> selectedItems.contains(index) }.toMutableList()
    }
}
