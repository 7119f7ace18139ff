/*
 * Shows a list of items as rows of text, each with a print button that passes its item to a
 * PrintLabelListener. Row text comes from the typeToText function, and setData replaces the whole
 * list and redraws every row. Only the secondary constructor sets the list and text function, so
 * building with the primary one alone makes getItemCount throw.
 */
package com.mellera.evolution3collector.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R

class PrintLabelRecyclerView<T> (val listener: PrintLabelListener<T>) : RecyclerView.Adapter<PrintLabelRecyclerView.ViewHolder>() {

    private lateinit var dataSet: List<T>
    private lateinit var isSelected: MutableList<Int>

    private lateinit var typeToText: (T) -> String

    constructor(listener: PrintLabelListener<T>, dataSet: MutableList<T>, typeToText: (T) -> String): this(listener) {
        this.dataSet = dataSet
        this.isSelected = ArrayList()
        this.typeToText = typeToText
    }

    class ViewHolder(v: View): RecyclerView.ViewHolder(v) {
        val printButton: ImageButton = v.findViewById(R.id.print_button)
        val textView: TextView = v.findViewById(R.id.item_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.print_label_list, parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount() = dataSet.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val textView = holder.textView
        textView.text = typeToText(dataSet[position])

        // The lambda reads dataSet when the button is clicked, using the position bound here.
        // Because setData refreshes every row, the positions are bound again to match the new
        // list.
        holder.printButton.setOnClickListener { listener.printLabel(dataSet[position]) }
    }

    fun setData(data: List<T>) {
        // Keeps a reference to the caller's list rather than copying it.
        dataSet = data
        notifyDataSetChanged()
    }
}
