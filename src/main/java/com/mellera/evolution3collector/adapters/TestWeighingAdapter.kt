/*
 * Lists TestWeighing rows with at most one selected row, kept as an index where -1 means none.
 * Each bind colors the row and shows extra info only for the selected index. Every selection
 * change rebinds all rows, so the row that was selected before is redrawn too.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.TestWeighing

class TestWeighingAdapter(private val context: Context): RecyclerView.Adapter<TestWeighingHolder>() {

    private val dataList = ArrayList<TestWeighing>()
    private var selectedItem: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestWeighingHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.table_testweighing_row, parent, false)
        return TestWeighingHolder(view)
    }

    override fun onBindViewHolder(holder: TestWeighingHolder, position: Int)
    {
        holder.setData(dataList[position])
        // When a selection exists, the other rows dim to greyScale4; when there is none, every row
        // uses greyScale6.
        if(selectedItem != position && selectedItem != -1)
            holder.columns.setBackgroundColor(context.getColor(R.color.greyScale4))
            else
                holder.columns.setBackgroundColor(context.getColor(R.color.greyScale6))
        if(selectedItem == position)
            holder.setExtraInfoVisible()
        else
            holder.setExtraInfoGone()


        // adapterPosition is read at click time because the bound position may have shifted. A
        // click on a row showing extra info selects it, and any other click clears the selection.
        holder.itemView.setOnClickListener {
            if (holder.isExtraInfoVisible()) {
                selectedItem = holder.adapterPosition
                notifyItemRangeChanged(0, itemCount)
            } else {
                selectedItem = -1
                notifyItemRangeChanged(0, itemCount)
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Returns the backing list itself, so edits made through it send no change notifications.
     */
    fun getData(): MutableList<TestWeighing>{
        return dataList
    }

    fun addTestWeighing(testWeighing: TestWeighing) {
        dataList.add(testWeighing)
        notifyItemInserted(itemCount-1)
    }

    fun clear() {
        while(dataList.size > 0)
        {
            dataList.removeAt(dataList.size -1)
            // Because items are removed from the end, the new size equals the removed index: with
            // 3 items, index 2 is removed and 2 is notified.
            notifyItemRemoved(dataList.size)
        }
    }

    fun setSelectedIndex(index: Int) {
        this.selectedItem = index
        notifyItemRangeChanged(0, itemCount)
    }

    fun getSelectedIndex(): Int{
        return selectedItem
    }
}
