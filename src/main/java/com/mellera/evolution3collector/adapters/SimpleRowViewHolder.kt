/*
 * Holds the views of one table row and colors them. setStatusColor paints the columns container
 * from a status code, and the static setTextColor recolors a holder's columns background and
 * TextView children from the selection, border and multi-select flags. The negative constants lie
 * outside the codes 0 to 5 that setStatusColor also matches, so they cannot clash. A Context is
 * needed only to resolve color and drawable resources.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R

class SimpleRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Both views are looked up once, when the holder is created, so later binds reuse them;
     * columnsView is the container that setStatusColor recolors.
     */
    val row: ConstraintLayout = view.findViewById(R.id.row)
    val columnsView: LinearLayout = view.findViewById(R.id.columns)

    companion object {
        const val STATUS_SELECTED = -1
        const val STATUS_GROUP_HEADER = -2
        const val STATUS_TEMPORARILY_MOVED = -3

        // Works on the given holder's itemView rather than on this class's fields, finding
        // R.id.columns on each call. In multi-select mode a selected row gets the
        // table_row_selected_multi drawable and all text is colorPrimary. Otherwise a row that is
        // neither selected nor bordered gets greyScale4 with greyScale3 text, and any other row
        // gets greyScale6 with colorPrimary text.
        fun setTextColor(holder: RowViewHolder, drawBorder: Boolean, selectedItem: Boolean, multiSelect: Boolean, context: Context) {
            var columns = holder.itemView.findViewById<LinearLayout>(R.id.columns)
            if (multiSelect) {
                if (selectedItem)
                    columns.background = ContextCompat.getDrawable(context, R.drawable.table_row_selected_multi)
                else
                    columns.setBackgroundColor(context.getColor(R.color.greyScale6))
                // Only direct children are recolored; TextViews nested inside other layouts keep
                // their color.
                for (view in columns.children)
                    if (view is TextView)
                        view.setTextColor(context.getColor(R.color.colorPrimary))
            } else {
                if (!selectedItem && !drawBorder)
                    columns.setBackgroundColor(context.getColor(R.color.greyScale4))
                else
                    columns.setBackgroundColor(context.getColor(R.color.greyScale6))

                for (view in columns.children)
                    if (view is TextView)
                        if (selectedItem || drawBorder)
                            view.setTextColor(context.getColor(R.color.colorPrimary))
                        else
                            view.setTextColor(context.getColor(R.color.greyScale3))
            }
        }

        // Pairs codes 1 to 5 with the same colors setStatusColor applies to them; 0 and the
        // negative constants have no entry, so lookups for them return null.
        val statusColorMap: Map<Int, Int> = mapOf(
            2 to R.color.light_green,
            1 to R.color.Evolution3Grey,
            3 to R.color.light_yellow,
            4 to R.color.light_blue,
            5 to R.color.light_blue_green
        )
    }

    fun setStatusColor(status: Int, context: Context) {
        // A status that matches no branch leaves the background as it was, so a recycled row keeps
        // its earlier color.
        when (status) {
            STATUS_SELECTED -> {
                columnsView.setBackgroundColor(context.getColor(R.color.light_purple))
            }
            0 -> {
                columnsView.setBackgroundColor(context.getColor(R.color.greyScale6))
            }
            1->{
                columnsView.setBackgroundColor(context.getColor(R.color.Evolution3Grey))
            }
            2->{
                columnsView.setBackgroundColor(context.getColor(R.color.light_green))
            }
            3 -> {
                columnsView.setBackgroundColor(context.getColor(R.color.light_yellow))
            }
            4 -> {
                columnsView.setBackgroundColor(context.getColor(R.color.light_blue))
            }
            5 -> {
                columnsView.setBackgroundColor(context.getColor(R.color.light_blue_green))
            }
            STATUS_GROUP_HEADER -> {
                // Group header row color
                columnsView.setBackgroundColor(context.getColor(R.color.EDP_primary))
            }
            STATUS_TEMPORARILY_MOVED -> {
                // Temporarily moved rows get a distinct color
                columnsView.setBackgroundColor(context.getColor(R.color.moving_row))
            }

        }
    }


}
