/*
 * Lists label rows, each a key string with a product or a product group, and tracks each row's
 * print state by position in three lists: loading, failed with a message, and done. A row in none
 * of them is idle and shows the print button. A tap on an idle row, printItem and printAll all
 * mark the row as loading and pass (key, position) to the listener's printLabel. The result comes
 * back through setStatus with the same position, which moves the row into one list and rebinds it.
 * setData clears all states because they are keyed by position and would not match new rows.
 */
package com.mellera.evolution3collector.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.ProductGroup

class PrintLabelAdapter(private var dataSource: List<Triple<String, Product?, ProductGroup?>>,
                        private val listener : PrintLabelListener)
    : RecyclerView.Adapter<PrintLabelAdapter.ViewHolder>() {

    /**
     * setStatus removes a position from all three lists before adding it to one, so a position has
     * at most one state.
     */
    private val loadingList: MutableList<Int> = mutableListOf()
    /**
     * Each pair holds (position, failure message).
     */
    private val errorList: MutableList<Pair<Int,String>> = mutableListOf()
    private val doneList: MutableList<Int> = mutableListOf()
    companion object {
        const val STATUS_OK = 0
        const val STATUS_FAILED = 1
        const val STATUS_LOADING = 2
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val status: LinearLayout = v.findViewById(R.id.linear_status)
        val print: ImageView = v.findViewById(R.id.print_button)
        val loading: ProgressBar = v.findViewById(R.id.progress_loading)
        val check: ImageView = v.findViewById(R.id.image_check)
        val failed: ImageView = v.findViewById(R.id.image_failed)
        val textView: TextView = v.findViewById(R.id.item_text)

    }

    interface PrintLabelListener {
        fun printLabel(item: Pair<String, Int>)
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.print_label_list, parent, false)
        return ViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = dataSource[holder.adapterPosition]

        // The label shows the product number if there is one, then the group number, then "ERROR"
        // if both are null.
        holder.textView.text = item.second?.productNumber ?: item.third?.productGroupNumber ?: "ERROR"

        // All four icons are hidden because the view may be recycled, and exactly one is then
        // shown. The order of precedence is loading, then failed, then done, then idle.
        holder.print.visibility = View.GONE
        holder.loading.visibility = View.GONE
        holder.check.visibility = View.GONE
        holder.failed.visibility = View.GONE

        if(loadingList.contains(holder.adapterPosition)) {
            holder.loading.visibility = View.VISIBLE

        } else if(errorList.any { errorPair -> holder.adapterPosition == errorPair.first }) {
            holder.failed.visibility = View.VISIBLE

        } else if(doneList.contains(holder.adapterPosition)) {
            holder.check.visibility = View.VISIBLE

        } else {
            holder.print.visibility = View.VISIBLE
        }

        holder.status.setOnClickListener {
            holder.print.visibility = View.GONE
            holder.loading.visibility = View.GONE
            holder.check.visibility = View.GONE
            holder.failed.visibility = View.GONE

            // Tapping a failed or done row only resets it to idle and does not print. Only this
            // row's icon changes; an idle row is added to loadingList before printing.
            if(!loadingList.contains(holder.adapterPosition)) {
                if(errorList.any { errorPair -> holder.adapterPosition == errorPair.first } || doneList.contains(holder.adapterPosition)) {
                    doneList.remove(holder.adapterPosition)
                    errorList.removeAll { errorPair -> holder.adapterPosition == errorPair.first }
                    holder.print.visibility = View.VISIBLE

                } else {
                    holder.loading.visibility = View.VISIBLE
                    // The row is marked loading before printLabel is called, so a result reported
                    // during that call through setStatus replaces the loading state. For example,
                    // tapping idle row 2 adds 2 to loadingList and sends (key, 2).
                    loadingList.add(holder.adapterPosition)
                    listener.printLabel(Pair(dataSource[holder.adapterPosition].first, holder.adapterPosition))
                }


            }

        }

    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    fun setData(dataSource : List<Triple<String, Product?, ProductGroup?>>) {
        this.dataSource = dataSource
        this.loadingList.clear()
        this.errorList.clear()
        this.doneList.clear()
        notifyDataSetChanged()
    }

    fun setStatus(itemPosition: Int, status : Int, message: String?) {
        // A status outside 0..2 is ignored. For example, setStatus(3, STATUS_FAILED, "x") removes
        // 3 from the other lists, adds (3, "x") to errorList and rebinds row 3 with the failed
        // icon.
        if(status >= 0 && status <= 2) {

            loadingList.remove(itemPosition)
            doneList.remove(itemPosition)
            errorList.removeAll { errorPair -> errorPair.first == itemPosition }

            when(status) {
                STATUS_OK -> { // print OK
                    doneList.add(itemPosition)
                }

                STATUS_FAILED -> { // print Failed
                    errorList.add(Pair(itemPosition, message ?: ""))
                }

                STATUS_LOADING -> { // print loading
                    loadingList.add(itemPosition)
                }

            }
            notifyItemChanged(itemPosition)

        }
    }

    fun printItem(itemPosition: Int) {
        // Only a row that is already loading is skipped. A done or failed row is printed again,
        // whereas a tap on such a row only resets it to idle.
        if(loadingList.contains(itemPosition)) return
        setStatus(itemPosition, STATUS_LOADING, null)
        listener.printLabel(Pair(dataSource[itemPosition].first, itemPosition))
    }

    fun printAll() {
        // Rows are sent in index order, one printLabel call per row that is not already loading,
        // and each row is marked loading before its call.
        dataSource.forEachIndexed { index, stringProductProductGroupPair ->
            if(loadingList.contains(index)) return@forEachIndexed
            setStatus(index, STATUS_LOADING, null)
            listener.printLabel(Pair(stringProductProductGroupPair.first, index))

        }
    }







}
