package com.mellera.evolution3collector.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mellera.evolution3collector.R

/**
 * Custom adapter for a list of colors and strings
 *
 * @param context The current context for this adapter<br>
 * @property titles the text shown for each item<br>
 * @property colors the color resource shown for each item<br>
 */
class ColorAndTextAdapter(context: Context,
                          private var titles: Array<String>,
                          private var colors: Array<Int>) :
    ArrayAdapter<String>(context, R.layout.color_text_spinner_item) {

    /**
     * The base adapter gets no items, so the count must come from titles.
     */
    override fun getCount(): Int {
        return titles.size
    }

    /**
     * Both branches set the text and color, because a recycled view still shows a previous item.
     * colors must have at least as many entries as titles, or this throws for the later positions.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: ViewHolder
        if (convertView == null) {
            // This a new view, we inflate the new layout
            convertView =(LayoutInflater.from(parent.context)
                .inflate(R.layout.color_text_spinner_item, parent, false))
            holder = ViewHolder()
            holder.textView = convertView.findViewById(R.id.item_text)
            holder.colorView = convertView.findViewById(R.id.item_color)
            holder.textView.setText(titles[position])
            holder.colorView.setBackgroundColor(ContextCompat.getColor(context, colors[position]))
            // Store the holder so the view can be reused without looking its children up again
            convertView.setTag(holder)
        } else {
            // The view is recycled, so we get the holder stored in it instead of finding the views by id again
            holder = convertView.getTag() as ViewHolder
            holder.textView.setText(titles[position])
            holder.colorView.setBackgroundColor(ContextCompat.getColor(context, colors[position]))
        }
        return convertView
    }

    /**
     * Get the select color ID.
     * @param position The position the item
     * @return The ID of the select color.
     */
    fun getSelectedColorResource(position: Int): Int{
        // Returns the color resource ID, not the resolved color value.
        return colors[position]
    }

    /**
     * The drop-down list uses the same layout and binding as the selected item.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }


    /**
     * Holds the views of an item so they don't have to be looked up again in getView()
     */
    class ViewHolder {
        lateinit var colorView: View
        lateinit var textView: TextView
    }
}
