/*
 * Feeds an ExpandableListView with searchable columns grouped under string headings, and tracks
 * the single highlighted child. Group and child positions are turned into map entries by their
 * index in data.keys, so positions stay consistent only while the map is unchanged. A selection
 * comes either from setSelection, which finds a column by class and expands its group, or from a
 * tap on a child. A tap records the position, reports the column to SearchActivity, redraws and
 * closes the drawer.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.SearchActivity
import com.mellera.evolution3collector.classes.ColumnInterface

class SearchGroupAdapter(private val activity: SearchActivity, val data: HashMap<String, List<ColumnInterface>>) :
        BaseExpandableListAdapter() {

    /**
     * The selection is kept as a (group index, child index) pair; null means nothing is
     * highlighted.
     */
    private var selectedPosition: Pair<Int, Int>? = null

    /**
     * Matches columns by runtime class, not by equality. Every group with a match is expanded, and
     * if several groups match, the last one in key order sets selectedPosition. The adapter is not
     * refreshed here.
     */
    fun setSelection(columnInterface: ColumnInterface, view: ExpandableListView) {

        var groupIndex = 0

        for (group in data.keys) {

            data[group]?.let {

                loop@ for ((listIndex, item) in it.withIndex()) {
                    if (item.javaClass == columnInterface.javaClass) {
                        selectedPosition = Pair(groupIndex, listIndex)
                        view.expandGroup(groupIndex)
                        break@loop
                    }
                }
            }
            // The index is advanced for every key, including keys mapped to null, so it always
            // matches the index that elementAt uses in the getters.
            groupIndex += 1
        }

    }

    override fun getGroupCount(): Int {
        return data.size
    }

    override fun getChildrenCount(listPosition: Int): Int {
        // elementAt walks the keys in the HashMap's iteration order; this is the position-to-group
        // mapping shared by all getters.
        val mapKey = data.keys.elementAt(listPosition)

        return if (data[mapKey] != null) {
            data[mapKey]!!.size

        } else {
            0
        }
    }

    override fun getGroup(listPosition: Int): Any {
        // Returns the whole child list of the group, not its heading string.
        return data[data.keys.elementAt(listPosition)]!!
    }

    override fun getChild(listPosition: Int, expandedListPosition: Int): Any {
        return data[data.keys.elementAt(listPosition)]!![expandedListPosition]
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    override fun getChildId(
            listPosition: Int,
            expandedListPosition: Int
    ): Long {
        // Child ids restart at zero in each group, so they are unique only within one group.
        return expandedListPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(
            listPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup?
    ): View {
        val mapKey = data.keys.elementAt(listPosition)
        // A recycled convertView is reused, and a new view is inflated only when none is given.
        val view: View = convertView
                ?: (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.search_expandable_list_group, parent, false)

        val listTitleTv = view.findViewById<TextView>(R.id.listTitle)
        listTitleTv?.setTypeface(null, Typeface.BOLD)

        listTitleTv?.text = mapKey

        return view
    }

    override fun getChildView(
            listPosition: Int,
            expandedListPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup?
    ): View {

        val expandedListText: String = getChild(listPosition, expandedListPosition).toString()
        val view: View = convertView
                ?: (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.search_expandable_list_item, parent, false)

        val searchableFieldTv: TextView? = view.findViewById(R.id.expandedListItem)

        searchableFieldTv?.text = expandedListText

        // Highlight and plain styling are both set on every bind, so a recycled view never keeps
        // the yellow tint from another position.
        if (selectedPosition == Pair(listPosition, expandedListPosition)) {
            view.backgroundTintList =
                    ContextCompat.getColorStateList(activity, R.color.yellow)
            searchableFieldTv?.setTextColor(
                    ContextCompat.getColor(
                            activity,
                            R.color.Evolution3Black
                    )
            )
        } else {
            view.backgroundTintList = null
            searchableFieldTv?.setTextColor(
                    ContextCompat.getColor(
                            activity,
                            R.color.colorPrimary
                    )
            )
        }

        view.setOnClickListener {
            selectedPosition = Pair(listPosition, expandedListPosition)
            // The column is passed together with its group index, so the activity receives the
            // group position as well as the field.
            activity.setFieldSelection(
                    getChild(listPosition, expandedListPosition) as ColumnInterface,
                    listPosition
            )
            // Redraws all rows so that the old highlight is cleared as well as the new one shown.
            this.notifyDataSetChanged()
            activity.closeDrawer()
        }

        return view
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        // Only the highlighted child counts as selectable.
        return selectedPosition == Pair(listPosition, expandedListPosition)
    }
}
