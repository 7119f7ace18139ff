/*
 * Backs the settings list of dynamic functions, which the user can reorder. setItems must run
 * before the list is shown. Its first call stores the given list, and later calls reconcile the
 * stored list with the new one in place, so the current order of kept entries stays. onItemMove
 * swaps two entries, redraws them, and sets a flag in the USER_SETTINGS preferences saying the
 * function setup changed. Callers read the resulting order through items.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.graphics.drawable.Icon
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.DynamicFunctionFavouriteDeviation
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import java.util.Collections

class DynamicFunctionSettingsAdapter(
    val context: FragmentActivity
) : RecyclerView.Adapter<DynamicFunctionSettingsHolder>() {

    lateinit var items: MutableList<DynamicFunctions>
        private set

    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // For adjacent positions, a swap is the same as moving one entry by one place, for example
        // from 2 to 3.
        Collections.swap(items, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition);
        // The flag is set on every move and is not cleared anywhere in this code.
        context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit()
            .putBoolean(SettingsKeys.SETTINGS_DYNAMIC_FUNCTION_CHANGED.key, true).apply()
        return true
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        position: Int
    ): DynamicFunctionSettingsHolder {
        val vh = DynamicFunctionSettingsHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.table_row_actionable_item,
                parent, false
            ), context
        )
        return vh
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(vh: DynamicFunctionSettingsHolder, position: Int) {
        vh.textView.text = items[position].getDisplayName(context)
        vh.imageView.setImageIcon(
            Icon.createWithResource(context, items[position].imageID)
        )
    }


    fun setItems(
        items: MutableList<DynamicFunctions>
    ) {
        // The first call adopts the caller's list object. Later calls keep that object and edit
        // it.
        if (!this::items.isInitialized) {
            this.items = items
        } else {
            // Drops stored entries that have no match in the new list. Favourite deviation entries
            // match by deviation, and all others match by runtime class name. For example, stored
            // [A, B, Fav(1)] checked against new [B, Fav(2)] leaves [B].
            this.items.removeAll { element ->
                !items.any { selected ->
                    if (element is DynamicFunctionFavouriteDeviation) {
                        (selected is DynamicFunctionFavouriteDeviation) &&
                                selected.deviation == element.deviation
                    } else {
                        selected.javaClass.name == element.javaClass.name
                    }
                }
            }

            // New entries are appended at the end in the new list's order, so the example above
            // ends as [B, Fav(2)].
            for(item in items) {
                // Items are matched as above, so an item is skipped if a matching entry is
                // already present.
                if(!this.items.any { existing ->
                        if (item is DynamicFunctionFavouriteDeviation) {
                            (existing is DynamicFunctionFavouriteDeviation) &&
                                    existing.deviation == item.deviation
                        } else {
                            existing.javaClass.name == item.javaClass.name
                        }
                    })
                {
                    this.items.add(item)
                }
            }
        }
        // A full refresh is used because removals and additions are not reported one by one.
        notifyDataSetChanged()
    }
}
