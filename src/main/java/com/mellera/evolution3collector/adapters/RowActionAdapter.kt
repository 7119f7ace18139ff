/*
 * Shows a host's row actions as tappable icon-and-label items in a RecyclerView and sends each tap
 * back to the RowInterface host. The actions list holds pairs of a DynamicFunctions and an enabled
 * flag. It is filled when the adapter is built from the host's dynamicFunctions, and can later be
 * refilled from the host again or from DynamicFunctions.getAllChangeServiceOrderFunctions(). Both
 * refills skip classes named in excludeFunctions, clear the old entries and redraw every row.
 * Binding then picks the normal or the disabled colours from the flag.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.DynamicFunctions

/**
 * excludeFunctions is matched against the fully qualified class name of each function, so entries
 * must be written like "package.ClassName", not as display names.
 */
class RowActionAdapter(
        private var rowInterface: RowInterface,
        private var context: Context,
        private val excludeFunctions: List<String> = mutableListOf<String>()
) : RecyclerView.Adapter<RowActionAdapter.ViewHolder>() {

    /**
     * The Boolean only selects the colour set in onBindViewHolder; the click listener calls
     * onAction for disabled entries too.
     */
    private var actions = mutableListOf<Pair<DynamicFunctions, Boolean>>()

    override fun getItemCount(): Int = actions.size

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
                .inflate(R.layout.table_row_actionable_item, parent, false)

        return ViewHolder(adapterLayout)
    }

    init {
        // This init block comes after the actions initialiser, so the list already exists when it
        // is cleared and filled here.
        updateDynamicFunctions()
    }

    override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
    ) {

        val icon = holder.itemView.findViewById<ImageView>(R.id.icon)
        val text = holder.itemView.findViewById<TextView>(R.id.text)

        // Skips binding when a position lies past the current list, leaving the view as it was.
        if (position < actions.size) {
            val action = actions[position]

            holder.itemView.setOnClickListener {
                rowInterface.onAction(action.first)
                // Haptic feedback is given only on Android 11 (API 30) and later; older devices
                // run the action without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    holder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                }

            }

            icon.setImageResource(action.first.imageID)
            text.text = action.first.getDisplayName(context)


            if (action.second) {
                holder.itemView.setBackgroundColor(
                        ContextCompat.getColor(
                                context,
                                action.first.backgroundColor
                        )
                )
                icon.imageTintList = ContextCompat.getColorStateList(context, action.first.foregroundColor)
                text.setTextColor(ContextCompat.getColor(context, action.first.foregroundColor))
            } else {
                holder.itemView.setBackgroundColor(
                        ContextCompat.getColor(
                                context,
                                action.first.disableBackgroundColor
                        )
                )
                icon.imageTintList = ContextCompat.getColorStateList(context, action.first.disableForegroundColor)
                text.setTextColor(ContextCompat.getColor(context, action.first.disableForegroundColor))
            }
        }
    }

    public fun updateDynamicFunctions() {
        actions.clear()
        // For example, if excludeFunctions holds the qualified name of a function's class, the
        // inner loop matches it and continue@outer drops that pair before it is added.
        outer@ for (fn in rowInterface.dynamicFunctions) {
            for (excludeClass in excludeFunctions) {
                if (excludeClass == fn.first::class.qualifiedName) {
                    continue@outer
                }
            }
            actions.add(fn)

        }
        // A full refresh is used because the whole list is replaced, so no item-level change
        // ranges exist.
        notifyDataSetChanged()
    }

    public fun replaceWithMoveFunctions() {
        actions.clear()
        outer@ for (fn in DynamicFunctions.getAllChangeServiceOrderFunctions()) {
            for (excludeClass in excludeFunctions) {
                if (excludeClass == fn::class.qualifiedName) {
                    continue@outer
                }
            }
            // Every move function that is not excluded is wrapped as enabled, so these items
            // always get the normal colours.
            actions.add(Pair(fn, true))
        }
        notifyDataSetChanged()

    }


}
