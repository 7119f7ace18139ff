/*
 * Adapts a list of objects for a spinner, turning each into text through the supplied displayValue
 * function. An optional leading n/a entry changes how count, view binding and item lookup map
 * positions to objects. The dropdown list reuses the same row binding as the closed spinner. When
 * registered as the spinner's selection listener, the adapter also records the last selected
 * position.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.mellera.evolution3collector.R

class SimpleObjectSpinner<T:Any>(
    context: Context,
    private val resource: Int,
    private val objects: ArrayList<T>,
    private val includeNotSelectedOption: Boolean = false,
    private val displayValue: (T) -> String
) : ArrayAdapter<T>(context, resource),
        AdapterView.OnItemSelectedListener {

    /**
     * Caches the row's TextView in the view tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        lateinit var textView: TextView
    }

    // With includeNotSelectedOption, position 0 is the "n/a" entry and objects are shifted by one
    override fun getCount(): Int {
        return if (includeNotSelectedOption) objects.size + 1 else objects.size
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val holder: ViewHolder

        if (convertView == null) {
            holder = ViewHolder()
            val inflater = LayoutInflater.from(parent.context)
            val convertView = inflater.inflate(resource, parent, false)
            holder.textView = convertView.findViewById(R.id.textView)
            if(position == 0 && includeNotSelectedOption)
                holder.textView.setText(context.getString(R.string.n_a))
            else
                if (includeNotSelectedOption) holder.textView.text = displayValue(objects[position - 1])
                else holder.textView.text = displayValue(objects[position])
            convertView.tag = holder
            return convertView
        } else {
            holder = convertView.tag as ViewHolder
            if (position == 0 && includeNotSelectedOption) {
                holder.textView.setText(context.getString(R.string.n_a))
                return convertView
            }
            // Example: with the n/a entry and three objects, getCount is 4 and position 3 shows
            // objects[2].
            if (includeNotSelectedOption) holder.textView.text = displayValue(objects[position - 1])
            else holder.textView.text = displayValue(objects[position])
            return convertView
        }

    }

    override fun getItem(position: Int): T? {
        // Returns null for the n/a entry, so callers must treat null as nothing chosen.
        if (position == 0 && includeNotSelectedOption) return null
        if (includeNotSelectedOption) return objects[position - 1]
        return objects[position]
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        return getView(position, convertView, parent)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Falls back to position 0, which is the n/a entry when includeNotSelectedOption is set.
        selectedIndex = 0
    }

    private var selectedIndex = 0
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selectedIndex = position
    }
}
