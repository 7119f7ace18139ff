/*
 * Feeds a RecyclerView with rows of service data and keeps selection, grouping, sorting and the
 * hiding of handled rows in step with the USER_SETTINGS shared preferences. Each row is drawn as a
 * coloured status strip followed by one weighted TextView per configured column. Incoming rows
 * always pass through groupByData, which sorts them and, when grouping is on, orders them group by
 * group and rebuilds visibleRows: all rows of an expanded group, but only the first row of a
 * collapsed one. getItemCount and the position lookups read visibleRows while grouping is on and
 * rowData otherwise, so rowData is regrouped after a change and before the adapter is notified.
 * Selection is held as adapter positions in selectedRows, and changes are reported to the fragment
 * through toggleActionBar, toggleCheckColumn and notifyRowStatusChanged.
 */
package com.mellera.evolution3collector.adapters

import android.animation.ValueAnimator
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.SavedColumn
import com.mellera.evolution3collector.adapters.ColumnInterfaceValues.getColumnInterfaceValue
import com.mellera.evolution3collector.classes.Address
import com.mellera.evolution3collector.classes.BinSize
import com.mellera.evolution3collector.classes.BinType
import com.mellera.evolution3collector.classes.ColumnAddress
import com.mellera.evolution3collector.classes.ColumnDistanceToTablet
import com.mellera.evolution3collector.classes.ColumnInterface
import com.mellera.evolution3collector.classes.ColumnServiceOrder
import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.WasteType
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.misc.Helpers.Companion.margin
import com.mellera.evolution3collector.settings.UserSettings
import java.util.Timer
import java.util.TimerTask
import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error

/**
 * The activateGroupBy argument is replaced in init by the stored GROUP_ACTIVE preference, so it
 * has no effect on the first layout; canMultiSelect caps every later attempt to turn multi-select
 * on.
 */
class RowAdapter(
    val fragment: RowInterface, val context: FragmentActivity, var rowData: MutableList<ListRowInterface>, private var columnSharedPrefKey: String, private var activateGroupBy : Boolean = true, private var canMultiSelect : Boolean = true, var sortByColumn: ColumnInterface? = null
) : RecyclerView.Adapter<RowViewHolder>() {
    /**
     * Rows taken out of rowData by the hide timer; they are put back only when hideHandleRows runs
     * with hiding switched off after it was on.
     */
    val hiddenRowData : MutableList<ListRowInterface> = mutableListOf()
    /**
     * Each pair is a column and its layout weight inside the row's LinearLayout; list order is
     * display order, and switchColumns swaps entries in place.
     */
    private val columns: MutableList<Pair<ColumnInterface, Float>> = mutableListOf()
    private var multiSelect : Boolean = false
    /**
     * The pending one-shot hide timer, if any; each hideHandleRows call cancels it before deciding
     * whether to schedule a new one.
     */
    private var columnTimer : Timer? = null
    /**
     * Whether hiding was active at the previous hideHandleRows call, so hidden rows are restored
     * only on the change from on to off.
     */
    private var hideColumnsActive : Boolean = false
    /**
     * Group values of expanded groups; a group whose value is missing here is collapsed to its
     * first row in visibleRows.
     */
    var selectedGroups : MutableSet<String> = mutableSetOf()
    /**
     * Rebuilt by groupByData when grouping is on; this is the list positions refer to in that
     * mode.
     */
    var visibleRows : MutableList<ListRowInterface> = mutableListOf()
    var recyclerView: RecyclerView? = null

    /**
     * Holds positions, not row identities, indexed into getRowDataWithSelectedGroups(); reordering
     * or regrouping makes them point at other rows, which is why sorting and grouping changes call
     * clearSelection.
     */
    private val selectedRows = mutableSetOf<Int>()

    /**
     * The GROUP_ACTIVE preference must be read before groupByData, since groupByData decides
     * through shouldGroupByPref whether to group at all.
     */
    init {
        val sharedPref = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        this.activateGroupBy = sharedPref.getBoolean(SettingsKeys.GROUP_ACTIVE.key,false)
        createColumnList()
        this.rowData = groupByData(this.rowData)
        notifyItemRangeChanged(0,itemCount)
        // sortList resolves the sort column from preferences when none was passed in and sorts
        // rowData again.
        sortList()
    }

    /**
     * Returns the list that adapter positions index into under the current grouping mode.
     */
    fun getRowDataWithSelectedGroups(): MutableList<ListRowInterface> {
        return if (shouldGroupByPref()) visibleRows else rowData
    }

    /**
     * When HIDE_TIMER_ACTIVE is set, schedules a single run that moves every row whose service
     * status is 2 or 3 into hiddenRowData; when it is unset and hiding was on before, moves them
     * back and re-sorts.
     */
    fun hideHandleRows() {

        val userPrefs: SharedPreferences = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        val hideTimerActive = userPrefs.getBoolean(SettingsKeys.HIDE_TIMER_ACTIVE.key, false)
        // The setting holds seconds as a string and is turned into milliseconds, e.g. "2" gives
        // 2.0 × 1000 = 2000 ms.
        val maxTimeToHideServices = userPrefs.getString(SettingsKeys.MAX_TIME_HIDE_HANDLED.key, "2")?.toDouble()?.times(1000)?.toLong() ?: 2 as Number


        // Cancelling first keeps at most one pending hide run, however often this is called.
        columnTimer?.cancel()
        columnTimer = null

        if (hideTimerActive) {
            // The task runs on the timer's own thread, so the list changes and notifications are
            // posted to the UI thread with runOnUiThread.
            val timer = Timer("ColumnTimer", false)
            columnTimer = timer
            timer.schedule(object : TimerTask() {
                override fun run() {

                    context.runOnUiThread{
                        val grouped = shouldGroupByPref()
                        // Walking from the highest index down lets removeAt leave the indices of
                        // rows not yet visited unchanged; e.g. removing index 5 before index 2
                        // keeps both valid.
                        rowData.withIndex().reversed().forEach { (index, item) ->
                            // Hide rows whose service has status 2 or 3.
                            if(item.rowService?.status == 2 || item.rowService?.status == 3) {
                                hiddenRowData.add(rowData.removeAt(index))
                                // Under grouping the shown positions index visibleRows rather than
                                // rowData, so single-item removal notices would point at wrong
                                // rows; the list is regrouped and fully refreshed below instead.
                                if (!grouped) notifyItemRemoved(index)
                            }
                        }
                        if (grouped) {
                            rowData = groupByData(rowData)
                            notifyDataSetChanged()
                        }
                    }
                    // Runs on the timer thread right after posting the UI work and ends this
                    // one-shot timer.
                    timer.cancel()
                }
            }, maxTimeToHideServices.toLong())
        }

        else {
            // Only a change from hiding on to hiding off restores rows; repeated calls with hiding
            // off do nothing.
            if(hideColumnsActive) {
                context.runOnUiThread{
                    rowData.addAll(hiddenRowData)
                    hiddenRowData.clear()
                    sortList()
                    notifyDataSetChanged()
                }
            }
        }

        // Remembered for the next call, which uses it to detect the on-to-off change.
        hideColumnsActive = hideTimerActive
    }

    /**
     * The SORT_FIELD preference is read only while sortByColumn is null; its default is the
     * address column's id as a string. Once a column is set, later calls keep it.
     */
    fun sortList() {
        val sharedPref = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        val sortType = sharedPref.getString(SettingsKeys.SORT_FIELD.key, ColumnAddress().columnID.toString())

        if(sortByColumn == null) {
            // If no default column carries the stored id, sortByColumn stays null and mySortBy
            // falls back to groupOrder.
            sortByColumn = ColumnInterface.getDefaultValues().firstOrNull { it.columnID == sortType?.toInt() }
        }

        mySortBy(rowData, sortByColumn)
        notifyDataSetChanged()
    }

    /**
     * Sorts in place by the column's original value for each row, or by groupOrder without a
     * column. compareBy puts null keys before all others; Booleans are negated so true rows come
     * first, a missing distance maps to Int.MAX_VALUE so it sorts last, and a list sorts by its
     * first element.
     */
    private fun mySortBy(list : MutableList<ListRowInterface>, selector : ColumnInterface?) {
        list.sortWith(compareBy {
            if (selector == null) {
                it.groupOrder
            } else {
                when(val currentColum = selector.getOriginalValue(it)) {
                    is Boolean -> {
                        !currentColum
                    }
                    is String -> currentColum
                    is WasteType -> currentColum // todo need enum sort order here
                    is BinType -> currentColum
                    is BinSize -> currentColum
                    is Address -> currentColum // todo make address sort "smart"(a2 < a10)
                    is ColumnDistanceToTablet.Value -> currentColum.distance ?: Int.MAX_VALUE
                    is Double -> currentColum
                    is List<*> -> currentColum.firstOrNull() as? Comparable<*>
                    // A null value also lands here and gives a null key, which sorts first.
                    null, is Int -> currentColum as Int?
                    is Comparable<*> -> currentColum
                    else -> {
                        // Unsupported value types are logged through the logger and get a null
                        // key.
                        error("error with originalValue")
                        null
                    }
                }
            }
        })
    }

    fun getActivateGroupBy() : Boolean {
        return activateGroupBy
    }

    /**
     * The new column is not saved to preferences; selection is cleared because regrouping reorders
     * rows under their positions.
     */
    fun setSortBy(newSortBy : ColumnInterface?){
        sortByColumn = newSortBy
        clearSelection()
        rowData = groupByData(rowData)
        notifyDataSetChanged()
    }

    /**
     * Saves the flag to GROUP_ACTIVE so the next adapter created reads it in init.
     */
    fun setActivateGroupBy(value : Boolean) {
        activateGroupBy = value
        clearSelection()
        rowData = groupByData(rowData)
        notifyItemRangeChanged(0,itemCount)

        val sharedPref = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        sharedPref.edit().putBoolean(SettingsKeys.GROUP_ACTIVE.key, value).apply()
    }

    /**
     * Grouping needs both a group-by column in the user settings and the activate flag.
     */
    fun shouldGroupByPref() = UserSettings.getGroupByPreferences(context) != null && activateGroupBy
    fun compactRowMode() = UserSettings.getCompactRow(context) == true

    /**
     * Clearing selectedGroups collapses every group before the regroup.
     */
    fun refresh() {
        clearSelection()
        selectedGroups.clear()
        rowData = groupByData(rowData)
        notifyDataSetChanged()
    }

    /**
     * Sends no notification and leaves hiddenRowData untouched.
     */
    fun clearRowData(){
        rowData.clear()
        visibleRows.clear()
    }

    /**
     * With grouping off, sorts the given list in place and returns that same list. With grouping
     * on, buckets rows by their group value, orders the buckets, and returns a new list of the
     * rows flattened bucket by bucket; setVisibleRows false leaves visibleRows as it was.
     */
    fun groupByData(rowData : MutableList<ListRowInterface>, setVisibleRows : Boolean = true) : MutableList<ListRowInterface>{
        val groupByPreferences = UserSettings.getGroupByPreferences(context)
        val sortedGroups = HashMap<String, MutableList<ListRowInterface>>()

        if (!shouldGroupByPref()) {
            mySortBy(rowData, sortByColumn)
            return rowData
        }

        // A null group value and an empty string share the "" bucket.
        rowData.forEach { row ->
            val columnValue = groupByPreferences?.getColumnInterfaceValue(row, context)

            if ((columnValue ?: "") !in sortedGroups.keys) {
                sortedGroups[columnValue ?: ""] = mutableListOf(row)
            } else {
                sortedGroups[columnValue ?: ""]?.add(row)
            }
        }

        // todo: Add support if we group on an address related data(for example city) then all street numbers will get the same servicenumber next to them, the first or last one.
        val sortedSortedGroups = sortedGroups.toList().sortedWith { o1, o2 ->
            mySortBy(o1.second, sortByColumn ?: ColumnServiceOrder())

            // TODO kan behova gora denna mer komplex?
            val val1 = if(sortByColumn == null) o1.second.first().rowService?.order else sortByColumn?.getValue(o1.second.first())
            // Each comparison first sorts both groups in place so that first() is the group's
            // leading row; without a sort column the key is that row's service order, otherwise
            // its displayed column value. E.g. groups whose leading orders are 3 and 1 end up with
            // the order-1 group first.
            mySortBy(o2.second, sortByColumn ?: ColumnServiceOrder())
            val val2 = if(sortByColumn == null) o2.second.first().rowService?.order else sortByColumn?.getValue(o2.second.first())

            compareValues(val1, val2)
        }

        // With only one group the comparator is never called, so the group is sorted here before
        // its first row is taken for visibleRows.
        if(sortedSortedGroups.size == 1) {
            mySortBy(sortedSortedGroups[0].second, sortByColumn ?: ColumnServiceOrder())
        }

        // Expanded groups add all their rows, collapsed ones only the first; e.g. an expanded
        // group of 3 and a collapsed group of 2 give 4 visible rows, while the returned list holds
        // 5.
        if(setVisibleRows) {
            visibleRows = mutableListOf()
            sortedSortedGroups.forEach{
                if(selectedGroups.contains(it.first)){
                    visibleRows.addAll(it.second)
                }else{
                    visibleRows.add(it.second.first())
                }
            }
        }
        // Every group is sorted again before flattening, so rows inside a group follow the sort
        // column even when the comparator did not touch them.
        return  sortedSortedGroups.map { mySortBy(it.second, sortByColumn ?: ColumnServiceOrder()); it.second }.flatten().toMutableList()
    }

    /**
     * Without grouping, inserts at index and returns it. With grouping, inserts in front of the
     * last existing row of the same group, or at index when there is none, then regroups and
     * returns the row's new position in rowData. No notification is sent.
     */
    fun addRow(row : ListRowInterface, index: Int = 0) : Int{
        val groupByPreferences = UserSettings.getGroupByPreferences(context)
        val shouldGroupByPref = shouldGroupByPref()

        if (!shouldGroupByPref) {
            rowData.add(index, row)
        }
        else{

            val last = rowData.findLast { item ->
                groupByPreferences?.getColumnInterfaceValue(item, context) == groupByPreferences?.getColumnInterfaceValue(row,context)
            }
            // findLast returns null when no row shares the group, and indexOf(null) then gives -1.
            val indexOfLast = rowData.indexOf(last)
            if(indexOfLast == -1){
                rowData.add(index, row)
            }else{
                rowData.add(indexOfLast,row)
            }
            rowData = groupByData(rowData)
            return rowData.indexOf(row)
        }
        return index
    }


    /**
     * Appended rows are regrouped and re-sorted before the refresh, so their final positions
     * depend on the sort column.
     */
    fun addAllRows(rows: List<ListRowInterface>) {
        rowData.addAll(rows)
        rowData = groupByData(rowData)
        notifyDataSetChanged()
    }

    /**
     * Holders start from the table_row_actionable layout; their column views are created on the
     * first bind in createAndOrSetColumns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.table_row_actionable, parent, false)

        return RowViewHolder(view)
    }

    /**
     * Builds or updates the column views, rewires every listener, sets the text colours and
     * animates the left margin that makes room for the checkbox.
     */
    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        // This bind-time value is what the checkbox listener passes on, so the row is rebound
        // after each selection change to keep it current.
        val isPosSelected = selectedRows.contains(holder.adapterPosition)

        createAndOrSetColumns(holder)

        // reset on click and set click again so the one clicked get correct value to handle(isPosSelected).
        holder.checkboxView.setOnCheckedChangeListener(null)

        holder.checkboxView.setOnClickListener {
            onCheckBoxClick(holder.checkboxView, holder.adapterPosition, isPosSelected)
        }

        if (multiSelect) {
          // Outside multi-select the checked state is left as the view already had it.
          holder.checkboxView.isChecked = selectedRows.contains(position)
        }

        holder.columnsView.setOnClickListener {
            onRowClick(holder)
        }

        holder.columnsView.setOnLongClickListener {
            onRowLongClick(holder)
        }

        holder.groupByField?.setOnLongClickListener {
            onGroupByLongClick(holder.adapterPosition)
        }

        holder.groupByField?.setOnClickListener {
            onGroupByClick(holder.adapterPosition)
            // A layout position of -1 means the holder is no longer laid out after the regroup, so
            // the list scrolls to its last item.
            if(holder.layoutPosition == -1){
                recyclerView?.scrollToPosition(this.itemCount - 1)
            }
        }

        RowViewHolder.setTextColor(holder, selectedRows.isEmpty(), selectedRows.contains(position), multiSelect, context)

        // Rows hidden by a collapsed group skip the margin animation.
        if(shouldGroupByPref() && !(holder.cardView?.visibility == View.VISIBLE)) return
        if(holder.row?.visibility != View.VISIBLE) return

        // In multiSelect, slide the columns in from the left to make room for the checkbox.
        if(multiSelect && ((holder.columnsView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) == 0) {
            val layoutParams = holder.columnsView.layoutParams as ConstraintLayout.LayoutParams
            // 48 dp in pixels: densityDpi / 160 is the dp scale, so at 480 dpi this is 3 × 48 =
            // 144 px.
            val endMargin = ((context.resources.displayMetrics.densityDpi / 160f) * 48).toInt()

            // Animates over 200 ms from the current left margin to 48 dp, requesting a layout on
            // each frame so the columns slide right.
            val valueAnimator = ValueAnimator.ofInt(layoutParams.leftMargin, endMargin)
            valueAnimator.addUpdateListener { animation ->
                layoutParams.leftMargin = animation.animatedValue as Int
                holder.columnsView.requestLayout()
            }
            valueAnimator.duration = 200
            valueAnimator.start()
            return
        }

        // Outside multiSelect, slide the columns back to no left margin.
        if(!multiSelect && ((holder.columnsView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) > 0) {
            val layoutParams = holder.columnsView.layoutParams as ConstraintLayout.LayoutParams

            // Animates the left margin back to 0 over 200 ms once multi-select has ended.
            val valueAnimator = ValueAnimator.ofInt(layoutParams.leftMargin, 0)
            valueAnimator.addUpdateListener { animation ->
                layoutParams.leftMargin = animation.animatedValue as Int
                holder.columnsView.requestLayout()
            }
            valueAnimator.duration = 200
            valueAnimator.start()
        }

    }

    /**
     * Counts visibleRows while grouping, so collapsed groups take up a single position each.
     */
    override fun getItemCount(): Int {
        return if (shouldGroupByPref()) visibleRows.size else rowData.size
    }

    /**
     * Reloads the column set and weights saved under columnSharedPrefKey.
     */
    fun updateColumns() {
        createColumnList()
        notifyDataSetChanged()
    }

    /**
     * Replaces the in-memory columns only; nothing is written to preferences.
     */
    fun setColumns(savedColumns: List<SavedColumn>) {
        columns.clear()
        savedColumns.forEach {
            columns.add(Pair<ColumnInterface, Float>(it.column, it.weight))
        }
        notifyDataSetChanged()
    }

    /**
     * Both indices must be valid positions in columns, or the list access throws.
     */
    fun switchColumns(firstIndex: Int, secondIndex: Int) {
        val columnHolder = columns[firstIndex]

        columns[firstIndex] = columns[secondIndex]
        columns[secondIndex] = columnHolder
        notifyDataSetChanged()
    }

    /**
     * ColumnInterface.getColumns reads the saved columns stored under columnSharedPrefKey.
     */
    private fun createColumnList() {
        columns.clear()
        val sharedPref: SharedPreferences = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        val columnTypes = columnSharedPrefKey

        val columnsRaw = ColumnInterface.getColumns(columnTypes, sharedPref)
        columnsRaw.forEach {
            columns.add(Pair(it.column, it.weight))
        }
    }

    fun getSelectedPos(): List<Int> {
        // Returns a copy, so callers cannot change the selection through it.
        return selectedRows.toList()
    }

    fun isSelected(serviceDBID: Long): Boolean {
       // Positions outside the shown rows are ignored.
       val data = getRowDataWithSelectedGroups()
       // Compares the service ID of each selected shown row with the given database ID.
       return selectedRows.any{ it in data.indices && data[it].rowService?.ID == serviceDBID }
    }

    /**
     * Positions come from the argument or from selectedRows and are range-checked against the
     * shown list; with getRowData true the same index is read from rowData instead, which differs
     * from the shown list when groups are collapsed.
     */
    fun getSelectedItems(getRowData: Boolean = false, positions: List<Int>? = null): MutableList<ListRowInterface> {
        val selectedItems = mutableListOf<ListRowInterface>()
        val arr = getRowDataWithSelectedGroups()
        (positions ?: selectedRows).forEach { pos ->
            if (pos in arr.indices) {
                val item = if (getRowData) rowData[pos] else arr[pos]
                if (item != null) {
                    selectedItems.add(item)
                }
            }
        }
        return selectedItems
    }

    fun setData(services: MutableList<ListRowInterface>) {
        // The given list is grouped, so with grouping off it becomes rowData itself and later
        // changes to rowData also change the caller's list.
        rowData = groupByData(services)
        notifyDataSetChanged()
    }

    //TODO ta bort??
    fun setDataAndChangeType(ColumnSharedPrefKey: String, services: MutableList<ListRowInterface>) {
        // Columns are rebuilt only when the key actually changes.
        if (this.columnSharedPrefKey != ColumnSharedPrefKey) {
            this.columnSharedPrefKey = ColumnSharedPrefKey
            updateColumns()
        }
        setData(services)
    }

    /**
     * Returns the tapped position plus, in single-select mode, the previously selected ones, so
     * the caller can refresh every row whose look changed.
     */
    fun toggleSelection(position: Int): MutableList<Int> {
        val positions = mutableListOf(position)
        if (multiSelect) {
            setMultiSelect(position)
        } else {
            positions.addAll(selectedRows)
            setNormalSelect(position, true, true)
        }
        return positions
    }

    /**
     * In single-select mode this never deselects: an already selected position is left as is.
     */
    fun setSelection(position: Int) {
        if (multiSelect) {
            setMultiSelect(position)
        } else {
            setNormalSelect(position, false, true)
        }
    }

    // if multiSelect, changes the selectedRows and calls the fragment to notify
    // and change actionBar
    private fun setMultiSelect(position: Int) {
        if (!multiSelect) return
        if (selectedRows.contains(position)) {
            selectedRows.remove(position)
        } else {
            selectedRows.add(position)
        }
        notifyItemChanged(position)
        fragment.toggleActionBar(true)
    }

    /**
     * toggle true: selecting an already selected row clears the whole selection, otherwise the row
     * replaces the selection outside multi-select; toggle false: a no-op if already selected,
     * otherwise the row becomes the only one. E.g. with {4}, toggling 4 gives {} and toggling 7
     * gives {7}.
     */
    fun setNormalSelect(position: Int, toggle: Boolean, scrollIfNeeded: Boolean) {
        if (!toggle) {
            if (selectedRows.contains(position)) {
                return
            }
        }
        if (toggle) {
            if (selectedRows.contains(position)) {
                selectedRows.clear()
            } else {
                if (!multiSelect) selectedRows.clear()
                selectedRows.add(position)
            }
        } else {
            selectedRows.clear()
            selectedRows.add(position)
        }


        // We notify this so we can change color on the row.
        notifyDataSetChanged()
        fragment.notifyRowStatusChanged(listOf(position), scrollIfNeeded)
        // The action bar stays shown only while something is selected.
        fragment.toggleActionBar(!selectedRows.isEmpty())
    }

    /**
     * Also ends multi-select and hides the check column; effectActionBar false leaves the action
     * bar as it is.
     */
    fun clearSelection(effectActionBar: Boolean = true) {
        selectedRows.clear()
        multiSelect = false
        if (effectActionBar) {
            fragment.toggleActionBar(false)
        }
        fragment.toggleCheckColumn(false)
        notifyDataSetChanged()
    }

    /**
     * Switching modes clears the selection; with canMultiSelect false the mode stays off even when
     * true is requested.
     */
    fun setMultiSelect(value: Boolean) {
        if (multiSelect == value) {
            return
        }
        selectedRows.clear()
        multiSelect = canMultiSelect && value
        notifyDataSetChanged()
        fragment.notifyRowStatusChanged(emptyList(), false)
        // The action bar is turned on later, when a row is selected.
        fragment.toggleActionBar(false)
    }


    // Returns true if the row belongs to a collapsed group or a column weight was changed,
    // otherwise false.
    private fun createAndOrSetColumns(holder: RowViewHolder): Boolean {
        // Every lookup uses holder.adapterPosition as an index into the shown list.
        val data = getRowDataWithSelectedGroups()
        val isPosSelected = selectedRows.contains(holder.adapterPosition)
        val currentListItem : ListRowInterface = data[holder.adapterPosition]
        val groupByPreferences = UserSettings.getGroupByPreferences(context)
        val currentGroupByValue = groupByPreferences?.getColumnInterfaceValue(currentListItem, context)
        val sharedPref: SharedPreferences = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)

        // A Service with status 2 or 3 and an empty registration runs updateStatus first and uses
        // the refreshed status; non-Service rows get 0, the grey strip.
        var status : Int = when(currentListItem) {
            is Service -> {
                if (currentListItem.status == 3 || currentListItem.status == 2 ) {
                    if (currentListItem.registration.isEmpty()) {
                        currentListItem.updateStatus()
                        //todo notifyset??
                        currentListItem.status
                    }else{
                        currentListItem.status
                    }
                }
                else { currentListItem.status }
            }
            else -> 0
        }

        // The text size setting is a string in sp, default "16".
        var textSize = sharedPref.getString(SettingsKeys.CHANGE_TEXT_SIZE.key, "16")?.toFloat() ?: 16F
        holder.groupByField?.textSize = textSize

        if(compactRowMode()){
            // Padding values are raw pixels, smaller in compact mode.
            holder.groupByField?.setPadding(16,16,16,16)
        }else{
            holder.groupByField?.setPadding(20,20,20,20)
        }

        if (shouldGroupByPref()) {

            // The status bar is only visible for status 2.
            columns.forEachIndexed { index, pair ->
                holder.statusBar?.visibility = if(status == 2) View.VISIBLE else View.GONE
            }

            // The group values of the neighbouring rows decide header and margins, and the list
            // ends count as group boundaries; e.g. groups [A, A, B] give position 0 a header and
            // margins 10,10,10,0, position 1 margins 10,0,10,10 and position 2 a header with 10 on
            // every side.
            val nextItem : ListRowInterface? = data.getOrNull(holder.adapterPosition + 1)
            val nextItemGroup  = if (nextItem != null && groupByPreferences != null) groupByPreferences.getColumnInterfaceValue(nextItem, context) else null

            val beforeItem : ListRowInterface? = data.getOrNull(holder.adapterPosition - 1)
            val beforeItemGroup  = if (beforeItem != null && groupByPreferences != null) groupByPreferences.getColumnInterfaceValue(beforeItem, context) else null

            // Only row of its group: show the group header and use full margins.
            if ((holder.adapterPosition == data.size-1 || nextItemGroup != currentGroupByValue) &&
                (holder.adapterPosition == 0 || beforeItemGroup != currentGroupByValue)) {
                holder.groupByField?.visibility = View.VISIBLE
                holder.groupByField?.text = currentGroupByValue

                // Compact mode drops the card margins entirely.
                if(!compactRowMode()) {
                    holder.cardView?.margin(10F,10F,10F,10F)
                }else{
                    holder.cardView?.margin(0F,0F,0F,0F)
                }
            }
            // First row of a group: show the group header.
            else if ((holder.adapterPosition == 0 || beforeItemGroup != currentGroupByValue)) {
                    holder.groupByField?.visibility = View.VISIBLE
                    holder.groupByField?.text = currentGroupByValue

                if(!compactRowMode()) {
                    holder.cardView?.margin(10F,10F,10F,0F)
                }else{
                    holder.cardView?.margin(0F,0F,0F,0F)
                }
            }
            // Last row of a group: no header, bottom margin only.
            else if (holder.adapterPosition == data.size-1 || nextItemGroup != currentGroupByValue) {
                holder.groupByField?.visibility = View.GONE
                holder.groupByField?.text = ""

                if(!compactRowMode()) {
                    holder.cardView?.margin(10F,0F,10F,10F)
                }else{
                    holder.cardView?.margin(0F,0F,0F,0F)
                }
            }
            // Row in the middle of a group: no header, no top or bottom margin.
            else if (holder.adapterPosition < data.size-1 && nextItemGroup == currentGroupByValue && holder.adapterPosition > 0 && beforeItemGroup == currentGroupByValue) {
                holder.groupByField?.visibility = View.GONE
                holder.groupByField?.text = ""

                if(!compactRowMode()) {
                    holder.cardView?.margin(10F,0F,10F,0F)
                }else{
                    holder.cardView?.margin(0F,0F,0F,0F)
                }
            }

            // Collapsed group: only its first row stays visible, and without the card.
            if (currentGroupByValue != null && !selectedGroups.contains(currentGroupByValue)) {
                // The row stays visible as the group's header unless the previous row shares its
                // group.
                val isAdded = holder.adapterPosition != 0 && currentGroupByValue == groupByPreferences.getColumnInterfaceValue(data[holder.adapterPosition - 1], context)
                holder.row?.visibility = if (isAdded) View.GONE else View.VISIBLE
                holder.cardView?.visibility = View.GONE
                // Returning here skips building the columns, so a collapsed group shows only its
                // header.
                return true
            }else {
                holder.row?.visibility = View.VISIBLE
                holder.cardView?.visibility = View.VISIBLE
            }

        // We don't group on any colums.
        } else {
            holder.groupByField?.visibility = View.GONE
            holder.groupByField?.text = ""

            holder.row?.visibility = View.VISIBLE
            holder.cardView?.visibility = View.VISIBLE
            // TODO behover vi göra denna grej i drawable bug?
                val currentMargins = holder.cardView!!.layoutParams as? ViewGroup.MarginLayoutParams
                if((currentMargins?.leftMargin ?: 0) != 0 || (currentMargins?.rightMargin ?: 0) != 0 || (currentMargins?.topMargin ?: 0) != 0 || (currentMargins?.bottomMargin ?: 0) != 0 ) {
                    holder.cardView?.margin(0F, 0F, 0F, 0F)
                    holder.cardView?.requestLayout()
                }
        }


        // One status strip plus one TextView per column means the views can be reused and only
        // text, size and weight are updated; e.g. 4 columns need 5 children, and any other count
        // rebuilds them.
        if (holder.columnsView.childCount == columns.size + 1) {
            val statusView = holder.columnsView.getChildAt(0)
            setStatusColor(status, statusView)

            var needsReset = false
            // Index starts at 1 because child 0 is the status strip.
            var index = 1
            columns.forEach {
                holder.columnsView.getChildAt(index++).let { it as TextView }.apply {
                    text = it.first.getValue(data[holder.adapterPosition])
                    this.textSize = textSize
                    if(compactRowMode()) {
                        holder.cardView?.margin(0F,0F,0F,0F)
                        holder.cardView?.setPadding(0,0,0,+10)

                        holder.checkboxView.background = context.getDrawable(R.drawable.evo_checkbox_small)
                        val lp = holder.checkboxView.layoutParams
                        //TODO NICE TO HAVE: bit weird but because our drawable only can hold one density i need to scale it in the code
                        lp.height = (16 * (context.resources.displayMetrics.densityDpi / 160f)).toInt()
                        lp.width = (16 * (context.resources.displayMetrics.densityDpi / 160f)).toInt()
                        holder.checkboxView.layoutParams = lp

                    }else{
                        holder.checkboxView.background = context.getDrawable(R.drawable.evo_checkbox)
                        val lp = holder.checkboxView.layoutParams
                        // The normal checkbox is 32 dp, e.g. 64 px at 320 dpi.
                        lp.height = (32 * (context.resources.displayMetrics.densityDpi / 160f)).toInt()
                        lp.width = (32 * (context.resources.displayMetrics.densityDpi / 160f)).toInt()
                        holder.checkboxView.layoutParams = lp
                    }

                    val layoutParams = layoutParams as LinearLayout.LayoutParams

                    // We skip resetting the layout since this take alot of cpu power.
                    // We reset if the values are not the same.
                    if(layoutParams.weight != it.second ) {
                        layoutParams.weight = it.second
                        setLayoutParams(layoutParams)
                        needsReset = true
                    }
                }
            }
            // True only when at least one column weight changed on this bind.
            return needsReset
        } else {
            holder.columnsView.removeAllViews()

            val statusView = View(context).apply {
                // The status strip is 8 dp wide and fills the row's height.
                layoutParams = LinearLayout.LayoutParams(
                    (8 * (context.resources.displayMetrics.densityDpi / 160f)).toInt(),
                    LinearLayout.LayoutParams.MATCH_PARENT)
            }
            holder.columnsView.addView(statusView)
            setStatusColor(status, statusView)

            columns.forEach {
                val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
                layoutParams.weight = it.second

                val styleId = if(compactRowMode()) R.style.CollectionRowStyleLowPadding else R.style.CollectionRowStyle
                TextView(context, null, 0, styleId).apply  {
                    this.layoutParams = layoutParams

                    if(compactRowMode()) {
                        holder.cardView?.margin(0F,0F,0F,0F)
                        holder.cardView?.setPadding(0,0,0,+10)

                        holder.checkboxView.background = context.getDrawable(R.drawable.evo_checkbox_small)
                        val lp = holder.checkboxView.layoutParams
                        //TODO NICE TO HAVE: bit weird but because our drawable only can hold one density i need to scale it in the code
                        lp.height = (16 * (context.resources.displayMetrics.densityDpi / 160f)).toInt()
                        lp.width = (16 * (context.resources.displayMetrics.densityDpi / 160f)).toInt()
                        holder.checkboxView.layoutParams = lp

                    }else{
                        holder.checkboxView.background = context.getDrawable(R.drawable.evo_checkbox)
                        val lp = holder.checkboxView.layoutParams
                        lp.height = (32 * (context.resources.displayMetrics.densityDpi / 160f)).toInt()
                        lp.width = (32 * (context.resources.displayMetrics.densityDpi / 160f)).toInt()
                        holder.checkboxView.layoutParams = lp
                    }

                    this.textSize = textSize
                    this.text = it.first.getValue(data[holder.adapterPosition])

                    // The selected row, or every row when none is selected, uses the primary
                    // colour; the others turn secondary while a selection exists.
                    if (isPosSelected) {
                        this.setTextColor(ResourcesCompat.getColor(context.resources, R.color.colorPrimary, null))
                    } else {
                        if(selectedRows.size > 0) {
                            this.setTextColor(ResourcesCompat.getColor(context.resources, R.color.colorSecondary, null))
                        }else{
                            this.setTextColor(ResourcesCompat.getColor(context.resources, R.color.colorPrimary, null))
                        }
                    }

                    holder.columnsView.addView(this)

                }
            }
            return false
        }
    }
    /**
     * Statuses 0 to 5 each get a colour; any other value leaves the strip's previous background in
     * place.
     */
    private fun setStatusColor(status: Int, statusView: View) {
        when(status){
            0 -> statusView.setBackgroundColor(context.getColor(R.color.greyScale6))
            1 -> statusView.setBackgroundColor(context.getColor(R.color.Evolution3Grey))
            2 -> statusView.setBackgroundColor(context.getColor(R.color.green))
            3 -> statusView.setBackgroundColor(context.getColor(R.color.yellow))
            4 -> statusView.setBackgroundColor(context.getColor(R.color.blue))
            // Color.parseColor reads the hex string as an RGB colour.
            5 -> statusView.setBackgroundColor(Color.parseColor("#40E0D0"))
        }
    }

    /**
     * isSelected is the value captured at bind time; clicks outside multi-select are ignored.
     */
    private fun onCheckBoxClick(checkbox: CheckBox, position: Int, isSelected: Boolean) {
        debug("onCheckBoxClick, pos: $position")
        if (multiSelect) {
            if (isSelected) {
                selectedRows.remove(position)
            } else {
                selectedRows.add(position)
            }
            checkbox.isChecked = !isSelected
            fragment.notifyRowStatusChanged(listOf(position), false)
            fragment.toggleActionBar(!selectedRows.isEmpty())
            notifyItemChanged(position)
        }
    }

    /**
     * In multi-select, a tap toggles the row, and remove returning false means it was not selected
     * yet. In single-select, tapping the selected row deselects it, and any other row replaces the
     * selection.
     */
    private fun onRowClick(holder: RowViewHolder) {
        if (multiSelect) {
            val checkbox = holder.itemView.findViewById<View>(R.id.checkbox) as CheckBox
            if (!selectedRows.remove(holder.adapterPosition)) {
                selectedRows.add(holder.adapterPosition)
                checkbox.isChecked = true
            } else {
                checkbox.isChecked = false
            }

            fragment.toggleActionBar(!selectedRows.isEmpty())
            RowViewHolder.setTextColor(holder, selectedRows.isEmpty(), checkbox.isChecked, multiSelect, context)
            fragment.notifyRowStatusChanged(listOf(holder.adapterPosition), false)
        } else {
            if (selectedRows.contains(holder.adapterPosition)) {
                selectedRows.clear()

                fragment.notifyRowStatusChanged(listOf(holder.adapterPosition), false)

                fragment.toggleActionBar(false)
                notifyDataSetChanged()
            }else {
                selectedRows.clear()
                selectedRows.add(holder.adapterPosition)

                fragment.toggleActionBar(true)
                // We need to let actionbar compute and jump before notifying.
                Handler(Looper.getMainLooper()).postDelayed({
                    // Runs 40 ms later on the main thread; holder.adapterPosition is read again
                    // then.
                    fragment.notifyRowStatusChanged(listOf(holder.adapterPosition), true)
                    notifyDataSetChanged()
                }, 40)
            }
        }
    }

    /**
     * Toggles multi-select: entering it selects the long-pressed row when one is given, leaving it
     * keeps the selection cleared. With canMultiSelect false the mode stays off.
     */
    fun onRowLongClick(holder: RowViewHolder?): Boolean {
        selectedRows.clear()

        multiSelect = canMultiSelect && !multiSelect

        if (multiSelect && holder != null) {
            selectedRows.add(holder.adapterPosition)
        }
        fragment.notifyRowStatusChanged(listOf(), false)
        fragment.toggleActionBar(multiSelect)
        fragment.toggleCheckColumn(multiSelect)
        notifyDataSetChanged()
        return true
    }

    // Expands or collapses the group at the given position.
    private fun onGroupByClick(position: Int, longClicked : Boolean = false): Boolean{
        val data = getRowDataWithSelectedGroups()
        val groupByPreferences = UserSettings.getGroupByPreferences(context)

        // NO_POSITION (-1) or an out-of-range position yields null, so no group is toggled.
        val currentGroupByValue = if(position != -1 && position < data.size && groupByPreferences != null) groupByPreferences.getColumnInterfaceValue(data[position], context) else null
        val wasExpanded = selectedGroups.contains(currentGroupByValue)
        if (wasExpanded && !longClicked) {
            selectedGroups.remove(currentGroupByValue)
        }else{
            if(currentGroupByValue != null){
                selectedGroups.add(currentGroupByValue)
            }
        }


        rowData = groupByData(rowData)
        // Selection is cleared on a plain click and on a long click of a collapsed group; a long
        // click on an expanded group keeps it, so more rows can be added.
        if (!longClicked || !wasExpanded) clearSelection(!longClicked)
        if(!longClicked) {
            notifyItemRangeChanged(0, itemCount)
            // The scroll is posted 60 ms later, so it runs after the range change has been
            // processed.
            Handler(Looper.getMainLooper()).postDelayed({
                val st = recyclerView?.layoutManager
                st?.scrollToPosition(position)
            }, 60)
        }
        return true
    }

    // Expands the group and toggles the selection of all of its rows.
    private fun onGroupByLongClick(position: Int): Boolean{
        // Expands the group first; data is read afterwards so it reflects the regrouped list.
        onGroupByClick(position, true)

        val groupByPreferences = UserSettings.getGroupByPreferences(context)
        val data = getRowDataWithSelectedGroups()

        multiSelect = canMultiSelect
        val currentGroupByValue = if(groupByPreferences != null) groupByPreferences.getColumnInterfaceValue(data[position], context) else null
        if (!selectedGroups.contains(currentGroupByValue)) {
            if(currentGroupByValue != null){
                selectedGroups.add(currentGroupByValue)
            }
        }

        // The first pass checks whether every row of the group from position onwards is already
        // selected; the second deselects them all if so, otherwise selects the missing ones. E.g.
        // rows 3 to 5 with {3, 4} selected become {3, 4, 5}, and a second long press clears them.
        if(multiSelect && shouldGroupByPref()) {
            var select = true
            var i = position
            val size = itemCount
            while (i < size && groupByPreferences?.getColumnInterfaceValue(data[i], context) == currentGroupByValue) {
                if(!selectedRows.contains(i)){
                    select = false
                }
                i++
            }

            var j = position
            val size2 = data.size
            while (j < size2 && groupByPreferences?.getColumnInterfaceValue(data[j], context) == currentGroupByValue) {
                if(selectedRows.contains(j)){
                    if(select) selectedRows.remove(j)
                }else{
                    if(!selectedRows.contains(j)) {
                        selectedRows.add(j)
                    }
                }
                j++
            }
        }

        fragment.notifyRowStatusChanged(listOf(), false)
        fragment.toggleCheckColumn(multiSelect)
        fragment.toggleActionBar(multiSelect)
        notifyDataSetChanged()

        return true
    }

    /**
     * True while the adapter is in checkbox selection mode.
     */
    fun isMultiSelect() = multiSelect


}
