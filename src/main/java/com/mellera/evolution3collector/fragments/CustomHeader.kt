/*
 * Shows a row of column headers in a horizontal LinearLayout, one inflated cell per saved column,
 * where each cell's layout weight sets its share of the row width. Columns are read from shared
 * preferences under columnsKey into saveColumns, and that list is kept in the same order as
 * parentLayout's children, so a child index is also a list index. A long press turns on edit mode.
 * In edit mode, tapping a header opens a popup to change, add, move or remove that column, and
 * dragging an adjust button resizes the column while the columns to its right absorb the opposite
 * change. Each edit sets columnsNeedsSaving and notifies the listener, and the row is written back
 * when saveColumns is called or when editing is turned off.
 */
package com.mellera.evolution3collector.fragments

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.SavedColumn
import com.mellera.evolution3collector.classes.ColumnInterface
import com.mellera.evolution3collector.classes.ColumnOneTime
import com.mellera.evolution3collector.classes.ColumnServiceColorStatus
import com.mellera.evolution3collector.classes.DynamicFieldsDefinition
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBDynamicFunctionDefinition
import java.util.Timer
import java.util.TimerTask
import se.mellera.loggerandroid.warn

/**
 * Fragment that is its own touch listener for the adjust buttons and its own click listener for
 * header text. A headerListener passed to the constructor takes precedence over a host that
 * implements CustomHeaderChangeListener.
 */
class CustomHeader(
    private var editMode: Boolean = false,
    private var columnsKey: String,
    private val headerListener: CustomHeaderChangeListener? = null,
) : Fragment(), View.OnTouchListener, View.OnClickListener {
    /**
     * No-argument constructor for fragment recreation by the system. It starts outside edit mode
     * with the default columns key, and onCreateView can replace both from the saved bundle.
     */
    constructor() : this(false, SettingsKeys.SETTING_COLUMNS.key)

    /**
     * Receiver of header events, chosen in onAttach. It stays null when there is neither a
     * headerListener nor a listener-implementing context, and every call made through it is then
     * skipped.
     */
    private var listener : CustomHeaderChangeListener? = null

    /**
     * Loaded in onCreateView so that the popup can offer dynamic columns alongside the fixed ones.
     */
    private var dynamicFieldsDefinitions = listOf<DynamicFieldsDefinition>()
    /**
     * Model of the row, with one entry per header cell in the same order as parentLayout's
     * children. Every edit updates both, because lookups by child index into this list depend on
     * that alignment.
     */
    private val saveColumns = mutableListOf<SavedColumn>()
    private lateinit var parentLayout: LinearLayout
    /**
     * Set by any edit of the row. saveColumns writes only while this is true, and clears it
     * afterwards.
     */
    private var columnsNeedsSaving = false
    /**
     * Raw screen x of the last accepted drag point, so each move measures only the travel since
     * the previous accepted move.
     */
    private var deltaX = 0F
    private var multiSelect : ImageButton? = null
    /**
     * Pending delayed resize notification, replaced on each drag release and cleared by the task
     * itself once it runs.
     */
    private var resizeTimer : TimerTask? = null
    /**
     * Created lazily on the first drag release and cancelled in onDestroy.
     */
    private var resizeScheduler : Timer? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_custom_header, container, false)

        // The restored key and edit flag override the constructor values, which are only defaults
        // when the no-argument constructor was used.
        if(savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_COLUMN_KEY)){
            columnsKey = savedInstanceState.getString(BUNDLE_COLUMN_KEY)!!
            editMode = savedInstanceState.getBoolean(BUNDLE_EDIT_MODE, false)
        }

        parentLayout = view.findViewById(R.id.layout_columns)

        multiSelect = view.findViewById(R.id.button_clear)

        multiSelect?.setOnClickListener {
            listener?.multiSelectedClicked()
        }

        // A long press turns editing on only if it is off, and returning true consumes the press.
        parentLayout.setOnLongClickListener {
            if (!editMode) {
                enableEditing()
                listener?.editEnabled()
            }
            true
        }

        dynamicFieldsDefinitions = DBDynamicFunctionDefinition.getDynamicFunctionDefinition(requireContext())

        loadColumns()
        // If editMode was restored as true, addColumnAt has already given each cell its edit
        // styling, and enableEditing returns at once because the flag is already set.
        if (editMode)
            enableEditing()
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // An explicitly passed listener wins. Otherwise the host context is used only when it
        // implements the interface.
        if (headerListener != null) {
            listener = headerListener
        }
        else {
            if (context is CustomHeaderChangeListener) {
                listener = context
            }
        }
    }

    /**
     * Stores the key and edit flag so that a recreated instance reopens the same row in the same
     * mode.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(BUNDLE_COLUMN_KEY, columnsKey)
        outState.putBoolean(BUNDLE_EDIT_MODE, editMode)
    }

    override fun onDestroy() {
        // Cancelling the Timer also discards any scheduled resize task, so no notification fires
        // after destruction.
        resizeScheduler?.cancel()
        resizeScheduler = null
        super.onDestroy()
    }

    private fun loadColumns() {
        // USER_SETTINGS holds the serialized columns for every key, and saveColumns writes back to
        // the same file.
        val sp = this.requireContext().getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        var columns = ColumnInterface.getColumns(columnsKey, sp)
        if (columns.isEmpty()) {
            columns = ColumnInterface.getColumns(columnsKey, sp)
        }
        // The list is copied before the views are built, because addColumnAt reads lock states
        // from saveColumns by index.
        saveColumns.clear()
        saveColumns.addAll(columns)
        // Each column is added on the right at its own index, so the children follow list order.
        // Only the final column is marked last, which hides its adjust button, and no change
        // notification is sent while loading.
        columns.forEachIndexed { index, it ->
            this.addColumnAt(index, it.weight, ADD_COLUMN_RIGHT, it.column, index == columns.size - 1, false)
        }
    }

    /**
     * Returns false without writing when nothing changed. Otherwise it builds the stored list from
     * the views rather than from saveColumns, pairing each tagged child's column with its current
     * layout weight, so the stored row matches what is on screen. Untagged children are dropped.
     */
    fun saveColumns() : Boolean {
        if (!this.columnsNeedsSaving) {
            return false
        }

        val sp = this.requireContext().getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        val editor = sp.edit()

        editor.putString(columnsKey, SavedColumn.serializeColumns(parentLayout.children.mapNotNull { child ->
            if (child.tag != null) {
                val it = child.tag as ColumnInterface
                val params = child.layoutParams as LinearLayout.LayoutParams
                SavedColumn(it, params.weight)
            }
            else {
                null
            }
        }.toList()))
        // apply writes in the background. The flag is cleared at once, so a second call before the
        // next edit returns false.
        editor.apply()
        this.columnsNeedsSaving = false

        // Only the constructor-supplied headerListener is told here, not a listener found through
        // onAttach.
        this.headerListener?.columnChanged(this.saveColumns)
        return true
    }

    /**
     * Inflates one header cell, styles it for the current mode, tags it with its column and
     * inserts it into parentLayout. A null column becomes a new ColumnOneTime, which is what the
     * add buttons create. ADD_COLUMN_LEFT inserts one slot before index, clamped at 0, while
     * ADD_COLUMN_RIGHT inserts at index. Returns the inserted view so that callers can read its
     * final position.
     */
    private fun addColumnAt(index: Int, weight: Float, side: Int, column: ColumnInterface?, last: Boolean = false, triggerColumnChanged : Boolean = true) : View {
        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val newLayout = inflater.inflate(R.layout.adjust_column_layout, parentLayout, false)

        val textView = newLayout.findViewById<TextView>(R.id.text_value)
        val adjustButton = newLayout.findViewById<ImageButton>(R.id.button_adjust)
        val view: View = newLayout.findViewById(R.id.view_line)

        // Service status columns use their text as an edit-mode toggle instead of opening the
        // column popup, and they never show an adjust button.
        val isServices = column is ColumnServiceColorStatus

        if (isServices) {
            // Adds a 12dp start padding, converted to pixels for this display.
            textView.setPadding(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12F, resources.displayMetrics).toInt(), textView.paddingTop, textView.paddingRight, textView.paddingBottom)
            textView.setOnClickListener {
                if (!editMode) {
                    enableEditing()
                    listener?.editEnabled()
                }
                else {
                    disableEditing()
                    listener?.disableEditing()
                }
            }
        }
        else {
            textView.setOnClickListener(this)
        }

        // In edit mode the text is detached from the cell's end constraint (-1 is unset) and
        // pushed down by 50dp, the same top margin that enableEditing applies.
        if (editMode) {
            val textViewLayoutParams = textView.layoutParams as ConstraintLayout.LayoutParams
            textViewLayoutParams.endToEnd = -1
            textViewLayoutParams.setMargins(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50F, resources.displayMetrics).toInt(), 0, 0)
            textView.layoutParams = textViewLayoutParams

            // The lock state is read from saveColumns at the insertion index. The adjust button
            // and divider show only on unlocked, non-service cells that are not last, because the
            // last cell has no right neighbour to trade weight with.
            val locked = saveColumns.getOrNull(index)?.locked ?: false
            if (!last && !locked && !isServices) {
                adjustButton.visibility = View.VISIBLE
                view.visibility = View.VISIBLE
            }
            else {
                adjustButton.visibility = View.GONE
                view.visibility = View.GONE
            }

            if (isServices) {
                textView.isClickable = true
                textView.isFocusable = true
            }
        }
        else {
            // Outside edit mode, only service columns react to taps.
            textView.isClickable = isServices
            textView.isFocusable = isServices
            adjustButton.visibility = View.GONE
            view.visibility = View.GONE
        }

        if (column != null) {
            textView.text = column.displayName
            newLayout.tag = column
        }
        else {
            textView.text = ColumnOneTime().displayName
            newLayout.tag = ColumnOneTime()
        }

        // The helper clamps the weight to at least MIN_COLUMN_WEIGHT.
        setLayoutWeightOfColumnSetting(newLayout, weight)

        adjustButton.setOnTouchListener(this)

        // Example: index 3 with ADD_COLUMN_LEFT inserts at position 2, and index 0 with LEFT is
        // clamped to position 0.
        var newIndex = index
        when (side) {
            ADD_COLUMN_LEFT -> {
                newIndex--
            }
        }
        if (newIndex < 0) {
            newIndex = 0
        }
        this.parentLayout.addView(newLayout, newIndex)
        // Loading passes false so that the listener is not told once per column.
        if (triggerColumnChanged) {
            this.headerListener?.columnChanged(this.saveColumns)
        }
        return newLayout
    }

    /**
     * Removes a header cell. With splitWeight, the removed weight is shared equally among the
     * unlocked cells that remain, the new view weights are copied into saveColumns by child index,
     * the total is rebalanced and headerListener is notified. Moves pass false so that the weight
     * stays with the cell being reinserted and nothing is copied.
     */
    private fun removeColumn(columnView: View, splitWeight: Boolean = true) {
        val weight = (columnView.layoutParams as LinearLayout.LayoutParams).weight
        var indexOfRemoved = this.parentLayout.indexOfChild(columnView)

        // When the last cell goes, the cell before it becomes last and loses its adjust button and
        // divider.
        if (indexOfRemoved == this.parentLayout.childCount - 1) {
            indexOfRemoved -= 1
            val newLast = this.parentLayout.getChildAt(indexOfRemoved)
            newLast.findViewById<ImageButton>(R.id.button_adjust).visibility = View.GONE
            newLast.findViewById<View>(R.id.view_line).visibility = View.GONE
        }

        this.parentLayout.removeView(columnView)

        if (splitWeight) {
            val children = this.parentLayout.children.filterIsInstance<ConstraintLayout>().filter {
                (it.tag as? ColumnInterface)?.lockStatus != true
            }.toList()
            if (children.isNotEmpty()) {
                // Example: removing a 0.3 column with three unlocked cells left adds 0.1 to each
                // of them.
                val weightToAdd = weight / children.size
                children.forEach {
                    val params = it.layoutParams as LinearLayout.LayoutParams
                    setLayoutWeightOfColumnSetting(it, params.weight + weightToAdd)
                }
            }
            this.parentLayout.children.forEach {
                if (it is ConstraintLayout) {
                    // Depends on callers having already removed the deleted column's entry, so
                    // that the list lines up with the remaining children.
                    val col = saveColumns[this.parentLayout.indexOfChild(it)]

                    val params = it.layoutParams as LinearLayout.LayoutParams
                    col.weight = params.weight
                }
            }
            this.balanceTotalWeight()
            this.headerListener?.columnChanged(this.saveColumns)
        }
    }

    /**
     * Opens a popup under a header's text, holding a spinner of column choices and buttons to add,
     * move or remove that column. Locked columns open nothing. parentView is a var because the
     * move handlers replace the cell view, and later taps in the same popup must act on the new
     * view.
     */
    private fun showColumnSettingDropDown(textView: View) {
        var parentView = textView.parent as ConstraintLayout
        val currentColumnTag = parentView.tag as? ColumnInterface

        if (currentColumnTag != null && currentColumnTag.lockStatus) {
            return
        }

        // The choices are all known columns, dynamic ones included, sorted by display name, with
        // locked ones left out.
        val columnsToUse = ColumnInterface.getAllValues(dynamicFieldsDefinitions).sortedBy {
            it.displayName
        }.filter {
            !it.lockStatus
        }
        // Matches on both id and type, and gives -1 when the current column is not among the
        // choices.
        val selectedIndex = columnsToUse.indexOfFirst { it.columnID == currentColumnTag?.columnID && it.columnType == currentColumnTag.columnType  }

        val popupView = LayoutInflater.from(this.requireContext()).inflate(R.layout.column_setting_popup, this.parentLayout, false)

        val adapter = ArrayAdapter(this.requireContext(), R.layout.input_spinner_item, R.id.text, columnsToUse)
        val spinner = popupView.findViewById<Spinner>(R.id.columnSpinner)
        spinner.adapter = adapter
        spinner.setSelection(selectedIndex)

        // The popup is 325dp wide, converted with the system display density.
        val width = (325 * Resources.getSystem().displayMetrics.density).toInt()

        val popupWindow = PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // The x offset centres the popup on the text: half the text width minus half the popup
        // width, so a 200px text with a 650px popup gives -225. The y offset lifts the popup by a
        // fifth of the text height.
        popupWindow.showAsDropDown(textView, (textView.width * 0.5 - width / 2).toInt(), (textView.height * -0.2).toInt(), Gravity.CENTER_HORIZONTAL)

        spinner.onItemSelectedListener = object  : AdapterView.OnItemSelectedListener {
            // Puts the chosen column into the cell's tag, its text and its saveColumns entry, and
            // marks the row for saving.
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                this@CustomHeader.columnsNeedsSaving = true
                val selected = columnsToUse[p2]
                parentView.tag = selected

                if (textView is TextView) {
                    textView.text = selected.displayName
                }

                this@CustomHeader.saveColumns[this@CustomHeader.parentLayout.indexOfChild(parentView)].also {
                    it.column = parentView.tag as ColumnInterface
                }
                this@CustomHeader.listener?.columnChanged(this@CustomHeader.saveColumns)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }

        // Halves the current cell's weight and gives the other half to a new ColumnOneTime cell.
        // The call passes current+1 with LEFT, which addColumnAt turns back into the current
        // index, so the new cell lands just before the current one. Its real position is then read
        // from the children before it is inserted into saveColumns.
        popupView.findViewById<AppCompatImageButton>(R.id.addLeft).setOnClickListener {
            this.columnsNeedsSaving = true
            val newWeight = (parentView.layoutParams as LinearLayout.LayoutParams).weight / 2
            setLayoutWeightOfColumnSetting(parentView, newWeight)

            this.saveColumns[this.parentLayout.indexOfChild(parentView)].also {
                it.weight = newWeight
            }

            val newColumn = addColumnAt(this.parentLayout.indexOfChild(parentView) + 1, newWeight, ADD_COLUMN_LEFT, null)
            popupWindow.dismiss()

            val newIndex = this.parentLayout.children.indexOf(newColumn)

            val colInterface = newColumn.tag as ColumnInterface

            this.saveColumns.add(newIndex,
                SavedColumn(
                    column = colInterface, newWeight
                )
            )
            this.listener?.columnChanged(this.saveColumns)
        }
        // Same split as adding on the left, but the new cell is inserted right after the current
        // one.
        popupView.findViewById<AppCompatImageButton>(R.id.addRight).setOnClickListener {
            this.columnsNeedsSaving = true
            val newWeight = (parentView.layoutParams as LinearLayout.LayoutParams).weight / 2
            setLayoutWeightOfColumnSetting(parentView, newWeight)

            val isLastItem = this.parentLayout.indexOfChild(parentView) == this.parentLayout.childCount - 1

            // A cell that was last now has a right neighbour, so it gains the adjust button and
            // divider, and the new cell is created as last.
            if (isLastItem) {
                parentView.findViewById<ImageButton>(R.id.button_adjust).visibility = View.VISIBLE
                parentView.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
            }

            this.saveColumns[this.parentLayout.indexOfChild(parentView)].also {
                it.weight = newWeight
            }

            val newColumn = this.addColumnAt(this.parentLayout.indexOfChild(parentView) + 1, newWeight, ADD_COLUMN_RIGHT, null, isLastItem)
            popupWindow.dismiss()

            val newIndex = this.parentLayout.children.indexOf(newColumn)
            val colInterface = newColumn.tag as ColumnInterface

            this.saveColumns.add(newIndex,
                SavedColumn(
                    column = colInterface, newWeight
                )
            )
            this.listener?.columnChanged(this.saveColumns)
        }

        // Swaps the cell with its right neighbour by removing it, keeping its weight, and
        // re-adding it one slot further right. Neither cell may be locked.
        popupView.findViewById<Button>(R.id.moveRight).setOnClickListener {
            val current = this.parentLayout.indexOfChild(parentView)

            val currentIsLocked = this.saveColumns.getOrNull(current)?.locked ?: false
            val nextIsLocked = this.saveColumns.getOrNull(current + 1)?.locked ?: false

            if (current + 1 < this.parentLayout.childCount && !currentIsLocked && !nextIsLocked) {
                // Example with four cells and current 2: after the removal three cells remain, and
                // adding at index 3 puts the moved cell at the end, so 2+2 >= 4 marks it as last.
                val isLastItem = current + 2 >= this.parentLayout.childCount

                val params = parentView.layoutParams as LinearLayout.LayoutParams
                val weight = params.weight
                this.removeColumn(parentView, false)

                parentView = this.addColumnAt(current + 1, weight, ADD_COLUMN_RIGHT, parentView.tag as? ColumnInterface, isLastItem) as ConstraintLayout

                if (isLastItem) {
                    // The column that used to be last is no longer last, so show its adjust button and divider
                    parentLayout.getChildAt(current).also {
                        it.findViewById<ImageButton>(R.id.button_adjust).visibility = View.VISIBLE
                        it.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                    }
                }


                this.columnsNeedsSaving = true

                // saveColumns is swapped to match the new view order.
                val oldItemTmp = this.saveColumns[current]
                this.saveColumns[current] = this.saveColumns[current + 1]
                this.saveColumns[current + 1] = oldItemTmp

                // getAdjustedColumnIndex makes the reported positions skip any locked columns
                // before them.
                this.listener?.columnMoved(getAdjustedColumnIndex(current), getAdjustedColumnIndex(current + 1))
            }
        }
        // Mirror of moving right: after the removal, adding at current with LEFT inserts at
        // current-1, ahead of the old neighbour.
        popupView.findViewById<Button>(R.id.moveLeft).setOnClickListener {
            val current = this.parentLayout.indexOfChild(parentView)

            val currentIsLocked = this.saveColumns.getOrNull(current)?.locked ?: false
            val nextIsLocked = this.saveColumns.getOrNull(current - 1)?.locked ?: false

            if (current > 0 && !currentIsLocked && !nextIsLocked) {
                val params = parentView.layoutParams as LinearLayout.LayoutParams
                val weight = params.weight
                this.removeColumn(parentView, false)

                parentView = this.addColumnAt(current, weight, ADD_COLUMN_LEFT, parentView.tag as? ColumnInterface) as ConstraintLayout

                this.columnsNeedsSaving = true

                val oldItemTmp = this.saveColumns[current]
                this.saveColumns[current] = this.saveColumns[current - 1]
                this.saveColumns[current - 1] = oldItemTmp

                this.listener?.columnMoved(getAdjustedColumnIndex(current), getAdjustedColumnIndex(current - 1))
            }
        }

        popupView.findViewById<AppCompatImageButton>(R.id.remove).setOnClickListener {
            // Refuses to remove the only cell or a locked one.
            if (this.parentLayout.childCount != 1)
            {
                val idx = parentLayout.indexOfChild(parentView)
                val column = saveColumns.getOrNull(idx)

                if (column != null && column.locked) {
                    return@setOnClickListener
                }

                this.columnsNeedsSaving = true

                val indexOf = this.parentLayout.children.indexOf(parentView)

                // The entry is removed before removeColumn runs, so that its index-based copy of
                // weights sees a list matching the remaining children.
                this.saveColumns.removeAt(indexOf)
                this.listener?.columnChanged(this.saveColumns)

                this.removeColumn(parentView)

                popupWindow.dismiss()
            }

        }

        // Any touch on the popup background dismisses the popup.
        popupView.setOnTouchListener { v, _ ->
            popupWindow.dismiss()
            v?.performClick()
            true
        }
    }

    /**
     * Handles drags on a cell's adjust button. Down records the start x, move turns horizontal
     * travel into a weight change for that cell, and up schedules a delayed resize notification.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                deltaX = event.rawX
            }
            MotionEvent.ACTION_MOVE -> {

                // The dragged cell is the child that is the touched button's parent.
                val indexToAdjust = this.parentLayout.children.toList().indexOfFirst { v -> view?.parent != null && v == view?.parent }
                if (indexToAdjust != -1) {
                    if (this.saveColumns.getOrNull(indexToAdjust)?.locked == true) {
                        return true
                    }
                    this.columnsNeedsSaving = true
                    val currentChild = this.parentLayout.children.elementAt(indexToAdjust)
                    val params = currentChild.layoutParams as LinearLayout.LayoutParams

                    // Treats weights as fractions of the row width: on a 1000px row, a 50px drag
                    // changes the weight by 0.05.
                    val pixelToWeight = 1F / this.parentLayout.width
                    val weightChange = ((event.rawX - deltaX) * pixelToWeight)
                    val rawNewWeight = params.weight + weightChange
                    // A move that would take the cell to MIN_COLUMN_WEIGHT or below is ignored and
                    // deltaX is kept, so the travel builds up until a move is accepted.
                    if (rawNewWeight > MIN_COLUMN_WEIGHT) {
                        deltaX = event.rawX
                        val newWeight = setLayoutWeightOfColumnSetting(currentChild, rawNewWeight)
                        this.saveColumns[indexToAdjust].weight = newWeight

                        // The opposite change is spread evenly over every cell to the right:
                        // growing by 0.06 with three cells after it shrinks each of them by 0.02.
                        val adjustmentEach = -1F * (weightChange / ((this.parentLayout.childCount - 1) - indexToAdjust))

                        for (i in indexToAdjust + 1 until this.parentLayout.childCount) {
                            val countchild = this.parentLayout.children.elementAt(i)
                            val newParams = countchild.layoutParams as LinearLayout.LayoutParams
                            val newWeight2 = setLayoutWeightOfColumnSetting(countchild, newParams.weight + adjustmentEach)
                            this.saveColumns[i].weight = newWeight2
                        }

                        // Trims the weights if clamping pushed the total above 1, before the
                        // listener sees the new weights.
                        balanceTotalWeight()
                        this.listener?.resize(this.saveColumns)
                    }
                } else {
                    warn("Failed to find child of splitter!")
                }

                return true
            }
            MotionEvent.ACTION_UP -> {
                view?.performClick()
                // Sends one more resize notification about 5 ms after release, on the Timer's
                // background thread. A newer release cancels a task that has not run yet.
                if (this.columnsNeedsSaving) {
                    this.resizeTimer?.cancel()

                    this.resizeTimer = object : TimerTask() {
                        override fun run() {

                            this@CustomHeader.listener?.resize(this@CustomHeader.saveColumns)
                            this@CustomHeader.resizeTimer = null
                        }
                    }.apply {
                        (this@CustomHeader.resizeScheduler ?: Timer().also { this@CustomHeader.resizeScheduler = it }).schedule(this, 5)
                    }

                }
            }
        }
        // Every event is consumed, so the button's click happens only through the explicit
        // performClick on release.
        return true
    }

    /**
     * Converts a child index into a position that skips locked columns: each locked, tagged child
     * before index lowers it by one. For example, index 3 with one locked column at 0 gives 2.
     */
    private fun getAdjustedColumnIndex(index: Int): Int {
        var actualIndex = index
        this.parentLayout.children.forEachIndexed { idx, view ->
            if (view.tag != null) {
                val tag = view.tag as? ColumnInterface
                if (tag?.lockStatus == true && idx < index) {
                    actualIndex--
                }
            }
        }

        return actualIndex
    }

    /**
     * Keeps the weights in saveColumns summing to at most 1. The excess is taken from each column
     * in proportion to how far it sits above 0.05, and no column is pushed below 0.05. Totals at
     * or below 1 are left unchanged.
     */
    private fun balanceTotalWeight() {
        val totalWeight = this.saveColumns.sumOf { it.weight.toDouble() }.toFloat()
        if (totalWeight <= 1F) {
            return
        }

        val excess = totalWeight - 1F
        val shrinkable = this.saveColumns.mapIndexedNotNull { index, column ->
            val reducibleAmount = (column.weight - 0.05F).coerceAtLeast(0F)
            if (reducibleAmount > 0F) index to reducibleAmount else null
        }
        val totalShrinkable = shrinkable.sumOf { it.second.toDouble() }.toFloat()
        if (totalShrinkable <= 0F) {
            return
        }

        // Example: weights 0.6, 0.5 and 0.05 total 1.15 with shrinkable amounts 0.55 and 0.45. The
        // first two lose 0.0825 and 0.0675 of the 0.15 excess, ending at 0.5175 and 0.4325.
        shrinkable.forEach { (index, reducibleAmount) ->
            val childView = this.parentLayout.getChildAt(index) ?: return@forEach
            val newWeight = (this.saveColumns[index].weight - (reducibleAmount / totalShrinkable * excess))
                .coerceAtLeast(0.05F)
            setLayoutWeightOfColumnSetting(childView, newWeight)
            this.saveColumns[index].weight = newWeight
        }

        // Whatever the 0.05 floor kept from being removed comes off the largest column.
        val adjustedTotal = this.saveColumns.sumOf { it.weight.toDouble() }.toFloat()
        if (adjustedTotal > 1F) {
            val remainingExcess = adjustedTotal - 1F
            val largestIndex = this.saveColumns.indices.maxByOrNull { this.saveColumns[it].weight } ?: return
            val childView = this.parentLayout.getChildAt(largestIndex) ?: return
            val newWeight = (this.saveColumns[largestIndex].weight - remainingExcess)
                .coerceAtLeast(0.05F)
            setLayoutWeightOfColumnSetting(childView, newWeight)
            this.saveColumns[largestIndex].weight = newWeight
        }
    }

    /**
     * Puts the existing cells into edit styling. Cells that are not last and are neither locked
     * nor services get the adjust button and divider, the same cells get clickable text, and every
     * cell's text gets a 50dp top margin.
     */
    private fun enableEditing() {
        if (editMode) {
            return
        }

        this.parentLayout.children.forEachIndexed { index, view ->
            if (view is ConstraintLayout) {
                val isServices = ((view.tag as? ColumnInterface)?.lockStatus == true) || view.tag is ColumnServiceColorStatus
                if (index < this.parentLayout.childCount - 1 && !isServices) {
                    view.findViewById<View>(R.id.view_line)?.visibility = View.VISIBLE
                    view.findViewById<ImageButton>(R.id.button_adjust)?.visibility = View.VISIBLE
                }

                val textView = view.findViewById<TextView>(R.id.text_value)
                if (!isServices) {
                    textView.isFocusable = true
                    textView.isClickable = true
                }

                val textViewLayoutParams = textView.layoutParams as ConstraintLayout.LayoutParams
                textViewLayoutParams.setMargins(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50F, resources.displayMetrics).toInt(), 0, 0)
                textView.layoutParams = textViewLayoutParams
            }
        }
        editMode = true
    }

    /**
     * Removes the edit styling from every child, leaving only service text clickable, and saves
     * any pending changes before leaving edit mode.
     */
    fun disableEditing() {
        if (!editMode) {
            return
        }


        (parentLayout.children).forEach {
            it.findViewById<View>(R.id.view_line)?.visibility = View.GONE
            it.findViewById<ImageButton>(R.id.button_adjust)?.visibility = View.GONE

            val textView = it.findViewById<TextView>(R.id.text_value)
            val isServices = it.tag is ColumnServiceColorStatus
            textView.isFocusable = isServices
            textView.isClickable = isServices

            val textViewLayoutParams = textView.layoutParams as ConstraintLayout.LayoutParams
            textViewLayoutParams.setMargins(0, 0, 0, 0)
            textView.layoutParams = textViewLayoutParams
        }

        if (this.columnsNeedsSaving)
            this.saveColumns()
        editMode = false
    }

    fun isEditing() : Boolean {
        return this.editMode
    }

    /**
     * Wraps plain columns with equal weights of 1 divided by the count, so four columns get 0.25
     * each. An empty list gives an empty result because the loop never runs.
     */
    private fun columnInterfaceToSavedColumn(savedColumns : List<ColumnInterface>) : List<SavedColumn> {
        val retVal = mutableListOf<SavedColumn>()
        val weight = 1F / savedColumns.size
        savedColumns.forEach {
            retVal.add(
                SavedColumn(
                    column = it,
                    weight = weight
                )
            )
        }

        return retVal
    }

    fun enableMultiSelect() {
        this.multiSelect?.visibility = View.VISIBLE
    }

    fun disableMultiSelect() {
        this.multiSelect?.visibility = View.GONE
    }

    /**
     * Clickable header text other than service columns arrives here and opens the column popup.
     */
    override fun onClick(v: View?) {
        if (v == null)
            return
        showColumnSettingDropDown(v)
    }

    companion object {
        const val BUNDLE_COLUMN_KEY = "BUNDLE_COLUMN_KEY"
        const val BUNDLE_EDIT_MODE = "BUNDLE_EDIT_MODE"
        const val ADD_COLUMN_LEFT = 0
        const val ADD_COLUMN_RIGHT = 1
        /**
         * Lowest weight that setLayoutWeightOfColumnSetting applies, and the limit at which drags
         * stop.
         */
        private const val MIN_COLUMN_WEIGHT = 0.02F

        /**
         * Replaces the view's layout params with zero width, full height and the given weight, so
         * the width comes from the weight alone, clamped to MIN_COLUMN_WEIGHT. Returns the weight
         * actually applied so that callers can store it; for example, 0.01 becomes 0.02.
         */
        fun setLayoutWeightOfColumnSetting(view: View, weight: Float) : Float {
            val returnView = if (weight > MIN_COLUMN_WEIGHT) {
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight)
            }
            else {
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, MIN_COLUMN_WEIGHT)
            }

            view.layoutParams = returnView
            return if (weight > MIN_COLUMN_WEIGHT) weight else MIN_COLUMN_WEIGHT
        }
    }
}
