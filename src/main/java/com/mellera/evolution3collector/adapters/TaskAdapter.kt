/*
 * Shows a horizontal strip of DynamicFunctions items, each as an icon and a display name in a
 * fixed-width cell, and all cells share the toolbar's click listener. The three-argument
 * constructor must be used, because the lateinit fields it fills are read on creating, counting
 * and binding. reachedEdges, scrollNext and scrollPrev act on the fully visible items of a
 * LinearLayoutManager; with any other manager or no items they do nothing or return (false,
 * false).
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.fragments.HorizontalToolBar
import kotlin.Pair

class TaskAdapter() : RecyclerView.Adapter<TaskAdapter.ViewHolder>() {
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    private lateinit var dataSet : List<DynamicFunctions>
    private lateinit var context : Context
    private lateinit var toolbar: HorizontalToolBar

    constructor(list: ArrayList<DynamicFunctions>, context: Context, toolbar: HorizontalToolBar) : this() {
        this.dataSet = list
        this.context = context
        this.toolbar = toolbar
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder  {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.task_element, parent, false)
        // densityDpi divided by the 160 dpi baseline turns 90 dp into pixels: at 480 dpi the
        // factor is 3.0, so each cell is 270 px wide.
        val scale = context.getResources().getDisplayMetrics().densityDpi
        val height = scale.toFloat() / DisplayMetrics.DENSITY_DEFAULT
        layout.layoutParams = LinearLayout.LayoutParams((90 * height).toInt(),LinearLayout.LayoutParams.MATCH_PARENT)
        layout.setOnClickListener(toolbar.onClickListener)
        return ViewHolder(layout)
    }

    override fun getItemCount() = dataSet.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int)   {
        // The tag holds the bound item, and rebinding a recycled view replaces it.
        holder.itemView.tag = dataSet[position]
        val taskImage: ImageView = holder.itemView.findViewById(R.id.image)
        val text: TextView = holder.itemView.findViewById(R.id.text)

        taskImage.setImageResource(dataSet[position].imageID)
        text.text = dataSet[position].getDisplayName(context)

    }

    /**
     * Returns (at start, at end). With 10 items, fully visible positions 0 to 4 give (true, false)
     * and 5 to 9 give (false, true). If no item is fully visible, both positions are -1, so the
     * first flag is true and the second false.
     */
    fun reachedEdges(recyclerView: RecyclerView): Pair<Boolean, Boolean> {
        val lm = recyclerView.layoutManager
        if (lm is LinearLayoutManager && itemCount > 0) {
            val first = lm.findFirstCompletelyVisibleItemPosition()
            val last = lm.findLastCompletelyVisibleItemPosition()
            return Pair(first <= 0, last +1 >= itemCount)
        }
        return Pair(false, false)
    }
    fun scrollNext(recyclerView: RecyclerView) {
        val lm = recyclerView.layoutManager
        if (lm is LinearLayoutManager && itemCount > 0) {
            val first = lm.findFirstCompletelyVisibleItemPosition()
            // Moves forward by one item, aligning item first+1 to the start edge with zero offset.
            lm.scrollToPositionWithOffset(first +1, 0)
        }

    }
    fun scrollPrev(recyclerView: RecyclerView) {
        val lm = recyclerView.layoutManager
        if (lm is LinearLayoutManager && itemCount > 0) {
            val first = lm.findFirstCompletelyVisibleItemPosition()
            // Moves back by one item in the same way, aligning item first-1 to the start edge.
            lm.scrollToPositionWithOffset(first -1, 0)
        }

    }
}
