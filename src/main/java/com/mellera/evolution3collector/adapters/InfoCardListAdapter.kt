/*
 * Builds a vertical list of sections, each hosting a nested InfoCardAdapter. Rows below info.size
 * show the matching info group. When details exist, one extra final row shows only details[0]
 * under a tappable "More details" title that toggles the nested list's visibility. Nested lists
 * use a single column on phone displays and a three-column grid otherwise.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.InformationContent

/**
 * The default callback does nothing and reports false, so callers that do not track favourites can
 * omit it.
 */
class InfoCardListAdapter(var items: InformationContent, val context: Context, val onFavoriteUpdated: () -> Boolean = {false}):
    RecyclerView.Adapter<InfoCardListAdapter.ViewHolder>() {

        class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            var listView: RecyclerView = v.findViewById(R.id.card_list)
            var titleView: TextView = v.findViewById(R.id.title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_information_card, parent, false)
        return ViewHolder(view)
    }

    // One extra collapsible card for the details, if any
    override fun getItemCount() = items.info.size + if(items.details.isNotEmpty()) 1 else 0

    // For example, with 2 info groups and non-empty details, there are 3 rows: rows 0 and 1 bind
    // info groups, and row 2 binds details[0] with isDetails true.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.listView.adapter = if(position < items.info.size) InfoCardAdapter(items.info[position].content, false, context, onFavoriteUpdated)
                                    else InfoCardAdapter(items.details[0].content, true, context, onFavoriteUpdated)

        holder.listView.layoutManager = if(MainActivity.isPhoneDisplay(context)) LinearLayoutManager(context) else GridLayoutManager(context, 3)
        // The visibility and click listener are reset because a recycled holder may carry the
        // collapsed state or the toggle from a details row.
        holder.listView.visibility = VISIBLE
        holder.titleView.setOnClickListener(null)
        // Section titles appear only when there are several info groups. A single group is shown
        // untitled through the final else branch.
        if(items.info.size > 1 && position < items.info.size) {
            holder.titleView.text = items.info[position].header
            holder.titleView.visibility = VISIBLE
        }
        else if(position >= items.info.size) {
            holder.titleView.setOnClickListener {
                TransitionManager.beginDelayedTransition(holder.listView, AutoTransition())
                if(holder.listView.visibility == VISIBLE)
                    holder.listView.visibility = GONE
                else
                    holder.listView.visibility = VISIBLE
            }
            holder.titleView.text = "More details"
            holder.titleView.visibility = VISIBLE
            // The details start collapsed, unless they are the only row (no info groups). In that
            // case they stay expanded.
            if(position > 0)
                holder.listView.visibility = GONE
        }
        else
            holder.titleView.visibility = GONE
    }
}
