/*
 * Shows each DeviationGroup as a card with a title and a wrapping row of deviation chips, and
 * tracks which deviations the user has selected by ID. Tapping a chip toggles its ID in
 * selectedDeviationIds, recolours it and reports the change to the Listener. A tap on a disabled
 * deviation instead shows a toast naming the deviations it conflicts with. The Filter rewrites
 * filteredDeviations and rebinds everything; binding hides chips outside that list and drops them
 * from the selection. disableDeviation, enableAllDeviations and addSelectedDeviation only change
 * state, so the caller must trigger a rebind for the chips to reflect it.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Deviation
import com.mellera.evolution3collector.classes.DeviationGroup
import com.mellera.evolution3collector.classes.DynamicFunctionFavouriteDeviation
import com.mellera.evolution3collector.classes.Registration
import com.google.android.flexbox.FlexboxLayout

class DeviationsInCategoryAdapter(var items: List<DeviationGroup>, val context: Context, val listener: Listener, var favouriteDeviations: List<DynamicFunctionFavouriteDeviation>) : RecyclerView.Adapter<DeviationsInCategoryAdapter.ViewHolder>(), Filterable {
    var selectedDeviationIds = mutableListOf<Long>()
    // Each pair holds a disabled deviation ID and the IDs of the deviations it conflicts with
    var disabledDeviations = mutableListOf<Pair<Long, MutableList<Long>>>()
    /**
     * IDs that pass the current name filter; onBindViewHolder hides every chip whose ID is missing
     * here.
     */
    private var filteredDeviations = mutableListOf<Long>()

    /**
     * Seeds the filter with every deviation ID so nothing is hidden before the first filter runs.
     */
    init {
        items.forEach { it -> it.deviations.forEach { deviation ->  filteredDeviations.add(deviation.ID)
        } }
    }

    /**
     * Walks the groups in order, so the result follows item order, not selection order; selected
     * IDs not found in items are skipped.
     */
    fun getSelectedDeviations() : List<Deviation> {
        var list = mutableListOf<Deviation>()
        items.forEach { deviationGroup ->  deviationGroup.deviations.forEach { deviation ->
            if (selectedDeviationIds.contains(deviation.ID)) {
                list.add(deviation)
            }
        } }
        return list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.deviation_category_item, parent, false)
        return ViewHolder(v)
    }

    /**
     * One row per group, not per deviation.
     */
    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val deviationGroup = items[position]
        // If any cached chip is not in this group (matched by groupID and ID), the holder was
        // recycled from another group, so all its chips are removed and rebuilt below.
        if (holder.deviationItems.keys.any { key -> deviationGroup.deviations.none { it.groupID == key.groupID && it.ID == key.ID } }) {
            holder.deviationItems.values.forEach { holder.deviationContainer.removeView(it) }
            holder.deviationItems.clear()
        }
        deviationGroup.deviations.forEach { deviation ->
            val view  = if (holder.deviationItems.keys.any { it.groupID == deviation.groupID && it.ID == deviation.ID }) {
                holder.deviationItems[deviation] as View
            } else {
                val deviationView = LayoutInflater.from(context).inflate(R.layout.deviation_item, holder.deviationContainer, false)
                deviationView.findViewById<TextView>(R.id.text).text = deviation.name.getCurrentLanguage()

                deviationView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_deviation)
                // The registration lookup runs only when a chip is created; its result is kept in
                // the view tag so later rebinds can choose green without calling the listener
                // again.
                val registered = listener.getDeviationRegistrationIfExist(mutableListOf(deviation))
                deviationView.tag = registered.isNotEmpty()
                deviationView.findViewById<ImageView>(R.id.image)?.setImageTintList(
                    if (registered.isNotEmpty())  ContextCompat.getColorStateList(context, R.color.green) else
                        ContextCompat.getColorStateList(context, R.color.colorPrimary)
                    )

                deviationView.setOnClickListener {
                    val disabledDeviation = disabledDeviations.firstOrNull {
                        it.first == deviation.ID
                    }
                    // isActivated is false for IDs in disabledDeviations (set during binding), so
                    // either check sends a disabled chip to the toast branch and leaves the
                    // selection unchanged.
                    if (!deviationView.isActivated || disabledDeviation != null) {

                        val message = if (disabledDeviation != null && disabledDeviation.second.isNotEmpty()) {
                            val selecteddeviations = getSelectedDeviations()
                            // Conflict names are looked up only among selected deviations; e.g.
                            // conflicts [7, 9] with only 7 selected as "A" gives the intro text +
                            // "A, " + the unknown-deviation string.
                            var text = context.getString(R.string.deviation_is_disabled_due_to_intro_text) + (selecteddeviations.firstOrNull { it.ID == disabledDeviation.second[0] }?.name?.getCurrentLanguage()
                                ?: context.getString(R.string.unknown_deviation))
                            for (i in 1 until disabledDeviation.second.size) {
                                text += ", " + (selecteddeviations.firstOrNull { it.ID == disabledDeviation.second[i] }?.name?.getCurrentLanguage() ?: context.getString(R.string.unknown_deviation))
                            }
                            text
                        } else {
                            context.getString(R.string.deviation_is_disabled)
                        }
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }
                    // Toggles selection: deselect restores the green or primary tint from the
                    // registration captured at creation, select tints yellow.
                    if (selectedDeviationIds.contains(deviation.ID)) {
                        selectedDeviationIds.remove(deviation.ID)
                        listener.deviationDeselected(deviation)
                        holder.deviationItems[deviation]?.findViewById<ImageView>(R.id.image)
                            ?.setImageTintList(
                                if (registered.isNotEmpty()) {
                                    ContextCompat.getColorStateList(context, R.color.green)
                                } else {
                                    ContextCompat.getColorStateList(context, R.color.colorPrimary)
                                }
                            )
                        holder.deviationItems[deviation]?.findViewById<TextView>(R.id.text)
                            ?.setTextColor(ContextCompat.getColorStateList(context, R.color.colorSecondary))
                    } else {
                        selectedDeviationIds.add(deviation.ID)
                        listener.deviationSelected(deviation)
                        holder.deviationItems[deviation]?.findViewById<ImageView>(R.id.image)
                            ?.setImageTintList(
                                ContextCompat.getColorStateList(context, R.color.yellow)
                            )
                        holder.deviationItems[deviation]?.findViewById<TextView>(R.id.text)
                            ?.setTextColor(ContextCompat.getColorStateList(context, R.color.colorPrimary))
                    }
                }
                deviationView.setOnLongClickListener {
                    listener.onDeviationLongClick(deviation)
                    true
                }
                holder.deviationContainer.addView(deviationView)
                if (!holder.deviationItems.containsKey(deviation)) {
                    holder.deviationItems[deviation] = deviationView
                }
                deviationView
            }
            // A filtered-out chip is hidden and also dropped from the selection, without calling
            // listener.deviationDeselected.
            view.visibility = if (filteredDeviations.contains(deviation.ID)) View.VISIBLE else {
                selectedDeviationIds.remove(deviation.ID)
                View.GONE
            }
            // Reapplies the selected or unselected look on rebind, since a reused view keeps
            // whatever tint it last had.
            if (selectedDeviationIds.contains(deviation.ID)) {
                holder.deviationItems[deviation]?.findViewById<ImageView>(R.id.image)?.setImageTintList(
                    ContextCompat.getColorStateList(context, R.color.yellow))
            } else {
                view.findViewById<ImageView>(R.id.image)?.setImageTintList(
                    ContextCompat.getColorStateList(context, if (view.tag == true) R.color.green else R.color.colorPrimary))
                view.findViewById<TextView>(R.id.text)
                    ?.setTextColor(ContextCompat.getColorStateList(context, R.color.colorSecondary))
            }
            // Disabled means listed in disabledDeviations; the click handler reads this flag.
            view.isActivated = disabledDeviations.none { it.first == deviation.ID }

            // The star shows only when the deviation's ID matches one in favouriteDeviations.
            with(view.findViewById<ImageView>(R.id.favorite_icon)) {
                visibility = if (favouriteDeviations.any { it.deviation.ID == deviation.ID }) View.VISIBLE else View.GONE
            }
        }
        holder.titleView.text = deviationGroup.name.getCurrentLanguage()
        // With a single group the title's visibility stays as the layout or an earlier bind left
        // it.
        if (items.size > 1) {
            holder.titleView.visibility = View.VISIBLE
        }
    }

    /**
     * Adds a new entry with a copy of the conflicts, or merges them into the existing entry
     * without duplicates: (5, [1, 2]) plus [2, 3] becomes (5, [1, 2, 3]).
     */
    fun disableDeviation(deviationID: Long, conflictingDeviations: List<Long>) {
        val disabledDeviation = disabledDeviations.firstOrNull { it.first == deviationID }

        if (disabledDeviation == null) {
            disabledDeviations.add(Pair(deviationID, mutableListOf<Long>().also { it.addAll(conflictingDeviations) }))
        } else {
            val deviationConflicts = disabledDeviation.second.apply {
                this.addAll(conflictingDeviations)
            }.distinct()
            // The merged list replaces the old pair, so each deviation ID has at most one entry
            // after a merge.
            disabledDeviations.removeAll { it.first == deviationID }
            disabledDeviations.add(Pair(deviationID, deviationConflicts.toMutableList()))
        }
    }

    /**
     * Clears every conflict; chips stay inactive until the next bind resets isActivated.
     */
    fun enableAllDeviations() {
        disabledDeviations.clear()
    }

    /**
     * Adds without a contains check, so the caller decides whether an ID is already selected.
     */
    fun addSelectedDeviation(deviationID: Long) {
        selectedDeviationIds.add(deviationID)
    }

    /**
     * Returns the adapter's own mutable list, so later selection changes show through it.
     */
    fun getSelectedDeviationsIndexes(): List<Long> {
        return selectedDeviationIds
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Null or blank input becomes an empty query, which keeps every deviation;
                // matching is a case-insensitive substring test on the current-language name.
                val query = constraint?.toString()?.lowercase() ?: ""
                val filteredGroups = when {
                    query.isEmpty() -> items.flatMap { it.deviations }
                        .map { it.ID }.toMutableList()
                    else -> items.flatMap { it.deviations }
                        .filter { it.name.getCurrentLanguage().lowercase().contains(query) }
                        .map { it.ID }.toMutableList()
                }
                // The result is stored straight into the adapter field instead of being passed
                // through FilterResults, which the framework calls off the main thread.
                filteredDeviations = filteredGroups

                // The results carry items unchanged; publishResults ignores them and only rebinds.
                val results = FilterResults()
                results.values = items
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // A full rebind is needed because visibility and deselection of filtered chips
                // happen only in onBindViewHolder.
                notifyDataSetChanged()
            }
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var deviationContainer: FlexboxLayout = v.findViewById(R.id.deviation_container)
        var titleView: TextView = v.findViewById(R.id.title)
        /**
         * Cache of chip views keyed by Deviation, so lookups depend on Deviation's equals and
         * hashCode; it is cleared when the holder switches groups.
         */
        var deviationItems = hashMapOf<Deviation, View>()
    }

    /**
     * Callbacks to the host: selection changes, long press, and the registration lookup that
     * decides a chip's green tint.
     */
    interface Listener {
        fun deviationSelected(deviation: Deviation)
        fun deviationDeselected(deviation: Deviation)
        fun onDeviationLongClick(deviation: Deviation)
        fun getDeviationRegistrationIfExist(deviations: List<Deviation>): List<Registration>
    }
}
