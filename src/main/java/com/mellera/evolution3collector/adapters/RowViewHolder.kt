/*
 * Holds the views of one table row and applies its background and text colours. The optional views
 * are nullable so that one holder can serve row layouts with or without them. The companion helper
 * styles the direct TextView children of the columns container in one of three ways, chosen from
 * multi-select mode and the two selection flags.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R

class RowViewHolder(view: View): RecyclerView.ViewHolder(view) {

    /**
     * These two are declared non-null, so any layout used with this holder must contain the
     * checkbox and columns ids.
     */
    val checkboxView: CheckBox = view.findViewById(R.id.checkbox)
    val columnsView: LinearLayout = view.findViewById(R.id.columns)
    val groupByField: TextView? = view.findViewById(R.id.group_field)
    val statusBar: View? = view.findViewById(R.id.statusBar)
    val cardView: CardView? = view.findViewById(R.id.card_view)
    val row: CardView? = view.findViewById(R.id.row)



    companion object {
        // In multi-select mode, a selected row gets the selected-multi drawable and an unselected
        // row gets greyScale6, both with colorPrimary text. Outside multi-select, a row with
        // isSelected or nonSelected set gets greyScale6 with colorPrimary text. Only a row with
        // both flags false is dimmed to greyScale4 with greyScale3 text. Only direct TextView
        // children are recoloured.
        fun setTextColor(holder: RowViewHolder, nonSelected: Boolean, isSelected: Boolean, multiSelect: Boolean, context: Context){
            val linearLayout: LinearLayout = holder.itemView.findViewById(R.id.columns)

            if(multiSelect) {
                if (isSelected){
                    linearLayout.background = ContextCompat.getDrawable(context, R.drawable.table_row_selected_multi)
                } else {
                    linearLayout.setBackgroundColor(context.getColor(R.color.greyScale6))
                }

                for (view in linearLayout.children) {
                    if (view is TextView) {
                        view.setTextColor(context.getColor(R.color.colorPrimary))
                    }
                }
            } else if (isSelected || nonSelected) {
                linearLayout.setBackgroundColor(context.getColor(R.color.greyScale6))
                for (view in linearLayout.children) {
                    if (view is TextView) {
                        view.setTextColor(context.getColor(R.color.colorPrimary))
                    }
                }
            } else {
                linearLayout.setBackgroundColor(context.getColor(R.color.greyScale4))
                for (view in linearLayout.children) {
                    if (view is TextView) {
                        view.setTextColor(context.getColor(R.color.greyScale3))
                    }
                }
            }

        }
    }
}
