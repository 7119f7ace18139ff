/*
 * Backs a RecyclerView of service rows with two parallel models: a full ordered list holding every
 * row and any group header, and a shown list. The shown list leaves out rows of collapsed groups
 * and, when hiding is on, rows whose status qualifies; each list is paired with a BiMutableMap
 * from row DBID to index. setRouteData builds both from Service objects and settings in the
 * USER_SETTINGS preferences, while updateItem, updateItems, removeItem and orderItems patch or
 * rebuild them, with rebuilds filling local copies and swapping them in inside runOnUiThread
 * before notifying. Selection is kept as DBIDs and reported to the RowInterface host, and a
 * reordering session moves selected rows in the shown list, then either writes that order back
 * into the full list or restores a backup. setRouteData must first run with a non-null list,
 * because it assigns the lateinit preferences and saved columns that binding and the update paths
 * read.
 */
package com.mellera.evolution3collector.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.SavedColumn
import com.mellera.evolution3collector.adapters.ColumnInterfaceValues.getColumnInterfaceValue
import com.mellera.evolution3collector.classes.ColumnInterface
import com.mellera.evolution3collector.classes.ColumnServiceOrder
import com.mellera.evolution3collector.classes.DynamicFieldsDefinition
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.fragments.CustomHeader
import com.mellera.evolution3collector.misc.MovementDirection
import com.mellera.evolution3collector.settings.UserSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Timer
import java.util.TimerTask
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

/**
 * Adapter whose host callbacks (scroll, status change, action bar, selected item) go to fragment.
 * columnSharedPrefKey selects the saved column layout, multiSelect gates every long-press action,
 * and dynamicFieldDefinitions widen the set of columns that a stored sort column ID can resolve
 * to.
 */
@Suppress("SameParameterValue")
class SimpleRowAdapter(
    val fragment: RowInterface,
    val context: FragmentActivity,
    private var columnSharedPrefKey: String,
    private var multiSelect: Boolean = true,
    private val dynamicFieldDefinitions: List<DynamicFieldsDefinition>? = null) :
    RecyclerView.Adapter<SimpleRowViewHolder>()
    {
    /**
     * Assigned only in initializeSharedPreferencesAndColumns; updateItem and updateItems read it
     * for the select-next setting, so they must not run before a non-null setRouteData.
     */
    private lateinit var sharedPref: SharedPreferences

    /**
     * Whether a tap adds to the selection instead of replacing it; flipped by a long press on a
     * data row, set by a header long press, and changed by activateMultiSelect and
     * deactivateMultiSelect.
     */
    private var multiSelectEnabled = false


    /**
     * Every row in display order, including group headers and rows that are currently collapsed or
     * hidden; replaced wholesale by setRouteData and orderItems.
     */
    private val originalItems: MutableList<ItemData> = mutableListOf()
    /**
     * DBID to index in originalItems; headers are never keys because they all carry DBID -1 and
     * are skipped when the map is filled.
     */
    private val originalItemPos: BiMutableMap = BiMutableMap()
    /**
     * The subset of originalItems bound to the RecyclerView; getItemCount and every adapter
     * position refer to this list.
     */
    internal val items: MutableList<ItemData> = mutableListOf()
    /**
     * DBID to position in items; a DBID missing here means its row exists but is collapsed,
     * hidden, or a header.
     */
    internal val itemPos: BiMutableMap = BiMutableMap()

    //    Global var
    var compactRows = false
        private set

    /**
     * Text size in sp for every cell, read from CHANGE_TEXT_SIZE in setRouteData.
     */
    var textSize = 16f
        private set

    /**
     * The saved layout read here decides whether onBindViewHolder draws the color indicator, and
     * which cells updateItem and updateItems rebuild.
     */
    private fun initializeSharedPreferencesAndColumns() {
        sharedPref = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        savedColumns = ColumnInterface.getColumns(columnSharedPrefKey, sharedPref)
    }

    private lateinit var savedColumns: List<SavedColumn>

    /**
     * Column ID used for sorting when setRouteData gets no sortBy; -1 until the first such call,
     * then 24 for local sorting or the parsed SORT_FIELD value.
     */
    var sortByColumn: Int = -1
        private set
    /**
     * When true together with hideHandledRowsEnabled, shouldBeHidden checks status 2 or
     * secondStatus 2 instead of status 2 or 3.
     */
    private var preventHideUnhandledWithDeviations = false

    /**
     * ColorInt of the divider drawn after every cell; 0 is fully transparent, which is what
     * hideGuideLines sets.
     */
    var guideLineColor = 0

    internal var hideHandledRowsEnabled = false
    val hideRowsEnabled: Boolean get() = hideHandledRowsEnabled
    /**
     * Delay in milliseconds before the timers in updateItem and updateItems rebuild the list;
     * setRouteData overwrites it from a string of seconds, so "1.5" becomes 1500.
     */
    internal var hideHandledRowsAfter: Long = 2
    /**
     * Copies of items and itemPos taken when a reordering session starts, restored by
     * discardTemporaryOrder and dropped by saveTemporaryOrder.
     */
    private var itemPosBackup: BiMutableMap? = null
    private var originalItemsBackup: MutableList<ItemData>? = null
    /**
     * True from the first moveSelectedRowTemporarily call until a save or discard; while it is
     * set, later moves do not overwrite the backups.
     */
    private var reorderingMode = false
    /**
     * Set by every temporary move and reset only by discardTemporaryOrder.
     */
    var changesBeenMade = false
    var recyclerView: RecyclerView? = null
    /**
     * Selection by DBID rather than position, so it survives rebuilds that shift rows; a selected
     * DBID can be absent from itemPos, for instance after a header long press selects hidden rows.
     */
    internal val selectedRows = mutableListOf<Long>()
    /**
     * Only one timer is referenced at a time; each new schedule cancels the previous one, so a
     * burst of updates leads to a single rebuild after the last.
     */
    internal var hideHandledRowsTimer: Timer? = null
    /**
     * Set on every non-null setRouteData from groupByActive or the GROUP_ACTIVE setting; gates
     * header creation, collapse filtering and opening a group to reach an unshown row.
     */
    var groupingEnabled = false
        private set


    /**
     * attachToRoot is false because the RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRowViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.table_row_simple, parent, false)
        return SimpleRowViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Rebuilds the row's child views on every bind, since a recycled holder still holds the
     * previous row's cells. The row is looked up by holder.adapterPosition, and a missing row
     * returns without changes. The status color follows a priority: a selected row gets -1, a row
     * moved during reordering gets -3, and any other row gets its own status.
     */
    override fun onBindViewHolder(holder: SimpleRowViewHolder, position: Int) {
        val row = items.getOrNull(holder.adapterPosition) ?: return
        val collapsed = row.isGroupHeader
        holder.setStatusColor(if (selectedRows.contains(row.DBID)) -1 else (if (row.isTemporarilyMoved) -3 else row.status),
            context)


        holder.columnsView.removeAllViews()
        // The color block is drawn only when the saved layout contains column ID 25, and that
        // column's weight sets its width share.
        val columnColorStatus = savedColumns.firstOrNull { it.column.columnID == 25 }
        val columnColorStatusWeight: Float? = columnColorStatus?.weight
        // statusColor is recomputed on each bind so it follows status changes made by updateItem
        // and updateItems.
        row.statusColor = getRowStatusColor(row)
        if (columnColorStatusWeight != null) {
            addColorStatusIndicator(holder,row.statusColor, columnColorStatusWeight)

        }


        // Each cell is followed by a 5 px divider, so three columns give six child views, plus one
        // more when the indicator is drawn.
        row.columns.forEach {
        addTextViewToColumnsView(holder, it,textSize)
            addDividerLineToColumnsView(holder,guideLineColor)
        }

        // Header rows: a tap opens or closes the group, and a long press, when multiSelect allows
        // it, opens the group and selects all its rows. Positions are read again at click time
        // because they shift after data changes.
        if(collapsed){
            holder.row.setOnLongClickListener {
                if(!multiSelect){
                    return@setOnLongClickListener true
                }
                val currentRow = items.getOrNull(holder.adapterPosition) ?:return@setOnLongClickListener true
                openGroup(currentRow,holder.adapterPosition, true)

                true
            }
            holder.row.setOnClickListener {
                toggleGroup(holder.adapterPosition)
            }
        } else {
            // Data rows: a tap toggles this row's selection.
            holder.row.setOnClickListener {
                toggleSelection(holder.adapterPosition)

            }
            // A long press clears the selection, switches between single and multi select, and
            // then selects this row, so the same gesture both enters and leaves multi-select mode.
            holder.row.setOnLongClickListener {
                if(!multiSelect){
                    return@setOnLongClickListener true
                }
                clearSelection()
                multiSelectEnabled = !multiSelectEnabled
                toggleSelection(
                    holder.adapterPosition
                )
                true
            }
        }

    }
    /**
     * Refills map from the list order, skipping headers because they share DBID -1 and would
     * overwrite each other; for [header, 10, 11] the map becomes 10→1, 11→2.
     */
    private fun reindexShown(list: List<ItemData>, map: BiMutableMap) {
        map.clear()
        list.forEachIndexed { index, item ->
            if (!item.isGroupHeader) map.put(item.DBID, index)
        }
    }
    /**
     * Matches a shown entry to its slot in the full list for saveTemporaryOrder. Headers are keyed
     * by grouping value, because their shared DBID cannot tell them apart, and rows by DBID.
     */
    private fun orderKey(item: ItemData): Pair<Boolean, Any?> =
        if (item.isGroupHeader) Pair(true, item.groupingValue) else Pair(false, item.DBID)
    /**
     * Looks the status up in SimpleRowViewHolder.statusColorMap and falls back to greyScale6 for
     * any status without an entry.
     */
    fun getRowStatusColor(item: ItemData):Int{
        return context.getColor(SimpleRowViewHolder.statusColorMap[item.status] ?: R.color.greyScale6)
    }


        /**
         * Out-of-range positions count as not a header.
         */
        fun isGroupHeader(pos:Int):Boolean{
            val row = items.getOrNull(pos) ?: return false
            return row.isGroupHeader
        }
        fun getItem(pos:Int):ItemData?{
            return items.getOrNull(pos)
        }
    /**
     * Called at the start of every selection change; the full notifyDataSetChanged redraws every
     * divider as transparent.
     */
    fun hideGuideLines(){
        guideLineColor = 0
        notifyDataSetChanged()
    }
    /**
     * Builds one cell: the compact or normal style goes in as defStyleRes, and the text is white
     * on headers and colorPrimary on rows. The width comes from the column weight in value.second,
     * and the text is capped at 4 lines.
     */
    private fun addTextViewToColumnsView(holder: SimpleRowViewHolder, value: Pair<String, Float>, textSize: Float) {
        val row = items.getOrNull(holder.adapterPosition)

        val layoutId = if (compactRows) R.style.CollectionRowStyleLowPadding else R.style.CollectionRowStyle
        val textView = TextView(context, null, 0, layoutId)

        if (row != null) {
            when {
                row.isGroupHeader -> textView.setTextColor(context.getColor(android.R.color.white))
                else -> textView.setTextColor(context.getColor(R.color.colorPrimary))
            }
        }

        CustomHeader.setLayoutWeightOfColumnSetting(textView, value.second)
        textView.text = value.first
        textView.textSize = textSize
        textView.breakStrategy = android.text.Layout.BREAK_STRATEGY_SIMPLE
        textView.maxLines = 4
        holder.columnsView.addView(textView)
    }

    /**
     * A fixed 5 px wide, full-height strip added after each cell.
     */
    private fun addDividerLineToColumnsView(holder: SimpleRowViewHolder,@ColorInt color:Int) {
        val dividerLine = View(this@SimpleRowAdapter.context)
        dividerLine.layoutParams = LinearLayout.LayoutParams(
            5, // Line width
            ViewGroup.LayoutParams.MATCH_PARENT // Line height
        )
        dividerLine.setBackgroundColor(color)
        holder.columnsView.addView(dividerLine)
    }
    /**
     * Width 0 with a layout weight, so the strip takes the same share of the row as its column's
     * weight.
     */
    private fun addColorStatusIndicator(holder: SimpleRowViewHolder,@ColorInt color:Int, weight:Float){
        val colorStatusIndicator = View(this@SimpleRowAdapter.context)
        colorStatusIndicator.layoutParams =
            LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                weight
            )
        colorStatusIndicator.setBackgroundColor(
            color
        )
        holder.columnsView.addView(colorStatusIndicator)
    }
    /**
     * Unknown positions are ignored; otherwise a collapsed header opens without selecting
     * anything, and an open one closes.
     */
    private fun toggleGroup(pos: Int){
        val row = items.getOrNull(pos) ?: return
        if(row.groupCollapsed){
            openGroup(row, pos,false)

        }else{
            closeGroup(row, pos)
        }
    }
    /**
     * Example: status 3 with secondStatus 0 is hidden in the default hiding mode but shown when
     * preventHideUnhandledWithDeviations is on. With hiding off, nothing is hidden.
     */
    internal fun shouldBeHidden(row: ItemData): Boolean{
        return if (preventHideUnhandledWithDeviations && hideHandledRowsEnabled) {
            row.secondStatus == 2 || row.status == 2
        } else if(hideHandledRowsEnabled) {
            row.status == 2 || row.status == 3
        } else {
            false
        }
    }
    /**
     * Expands a header at pos by inserting after it every non-header row of originalItems that has
     * the same groupingValue, in full-list order, skipping rows that shouldBeHidden. With
     * selectAll, an already open group is closed first so its rows are not inserted twice. The
     * selection is then replaced by every row of the group, hidden ones included, and multi-select
     * is turned on. Non-headers, and open groups without selectAll, are left unchanged.
     */
    fun openGroup(groupItem:ItemData, pos: Int, selectAll:Boolean){
        if (!groupItem.isGroupHeader) {
            return
        }
        if (!groupItem.groupCollapsed) {
            if(!selectAll){
                return
            }
            closeGroup(groupItem, pos)
        }
        val localOriginalItems = originalItems.toMutableList()
        val localNewItems = this@SimpleRowAdapter.items.toMutableList()
        val localNewItemPos : BiMutableMap = BiMutableMap()
        localNewItemPos.addAll(this@SimpleRowAdapter.itemPos)
        groupItem.groupCollapsed = false

        if(selectAll) {
            clearSelection()
            this.multiSelectEnabled = true
        }

        // Example: a header at 4 with visible rows 101 and 102 inserts them at 5 and 6, and a
        // header that was at 5 moves to 7.
        var insertIndex = pos + 1



            localOriginalItems.filter {
                !it.isGroupHeader && it.groupingValue == groupItem.groupingValue
            }.forEach { data ->
                if(selectAll){
                    selectedRows.add(data.DBID)
                }
                if (shouldBeHidden(data)) {
                    return@forEach
                }
                localNewItems.add(insertIndex, data)
                localNewItemPos.put(data.DBID, insertIndex)
                insertIndex++
            }
            // Inserting shifts every later position, so the whole shown map is rebuilt rather than
            // patched.
            reindexShown(localNewItems, localNewItemPos)


        // Shown positions of the new selection for the host; selected rows that stay hidden drop
        // out through mapNotNull.
        val selectedRows = (this@SimpleRowAdapter.selectedRows.mapNotNull { localNewItemPos.getValue(it) }).toList()
        // The host is told to scroll only when exactly one row is selected.
        context.runOnUiThread {
            this.items.clear()
            originalItems.clear()
            itemPos.clear()

            this.items.addAll(localNewItems)
            originalItems.addAll(localOriginalItems)
            itemPos.addAll(localNewItemPos)
            notifyDataSetChanged()
            if (selectAll) {
                if (this.selectedRows.size == 1) {
                    fragment.scrollToRow(selectedRows)
                }
                fragment.notifyRowStatusChanged(selectedRows, this.selectedRows.size == 1)
                fragment.toggleActionBar(this.selectedRows.isNotEmpty())
            }
        }
    }
    /**
     * Collapses an open header at pos by removing the contiguous run of rows after it that share
     * its groupingValue, and deselects any of them. The scan stops at the first row of another
     * group, so it relies on a group's rows sitting directly under their header.
     */
    private fun closeGroup(groupItem:ItemData, pos: Int){
        if (!groupItem.isGroupHeader) {
            return
        }
        if (groupItem.groupCollapsed) {
            return
        }
        val localOriginalItems = originalItems.toMutableList()
        val localOriginalItemPos : BiMutableMap = BiMutableMap()
        localOriginalItemPos.addAll(this@SimpleRowAdapter.originalItemPos)
        val localNewItems = this@SimpleRowAdapter.items.toMutableList()
        val localNewItemPos : BiMutableMap = BiMutableMap()
        localNewItemPos.addAll(this@SimpleRowAdapter.itemPos)
        groupItem.groupCollapsed = true
        // removeFrom starts at pos, so if no matching row follows, the removal loop runs from pos
        // down to pos + 1 and removes nothing.
        var removeFrom = pos
        var realPos = pos

        // Host callbacks below fire only if the collapse dropped a selected row.
        var useSelectionListener = false
        realPos++
        // Find subsequent rows belonging to the same group
        for (i in realPos until items.size) {
            val subsequentRow = items[i]
            if (subsequentRow.groupingValue == groupItem.groupingValue) {
                removeFrom = i
                if(selectedRows.remove(subsequentRow.DBID)){
                    useSelectionListener = true
                }
                localNewItemPos.remove(subsequentRow.DBID)
            } else {
                // Stop as soon as we reach a row from another group
                break
            }
        }

        // Remove elements from the index of the header + 1 to the last index of elements to be removed
        for(i in removeFrom downTo realPos){
            // Removing from the highest index keeps the lower indices valid; a header at 3 with
            // rows at 4 to 6 removes 6, 5 and 4 in that order.
            localNewItems.removeAt(i)
        }
        reindexShown(localNewItems, localNewItemPos)
       // The swap runs on the UI thread so the adapter never sees the lists half replaced.
       context.runOnUiThread{
                this.items.clear()
           originalItems.clear()
           originalItemPos.clear()
           itemPos.clear()
                this.items.addAll(localNewItems)
           originalItems.addAll(localOriginalItems)
           this.originalItemPos.addAll(localOriginalItemPos)
           itemPos.addAll(localNewItemPos)
                notifyDataSetChanged()
                // Positions reported here are taken from the collapsed list.
                if (useSelectionListener) {
                    val selectedRows = selectedRows.mapNotNull { localNewItemPos.getValue(it) }.toList()
                    if (this@SimpleRowAdapter.selectedRows.size == 1) {
                        fragment.scrollToRow(selectedRows)
                    }
                    fragment.notifyRowStatusChanged(selectedRows, this@SimpleRowAdapter.selectedRows.size == 1)
                    fragment.toggleActionBar(this@SimpleRowAdapter.selectedRows.isNotEmpty())
                }
            }
    }


    /**
     * Rebuilds both models from services, and a null list empties all four structures. Settings
     * are read first and the sort column is resolved; services is then sorted in place, so the
     * caller's list is reordered. Rows are built with optional group headers, and the shown list
     * is derived by dropping collapsed rows, headers with nothing visible and rows that
     * shouldBeHidden.
     */
    @SuppressLint("CheckResult")
    fun setRouteData(
        services: MutableList<Service>?,
        columns: List<SavedColumn>? = null,
        sortBy: ColumnInterface? = null,
        columnSharedKey: String? = null,
        keepOpenedGroups: Boolean = true,
        groupByActive: Boolean? = null,
    ) {
        if (services == null) {
            context.runOnUiThread {
                this.originalItems.clear()
                this.originalItemPos.clear()
                this.items.clear()
                this.itemPos.clear()
                notifyDataSetChanged()
            }
            return
        }
        initializeSharedPreferencesAndColumns()


        // Grouping values of the headers open in the old shown list, captured before it is
        // replaced so those groups open again; null makes every group start collapsed.
        val expandedGroups = if (keepOpenedGroups && groupingEnabled) items.filter {
            it.isGroupHeader && !it.groupCollapsed
        }
            .map { it.groupingValue } else null


        // Define local lists and maps
        val localNewOriginalItems = mutableListOf<ItemData>()
        val localNewOriginalItemPos = BiMutableMap()
        val localNewItems = mutableListOf<ItemData>()
        val localNewItemPos = BiMutableMap()


        val sharedPref = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        // Retrieve and process columns
        val newColumns = (columns ?: ColumnInterface.getColumns(columnSharedKey ?: columnSharedPrefKey, sharedPref)).toMutableList().filter { !it.column.lockStatus }


        // An explicit sortBy wins. Otherwise IS_LOCAL_SORT selects column 24, else SORT_FIELD is
        // parsed with the ColumnServiceOrder ID as default. If no known column has that ID, col
        // stays null and every key is null, so the stable sort keeps input order.
        var col: ColumnInterface? = sortBy

        if (col == null) {
            sortByColumn = if (sharedPref.getBoolean(SettingsKeys.IS_LOCAL_SORT.key, false)) {
                // Column ID used for local sorting
                24
            } else {
                sharedPref.getString(
                    SettingsKeys.SORT_FIELD.key,
                    ColumnServiceOrder().columnID.toString()
                )!!.toInt()
            }
            col =
                ColumnInterface.getAllValues(dynamicFieldDefinitions)
                    .firstOrNull { it.columnID == sortByColumn }
        }

        // Each service refreshes its status before status is copied into rows and before hiding is
        // decided.
        for (row in services) {
            row.updateStatus()
        }

        // An explicit groupByActive overrides the stored GROUP_ACTIVE flag for this and later
        // rebuilds.
        groupingEnabled =groupByActive ?: sharedPref.getBoolean(SettingsKeys.GROUP_ACTIVE.key,false)

        hideHandledRowsEnabled = sharedPref.getBoolean(SettingsKeys.HIDE_TIMER_ACTIVE.key, false)
        preventHideUnhandledWithDeviations = sharedPref.getBoolean(SettingsKeys.PREVENT_HIDE_UNHANDLED_WITH_DEVIATION.key, false)
        // The stored value is seconds as a string: "2" becomes 2000 ms and "0.5" becomes 500 ms.
        hideHandledRowsAfter = sharedPref.getString(SettingsKeys.MAX_TIME_HIDE_HANDLED.key, "2")?.let { (it.toDouble() * 1000).toLong() } ?: 2L



        // getBoolean throws when the key holds another type; the catch rewrites it as false so
        // later reads succeed.
        compactRows= try {
             sharedPref.getBoolean(SettingsKeys.COMPACT_ROW.key,false)

        }  catch (_: Throwable) {

            val editor = sharedPref.edit()
            if (sharedPref.contains(SettingsKeys.COMPACT_ROW.key)) {
                editor.remove(SettingsKeys.COMPACT_ROW.key) // Remove the old value
            }
            editor.putBoolean(SettingsKeys.COMPACT_ROW.key, false) // Set the new value
            editor.apply() // Save changes
            false
        }


        // A missing key yields 16; a value that is not a string or does not parse as a number
        // lands in the catch, which stores "16" back.
        textSize = try {
             sharedPref.getString(SettingsKeys.CHANGE_TEXT_SIZE.key, "16")?.toFloat() ?: 16f
        }  catch (_: Throwable) {

            val editor = sharedPref.edit()
            if (sharedPref.contains(SettingsKeys.CHANGE_TEXT_SIZE.key)) {
                editor.remove(SettingsKeys.CHANGE_TEXT_SIZE.key) // Remove the old value
            }
            editor.putString(SettingsKeys.CHANGE_TEXT_SIZE.key, "16") // Set the new value
            editor.apply() // Save changes
            16f
        }

        val groupByPref = UserSettings.getGroupByPreferences(context)

        // groupBy keeps keys in the order of their first row in the sorted list, so groups follow
        // the sort order of their leading rows. Each header is followed by its rows, sorted again
        // by col. Header and rows get groupCollapsed false only if their key was open before.
        if (groupingEnabled && groupByPref != null) {
            services.mySortBy(col).groupBy { row ->
                groupByPref.getColumnInterfaceValue(row,context)
            }.forEach { (key, rows) ->
                val isCollapsed = !(expandedGroups?.contains(key) ?: false)

                // Add group header
                localNewOriginalItems.add(
                    ItemData(
                        -1,
                        -2,
                        mutableListOf(Pair(groupByPref.getColumnInterfaceValue(rows.first(),context), 1F)),
                        null,
                        true,
                        groupingValue = key,
                        groupCollapsed = isCollapsed
                    )
                )

                // The sort is stable, so rows with equal keys keep their order from the outer
                // sort.
                rows.toMutableList().mySortBy(
                    col,
                ).forEach { row ->
                    val value = newColumns.map { column -> Pair(column.column.getValue(row) ?: "", column.weight) }
                    // Rows without a DBID are skipped because every map is keyed by DBID.
                    val dbid = row.DBID ?: return@forEach
                    localNewOriginalItems.add(
                        ItemData(
                            dbid,
                            row.status,
                            value.toMutableList(),
                            col?.getOriginalValue(row),
                            false,
                            groupingValue = key,
                            groupCollapsed = isCollapsed,
                            secondStatus = row.secondStatus
                        )
                    )
                    // Recorded before any filtering, so the index refers to the full list.
                    localNewOriginalItemPos.put(dbid, localNewOriginalItems.size - 1)
                }
            }
        } else {
            // Without grouping the full list holds only rows, in sort order.
            services.mySortBy(col).forEach { row ->
                val value = newColumns.map { column -> Pair(column.column.getValue(row) ?: "", column.weight) }
                val dbid = row.DBID ?: return@forEach
                localNewOriginalItems.add(
                    ItemData(
                        dbid,
                        row.status,
                        value.toMutableList(),
                        col?.getOriginalValue(row),
                        false,
                        secondStatus = row.secondStatus
                    )
                )
                localNewOriginalItemPos.put(dbid, localNewOriginalItems.size - 1)
            }
        }

        // The shown list starts as a full copy and is narrowed by the passes below, which walk
        // backwards so removals leave the unvisited indices valid.
        localNewItems.addAll(localNewOriginalItems)
        localNewItemPos.addAll(localNewOriginalItemPos)



        if (groupingEnabled && groupByPref != null) {
            // Group collapsed
            localNewItems.indices.reversed().forEach { index ->
                val item = localNewItems[index]
                // Rows carry their group's collapsed flag, so rows of closed groups are dropped
                // here while their headers stay.
                if (!item.isGroupHeader && item.groupCollapsed) {
                    val groupItem = localNewItems.removeAt(index)
                    localNewItemPos.remove(groupItem.DBID)
                }
            }
            // Empty groups
            localNewItems.indices.reversed().forEach { index ->
                val item = localNewItems[index]
                if (item.isGroupHeader) {
                    val key = item.groupingValue
                    // The header is counted along with its rows. In the default hiding mode it
                    // passes the filter itself, so a count of 1 drops a header whose rows all
                    // qualify for hiding, such as a group whose rows all have status 3.
                    if (localNewOriginalItems.count { it.groupingValue == key && !shouldBeHidden(it) } == 1) {
                        val groupItem = localNewItems.removeAt(index)
                        localNewItemPos.remove(groupItem.DBID)
                    }
                }
            }
        }
        // Selected rows that get hidden are deselected through toggleSelection, which also reports
        // to the host.
        if(hideHandledRowsEnabled){
            localNewItems.indices.reversed().forEach { index ->
                val item = localNewItems[index]
                if(shouldBeHidden(item)){
                    val itemToRemove = localNewItems.removeAt(index)
                    if(selectedRows.contains(itemToRemove.DBID)){
                        toggleSelection(itemToRemove.DBID)
                    }
                    localNewItemPos.remove(itemToRemove.DBID)
                }
            }
        }
        // Removals shifted positions, so the shown map is rebuilt from the final list.
        reindexShown(localNewItems, localNewItemPos)


        // All four structures are replaced together before the single notify.
        context.runOnUiThread {
                originalItems.clear()
                originalItemPos.clear()
                this.items.clear()
                this.itemPos.clear()
            originalItems.addAll(localNewOriginalItems)
            originalItemPos.addAll(localNewOriginalItemPos)
            this.items.addAll(localNewItems)
            this.itemPos.addAll(localNewItemPos)
            notifyDataSetChanged()
        }
    }
    /**
     * Patches one row in both lists, keeping its comparator, header flag, grouping value and
     * collapsed state. Cells are rebuilt from savedColumns of the last setRouteData, and a DBID
     * not in the full list ends the call.
     */
    fun updateItem(service: Service, allowSelectNextRow: Boolean = false) {
        val dbid = service.DBID ?: return
        val orgPos = originalItemPos.getValue(dbid) ?: return
        val id = service.ID
        val status = service.status
        info("[SimpleRowAdapter] UpdateItem() called to update list for Service ID: ${id}, status: $status")

        if (orgPos < 0 || orgPos >= originalItems.size) {
            warn("updateItem: orgPos out of bounds")
            return
        }


        val columns =  savedColumns.filter { !it.column.lockStatus }.map { column -> Pair(column.column.getValue(service) ?: "", column.weight) }.toMutableList()
        val newData = ItemData(
            dbid,
            service.status,
            columns,
            originalItems[orgPos].comparator,
            originalItems[orgPos].isGroupHeader,
            originalItems[orgPos].groupingValue,
            originalItems[orgPos].groupCollapsed,
            secondStatus = service.secondStatus
        )
        originalItems[orgPos] = newData
        // A collapsed or hidden row has no shown position, and then only the full list changes.
        val newPos = itemPos.getValue(dbid)
        val groupPos = if (newPos != null) {
            if (newPos < 0 || newPos >= items.size) {
                warn("updateItem: itemPos out of bounds")
                return
            }
            items[newPos] = ItemData(
                dbid,
                service.status,
                columns,
                items[newPos].comparator,
                items[newPos].isGroupHeader,
                items[newPos].groupingValue,
                items[newPos].groupCollapsed,
                secondStatus = service.secondStatus
            )
            newPos
        } else {
            null
        }


        // A status of 2 or 3 cancels any pending rebuild and, with hiding on, schedules a one-shot
        // orderItems on the UI thread after hideHandledRowsAfter.
        if (service.status == 2 || service.status == 3){
            hideHandledRowsTimer?.cancel()
            if (hideHandledRowsEnabled) {
                hideHandledRowsTimer =
                    Timer("HideHandledRowsTimer", false).apply {
                    schedule(
                        object : TimerTask() {
                            override fun run() {
                                // Rebuild the list so handled rows are hidden
                                context.runOnUiThread { orderItems() }
                                this@apply.cancel()
                            }
                        },
                        hideHandledRowsAfter
                    )
                }
            }
        }

        // The grouping value and the SELECT_NEXT setting are read on the IO dispatcher. The UI
        // part then regroups, refreshes the one row, or does nothing.
        context.lifecycleScope.launch(Dispatchers.IO) {

            val groupByPref = UserSettings.getGroupByPreferences(this@SimpleRowAdapter.context)

            val currentGroupingValue = groupByPref?.let { it.getColumnInterfaceValue(service, this@SimpleRowAdapter.context)}

            val selectNextRow = allowSelectNextRow && sharedPref.getBoolean(SettingsKeys.SELECT_NEXT.key, false)

            this@SimpleRowAdapter.context.runOnUiThread {
                // A changed grouping value puts the row under another header, which only a full
                // orderItems rebuild can place.
                if (groupingEnabled && newData.groupingValue != currentGroupingValue) {
                    newData.groupingValue = currentGroupingValue
                    clearSelection()
                    orderItems(groupByPref)
                } else if (groupPos != null) {
                    notifyItemChanged(groupPos)
                } else {
                    return@runOnUiThread
                }
                // Select-next acts only in grouped mode and only for status 2 or 3; it picks the
                // item below the updated row, or clears the selection if there is none.
                if (selectNextRow && groupingEnabled && (newData.status == 2 || newData.status == 3)) {
                    val itemPos = this@SimpleRowAdapter.itemPos.getValue(newData.DBID)
                    val nextItem = if (itemPos != null) this@SimpleRowAdapter.items.getOrNull(itemPos + 1) else null
                    if (nextItem != null && nextItem.isGroupHeader) {
                        // After opening, the updated row's position plus 2 skips the header and
                        // lands on the first row of the opened group: row at 5, header at 6, first
                        // row at 7.
                        openGroup(nextItem, this@SimpleRowAdapter.items.indexOf(nextItem), false)
                        val nextItemPos = this@SimpleRowAdapter.itemPos.getValue(newData.DBID)
                        val nextNextItem =
                            if (nextItemPos != null) this@SimpleRowAdapter.items.getOrNull(nextItemPos + 2) else null
                        if (nextNextItem != null) {
                            setSelection(nextNextItem.DBID)
                        }
                    } else if (nextItem != null) {
                        setSelection(nextItem.DBID)
                    } else {
                        clearSelection()
                    }
                }
            }
        }
        info("[SimpleRowAdapter] Adapter were updated with Service DBID: ${service.DBID}, status: ${service.status}")
    }

    /**
     * Batch form of updateItem that runs on the main dispatcher and recomputes the grouping value
     * for each service. If grouping is on and any value changed, the selection is cleared and the
     * list regrouped. Otherwise the changed rows are refreshed, and when some now qualify for
     * hiding, one timer rebuilds the list later.
     */
    fun updateItems(services: List<Service>, allowSelectNextRow: Boolean = false) {
        if (services.isEmpty()) return
        val newColumns =  savedColumns.filter { !it.column.lockStatus }

        context.lifecycleScope.launch(Dispatchers.Main) {

            // Shown positions that changed, shown positions that now qualify for hiding, and the
            // groups those hidden rows belong to.
            val localUpdateItems = mutableSetOf<Int>()
            val hiddenItemsPos = mutableListOf<Int>()
            val unhiddenGroups = mutableSetOf<Any?>()
            val groupByPref = UserSettings.getGroupByPreferences(context)
            val selectNextRow = allowSelectNextRow && sharedPref.getBoolean(SettingsKeys.SELECT_NEXT.key, false)
            var groupingChanged = false

            for (service in services) {
                val dbid = service.DBID ?: continue
                val orgPos = originalItemPos.getValue(dbid) ?: continue

                if (orgPos < 0 || orgPos >= originalItems.size) continue

                val columns = newColumns.mapTo(mutableListOf()) { column -> Pair(column.column.getValue(service) ?: "", column.weight) }

                val newGroupingValue = groupByPref?.let {
                    groupByPref.getColumnInterfaceValue(service,context)
                }

                // One differing value is enough to force the full regroup below.
                if (originalItems[orgPos].groupingValue != newGroupingValue) {
                    groupingChanged = true
                }
                originalItems[orgPos] = ItemData(
                    dbid,
                    service.status,
                    columns,
                    originalItems[orgPos].comparator,
                    originalItems[orgPos].isGroupHeader,
                    groupingValue = newGroupingValue,
                    groupCollapsed = originalItems[orgPos].groupCollapsed,
                    secondStatus = service.secondStatus
                )
                // Rows that are not shown update only in the full list and take no part in
                // notifying or hiding.
                val newPos = itemPos.getValue(dbid) ?: continue
                if (newPos < 0 || newPos >= items.size) continue
                items[newPos] = ItemData(
                    dbid,
                    service.status,
                    columns,
                    items[newPos].comparator,
                    items[newPos].isGroupHeader,
                    groupingValue = newGroupingValue,
                    groupCollapsed = items[newPos].groupCollapsed,
                    secondStatus = service.secondStatus
                )
                localUpdateItems.add(newPos)

                // shouldBeHidden is false whenever hiding is off, so the list stays empty and no
                // timer is scheduled then.
                if(shouldBeHidden(items[newPos])){
                    hiddenItemsPos.add(newPos)
                    unhiddenGroups.add(items[newPos].groupingValue)
                }
            }

            withContext(Dispatchers.Main) {
                if (groupingEnabled && groupingChanged) {
                    clearSelection()
                    orderItems(groupByPref)
                    return@withContext
                }
                localUpdateItems.forEach { notifyItemChanged(it) }
                if (hiddenItemsPos.isEmpty()) return@withContext
                // Select the row after the last row about to be hidden
                if (selectNextRow) {
                    // Example: rows about to hide at 3 and 7 lead to selecting position 8, if it
                    // is a data row from one of their groups.
                    val nextItem = items.getOrNull((hiddenItemsPos.maxOrNull() ?: 0) + 1)
                    if (nextItem != null && !nextItem.isGroupHeader && nextItem.groupingValue in unhiddenGroups) {
                        setSelection(nextItem.DBID)
                    }
                }
                // The rows stay visible until the timer fires, and the rebuild then drops them.
                hideHandledRowsTimer?.cancel()
                hideHandledRowsTimer = Timer("HideHandledRowsTimer", false).apply {
                    schedule(
                        object : TimerTask() {
                            override fun run() {
                                context.runOnUiThread { orderItems(groupByPref) }
                                this@apply.cancel()
                            }
                        },
                        hideHandledRowsAfter
                    )
                }
            }
        }
    }

    /**
     * Rebuilds both models from the current full list without new Service data. Entries are sorted
     * by their stored comparator and regrouped by their stored groupingValue, then the same
     * collapse and hide filters as setRouteData apply. The default argument reads the group-by
     * setting on each call.
     */
    internal fun orderItems(groupByPref: ColumnInterface? = UserSettings.getGroupByPreferences(context)) {
        // Define local lists and maps
        val localNewItems = mutableListOf<ItemData>()
        val localNewItemPos = BiMutableMap()

            // Open groups are read from the current shown list so the rebuild keeps them open.
            val expandedGroups = if (groupingEnabled) items.filter {
                it.isGroupHeader && !it.groupCollapsed
            }
                .map { it.groupingValue } else null
            if (groupingEnabled && groupByPref != null) {
                originalItems.mySortBy { it.comparator }.groupBy { row ->
                    row.groupingValue
                }.forEach { (key, rows) ->
                    var isCollapsed = !(expandedGroups?.contains(key) ?: false)
                    // Only groups that contain rows get a header
                    if (rows.all { it.isGroupHeader }) return@forEach
                    // An existing header for the key is reused. A key with rows but no header, as
                    // after a row's grouping value changes to a new one, gets a fresh header that
                    // starts collapsed.
                    val groupHeader = originalItems.firstOrNull {
                        it.isGroupHeader && it.groupingValue == key
                    } ?:{
                        isCollapsed = true
                        ItemData(
                            -1,
                            -2,
                            mutableListOf(Pair(key?.toString() ?: "", 1F)),
                            null,
                            true,
                            groupingValue = key,
                            groupCollapsed = isCollapsed
                        )
                    }.invoke()

                    // Rows take their header's collapsed state so the filter below can drop rows
                    // of closed groups by their own flag.
                    groupHeader.groupCollapsed = isCollapsed
                    localNewItems.add(groupHeader)

                    rows.filter { !it.isGroupHeader }.toMutableList().mySortBy { it.comparator }.forEach { row ->
                        row.groupCollapsed = isCollapsed
                        localNewItems.add(row)
                        localNewItemPos.put(row.DBID, localNewItems.size - 1)
                    }
                }
            } else {
                // Without grouping, headers are discarded from the full list too, not only from
                // the shown list.
                originalItems.mySortBy { it.comparator }.filter { !it.isGroupHeader }.forEach { row ->
                    localNewItems.add(row)
                    localNewItemPos.put(row.DBID, localNewItems.size - 1)
                }
            }

        // The unfiltered sorted list becomes the new full list, and a filtered copy becomes the
        // shown list.
        val localFilteredItems = mutableListOf<ItemData>()
        val localFilteredItemPos = BiMutableMap()
        localFilteredItems.addAll(localNewItems)
        localFilteredItemPos.addAll(localNewItemPos)


        if (groupingEnabled && groupByPref != null) {
            // Group collapsed
            localFilteredItems.indices.reversed().forEach { index ->
                val item = localFilteredItems[index]
                if (!item.isGroupHeader && item.groupCollapsed) {
                    val groupItem = localFilteredItems.removeAt(index)
                    localFilteredItemPos.remove(groupItem.DBID)
                }
            }
        }
        if (hideHandledRowsEnabled) {
            localFilteredItems.indices.reversed().forEach { index ->
                val item = localFilteredItems[index]
                if (shouldBeHidden(item)) {
                    val itemToRemove = localFilteredItems.removeAt(index)
                    localFilteredItemPos.remove(itemToRemove.DBID)
                }
            }
        }
        // Filtering shifted positions, so the shown map is rebuilt.
        reindexShown(localFilteredItems, localFilteredItemPos)

        // Update items and indices on the UI thread
        context.runOnUiThread {
                originalItems.clear()
                originalItemPos.clear()
                this.items.clear()
                this.itemPos.clear()
            // The sorted, regrouped list becomes the new full list, so later rebuilds start from
            // this order.
            originalItems.addAll(localNewItems)
            originalItemPos.addAll(localNewItemPos)
            this.items.addAll(localFilteredItems)
            this.itemPos.addAll(localFilteredItemPos)
            notifyDataSetChanged()
        }
    }

    /**
     * Removes a service's row from the full list and the shown list. In grouped mode only its
     * shown entry is removed. Otherwise the shown list is rebuilt from the full list, and the hide
     * filter is applied again. A selected row is deselected through toggleSelection before the
     * swap.
     */
    fun removeItem(service: Service) {
        val orgPos = originalItemPos.getValue(service.DBID ?: return) ?: return

        // Define local lists and maps
        val localOriginalItems = originalItems.toMutableList()
        val localOriginalItemPos = BiMutableMap()
        val localNewItems = items.toMutableList()
        val localNewItemPos = BiMutableMap()
        localNewItemPos.addAll(itemPos)

            localOriginalItems.removeAt(orgPos)
            // The fresh full-list map is filled from scratch because every entry after orgPos
            // moved down by one.
            reindexShown(localOriginalItems, localOriginalItemPos)
        val itemID = service.DBID!!
        val itemPosition = localNewItemPos.getValue(itemID) ?: return

                if (groupingEnabled) {
                    localNewItems.removeAt(itemPosition)
                    reindexShown(localNewItems, localNewItemPos)
                } else {
                    localNewItems.clear()
                    localNewItemPos.clear()
                    localNewItems.addAll(localOriginalItems)
                    localNewItemPos.addAll(localOriginalItemPos)
                }
                if(hideHandledRowsEnabled){
                    // Walks backwards so each removal leaves the unvisited indices valid, then
                    // reindexes once.
                    for(i in localNewItems.size - 1 downTo 0){
                        if(shouldBeHidden(localNewItems[i])){
                            localNewItemPos.remove(localNewItems.removeAt(i).DBID)
                        }
                    }
                    reindexShown(localNewItems, localNewItemPos)
                }
                if (selectedRows.contains(itemID)) {
                    toggleSelection(service.DBID ?: -1L)
                }

        context.runOnUiThread {
                items.clear()
                originalItems.clear()
                originalItemPos.clear()
                itemPos.clear()
            items.addAll(localNewItems)
            originalItems.addAll(localOriginalItems)
            originalItemPos.addAll(localOriginalItemPos)
            itemPos.addAll(localNewItemPos)
            notifyDataSetChanged()
        }
    }



    /**
     * Makes dbid the only selected row. If the row is not shown and grouping is on, its group
     * header is opened first. If there is still no position, the call ends with the selection
     * already replaced.
     */
    fun setSelection(dbid: Long, notifyFragment: Boolean = true) {
        Log.d("SELECTION","setSelection")

        // reset view for current row
        context.runOnUiThread {
            // Old selected rows are redrawn; on the UI thread this runs at once, before the list
            // is cleared below.
            selectedRows.forEach { itemDBID ->
                itemPos.getValue(itemDBID)?.let { notifyItemChanged(it) }
            }
        }

        // set new selection
        val wasSelected = selectedRows.toList().singleOrNull().let {
            it != null && it == dbid
        }
        selectedRows.clear()
        selectedRows.add(dbid)
        // The same open-group fallback as toggleSelection, used when the target row is collapsed.
        var pos: Int = itemPos.getValue(dbid) ?: (if(groupingEnabled) {
            val item = originalItems.firstOrNull { it.DBID == dbid } ?: return

            val headerItem = items.firstOrNull {
                it.isGroupHeader && it.groupingValue == item.groupingValue
            } ?: return
            openGroup(headerItem, items.indexOf(headerItem), false)
            itemPos.getValue(dbid) ?: return
        } else return)

        context.runOnUiThread {
            if (!wasSelected) {
                fragment.setSelectedItem(dbid)
            }

            if (notifyFragment) {
                if (selectedRows.size == 1) {
                    fragment.scrollToRow(listOf(pos))
                }
                fragment.notifyRowStatusChanged(
                    listOf(pos),
                    selectedRows.size == 1
                )
                fragment.toggleActionBar(selectedRows.size > 0)
            }
            notifyItemChanged(pos)

        }
    }
    fun setSelectedItem(service: Service) {
        // A null DBID throws here.
        setSelection(service.DBID!!)
    }
    /**
     * Header positions have no DBID in itemPos and are ignored.
     */
    fun setSelection(pos: Int) {
        hideGuideLines()
        itemPos.getKey(pos)?.let { dbid ->  setSelection(dbid)}
    }

    /**
     * Maps a shown position to its DBID; header positions do nothing.
     */
    private fun toggleSelection(pos: Int) {
        hideGuideLines()
        itemPos.getKey(pos)?.let { toggleSelection(it) }
    }
    /**
     * Selects or deselects one row by DBID, opening its group first when it is collapsed in
     * grouped mode. In single-select mode a new row replaces the previous selection; in
     * multi-select mode it is added and the host is told no single item is selected. The host then
     * gets the shown positions of the whole selection.
     */
    fun toggleSelection(itemDBID: Long) {
        Log.d("SELECTION","TOGGLE")
        hideGuideLines()
        var pos: Int = itemPos.getValue(itemDBID) ?: (if(groupingEnabled) {
            val item = originalItems.firstOrNull { it.DBID == itemDBID } ?: return

            val headerItem = items.firstOrNull {
                it.isGroupHeader && it.groupingValue == item.groupingValue
            } ?: return
            openGroup(headerItem, items.indexOf(headerItem), false)
            itemPos.getValue(itemDBID) ?: return
        } else return)

        if (selectedRows.contains(itemDBID)) {
            selectedRows.remove(itemDBID)
            fragment.setSelectedItem(-1)
        } else {
            fragment.setSelectedItem(itemDBID)
            if (!multiSelectEnabled) {
                context.runOnUiThread {
                    selectedRows.forEach { itemDBID ->
                        itemPos.getValue(itemDBID)?.let { notifyItemChanged(it) }
                    }
                    selectedRows.clear()
                }
            } else {
                fragment.setSelectedItem(-1)
            }
            selectedRows.add(itemDBID)
        }

        val selectedRows = selectedRows.mapNotNull { itemPos.getValue(it) }.toList()
        if (this.selectedRows.size == 1) {
            fragment.scrollToRow(selectedRows)
        }
        fragment.notifyRowStatusChanged(selectedRows, this.selectedRows.size == 1)
        fragment.toggleActionBar(this.selectedRows.isNotEmpty())
        context.runOnUiThread {
            notifyItemChanged(pos)
        }
    }
    /**
     * Positions are captured before clearing so the host learns which rows lost their selection.
     */
    fun clearSelection(){
        context.runOnUiThread{
            // reset view for current row
            selectedRows.forEach { itemDBID ->
                itemPos.getValue(itemDBID)?.let { notifyItemChanged(it) }
            }

            val selectedRowsBackup = selectedRows.mapNotNull { itemPos.getValue(it) }.toList()
            selectedRows.clear()
            fragment.notifyRowStatusChanged(selectedRowsBackup, false)
        }
    }

    // REORDERING
    fun moveSelectedRowTemporarily(direction: MovementDirection): Boolean {
        // Returns false only when nothing is selected; otherwise the move is posted to the UI
        // thread and true is returned before it runs.
        if (selectedRows.isEmpty()) return false
        context.runOnUiThread {

            // Back up the current rows when a new reordering session starts
            if (!reorderingMode) {
                // Save the current state of the rows
                originalItemsBackup = items.toMutableList()
                // The position map is copied too, since the moves below rewrite itemPos.
                itemPosBackup = BiMutableMap().apply {
                    addAll(itemPos)
                }
                reorderingMode = true

                // Reset all isTemporarilyMoved flags when starting a new reordering session
                items.forEach { it.isTemporarilyMoved = false }
            }
            changesBeenMade = true

            // Flags every selected row so onBindViewHolder draws it with the moved color.
            items.forEach { item ->
                if (selectedRows.contains(item.DBID)) {
                    item.isTemporarilyMoved = true
                }
            }

            val currentlist = items.toMutableList()
            val selectedRowDBIDs = items.filter { selectedRows.contains(it.DBID) }
            val notSelectedRows = items.filter { !selectedRows.contains(it.DBID) }

            // Perform the movement based on the direction
            when (direction) {
                // Ascending order moves a selected block up as one unit: [A, B*, C*] gives [B, C,
                // A], and a block already at the top, like [A*, B*, C], stays put.
                MovementDirection.Up -> {
                    val indicesToMove = currentlist.indices.filter { selectedRows.contains(currentlist[it].DBID) }
                    for (index in indicesToMove.sorted()) {
                        if (index > 0 && !selectedRows.contains(currentlist[index - 1].DBID)) {
                            val element = currentlist.removeAt(index)
                            currentlist.add(index - 1, element)
                        }
                    }
                }
                MovementDirection.Down -> {
                    val indicesToMove = currentlist.indices.filter { selectedRows.contains(currentlist[it].DBID) }
                    // Descending order does the same for downward moves, so a selected row never
                    // jumps over another selected row.
                    for (index in indicesToMove.sortedDescending()) {
                        if (index < currentlist.size - 1 && !selectedRows.contains(currentlist[index + 1].DBID)) {
                            val element = currentlist.removeAt(index)
                            currentlist.add(index + 1, element)
                        }
                    }
                }
                // Top and Bottom keep the relative order inside the selected and unselected sets:
                // [A, B*, C, D*] moved to Top gives [B, D, A, C].
                MovementDirection.Top -> {
                    currentlist.clear()
                    currentlist.addAll(selectedRowDBIDs + notSelectedRows)
                }
                MovementDirection.Bottom -> {
                    currentlist.clear()
                    currentlist.addAll(notSelectedRows + selectedRowDBIDs)
                }
            }

            items.clear()
            items.addAll(currentlist)
            // The shown map must follow the new order because selection and host callbacks look
            // positions up in it.
            updateItemPositions()
            notifyDataSetChanged()

            // Find the selected position for scrolling
            val pos: Int = when (direction) {
                MovementDirection.Top -> 0
                MovementDirection.Bottom -> items.size - 1
                else -> {
                    // For Up and Down the view follows the first selected row; -1 means none was
                    // found and no scroll happens.
                    items.indexOfFirst { selectedRows.contains(it.DBID) }
                }
            }
            // Perform the scroll if pos is valid
            if (pos != -1) {
                recyclerView?.scrollToPosition(pos)
            }
        }
        return true
    }


    // Save the changes to the original list permanently
    fun saveTemporaryOrder():Boolean {
        if (!reorderingMode) {
            return false
        }

        // Remember current order before resetting reordering mode
        val currentOrder = items.toList()
        // Cleared before posting, so further moves start a new session with fresh backups.
        reorderingMode = false

        // Update UI and clear temporary state
        context.runOnUiThread {
            // Reset all temporary movement flags
            items.forEach { it.isTemporarilyMoved = false }

            // Update the original list with the new order
            val shownKeys = currentOrder.map { orderKey(it) }.toSet()
            // Each full-list slot whose key is shown takes the next shown entry in order, and
            // other slots stay in place; full [A, B, X, C] with X hidden and shown [C, A, B]
            // becomes [C, A, X, B].
            val shownOrder = currentOrder.iterator()
            val fullOrder = originalItems.map { if (orderKey(it) in shownKeys && shownOrder.hasNext()) shownOrder.next() else it }.toMutableList()
            // Shown entries left without a matching slot are appended at the end.
            shownOrder.forEachRemaining { fullOrder.add(it) }
            originalItems.clear()
            originalItems.addAll(fullOrder)
            // The saved shown order takes the shown slots of the full order, so later rebuilds start from it.
            reindexShown(originalItems, originalItemPos)

            // Clear backups and refresh the display
            originalItemsBackup = null
            itemPosBackup = null
            notifyDataSetChanged()
        }
        val res = currentOrder.isNotEmpty()
        // The persist task gets a snapshot of the shown order taken before the UI reset and runs
        // on a separate Default-dispatcher scope.
        CoroutineScope(Dispatchers.Default).launch {
            if (res) {
                saveTemporaryOrderTask(currentOrder.toMutableList(), kotlin.jvm.internal.Ref.BooleanRef().apply { element = true }, this@SimpleRowAdapter)
            }
        }

        // True when there was a shown order to persist.
        return res
    }

    /**
     * Restores the shown list and map from the backups and ends the session; the full list was
     * never touched by moves, so nothing else needs restoring.
     */
    fun discardTemporaryOrder() {
        if (!reorderingMode) {
            return
        }

        context.runOnUiThread {
            // Restore the original order
            originalItemsBackup?.let {
                items.clear()
                items.addAll(it)

                // Reset all temporary movement flags
                items.forEach { item -> item.isTemporarilyMoved = false }
            }

            itemPosBackup?.let {
                itemPos.clear()
                itemPos.addAll(it)
            }

            // Clear backups and update UI
            originalItemsBackup = null
            itemPosBackup = null
            reorderingMode = false
            changesBeenMade = false
            notifyDataSetChanged()
        }
    }

    companion object{
        // Sorts the list in place
        private fun MutableList<Service>.mySortBy(selector: ColumnInterface?): MutableList<Service> {
            // Null or non-Comparable values become null keys, which compareBy orders before all
            // others; the sort is stable, so entries with equal keys keep their relative order.
            sortWith(compareBy<Service> { selector?.getOriginalValue(it) as? Comparable<*> })
            return this
        }
        // Sorts the list in place
        internal fun MutableList<ItemData>.mySortBy(selector: (ItemData) -> Any?): MutableList<ItemData> {
            sortWith(compareBy<ItemData> { selector(it) as? Comparable<*> })
            return this
        }
    }

    /**
     * Refreshes the shown map from the current items order and redraws every position one by one.
     */
    fun updateItemPositions() {
        itemPos.clear()
        for ((newPos, item) in items.withIndex()) {
            if (!item.isGroupHeader) itemPos.put(item.DBID, newPos)
            notifyItemChanged(newPos)
        }
    }

    val selectionServiceDBID: List<Long>
        get() = selectedRows
    /**
     * Returns the positions of the selected rows that are shown
     */
    val selectedItemPos: List<Int>
        get() = selectedRows.mapNotNull { itemPos.getValue(it) }.toList()

    /**
     * Returns -1 for no position
     */
    fun getPosItemDBID(pos: Int): Long {
        // Headers are not in itemPos, so header positions also return -1.
        return itemPos.getKey(pos) ?: -1
    }

    /**
     * Switching mode always clears the selection, and a call that would not change the mode does
     * nothing.
     */
    fun activateMultiSelect(){
        if(multiSelectEnabled) return
        multiSelectEnabled = true
        clearSelection()
    }
    fun deactivateMultiSelect(){
        if(!multiSelectEnabled) return
        multiSelectEnabled = false
        clearSelection()
    }

    fun isMultiSelectEnabled():Boolean{
        return multiSelectEnabled
    }
    /**
     * Swaps two cells in every shown item; both indices must be valid for each item's column list.
     */
    fun switchColumns(firstIndex: Int, secondIndex: Int) {

        // Rearrange the columns in each list item
        for (listItem in this.items) {

            val temp = listItem.columns[firstIndex]
            listItem.columns[firstIndex] = listItem.columns[secondIndex]
            listItem.columns[secondIndex] = temp
        }
        // Notify the adapter of the updated data
        context.runOnUiThread {
            notifyDataSetChanged()
        }
    }
    /**
     * Changes only weights, never text. Index i of the unlocked columns maps to cell i, and rows
     * with fewer cells skip the extra indices.
     */
    fun resizeColumns(savedColumn: List<SavedColumn>) {
        val filteredColumns = savedColumn.filter { !it.column.lockStatus }

        for (listItem in originalItems) {
            if(listItem.isGroupHeader){
                continue
            }
            for ((index, column) in filteredColumns.withIndex()) {
                if (index == -1 || index >= listItem.columns.size) continue
                listItem.columns[index] = Pair(listItem.columns[index].first, column.weight)
            }
        }
        for (listItem in items) {
            if(listItem.isGroupHeader){
                continue
            }
            for ((index, column) in filteredColumns.withIndex()) {
                if (index == -1 || index >= listItem.columns.size) continue
                listItem.columns[index] = Pair(listItem.columns[index].first, column.weight)
            }
        }
        context.runOnUiThread {
            notifyDataSetChanged()
        }
    }

    // Returns the shown position of the row with the given DBID
    fun getPos(dbid: Long):Int?{
        // Null for collapsed, hidden or unknown rows.
        return itemPos.getValue(dbid)
    }
}
