/*
 * Shows the route list in a RecyclerView and keeps its backing list in step with the view model.
 * The constructor subscribes to the view model's selection flows and its route added, updated and
 * deleted flows. It changes `data` under `dataSetMutex` on the UI thread and sends the matching
 * notify call. Binding reads the row's route under the same mutex, then sets its status, info bar
 * and height from whether it is the selected row. Selection is held in view-model flows:
 * `setSelection` and `deSelect` emit to them, and the collectors redraw the new and old rows.
 */
package com.mellera.evolution3collector.adapters

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivityViewModel
import com.mellera.evolution3collector.classes.DateTimeZoneFormat
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.misc.Helpers
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

/**
 * Displays the routes to select from
 */
class SelectRouteAdapter(
    val activity: Activity,
    val scope: CoroutineScope,
    viewModel: SelectRouteActivityViewModel
) : RecyclerView.Adapter<SelectRouteAdapter.ViewHolder>() {
    companion object {
        const val DOUBLE_CLICK_TIMEOUT: Long = 500
    }

    /**
     * Shared with the view model, so the selection survives adapter re-creation; -1 means no row
     * is selected.
     */
    private val selectedPosition = viewModel.selectedPosition
    private val lastSelectedPosition = viewModel.lastSelectedPosition
    private val selectedItem = viewModel.selectedItem

    private var listener: SelectRouteAdapterListener? = null
    /**
     * Value returned by getItemCount; every add or remove on data changes it by one, so the two
     * must move together or binding asks for positions data cannot answer.
     */
    private var dataSize = 0
    internal val data: MutableList<Route> = mutableListOf()
    /**
     * Guards data across the IO collectors, UI-thread callbacks and binding; the lock is not
     * reentrant, so code holding it must not take it again on the same coroutine.
     */
    internal val dataSetMutex = Mutex()

    /**
     * Implemented by the hosting activity, which the constructor casts to this type.
     */
    interface SelectRouteAdapterListener {
        fun loadRoute()

        fun openRouteAction(
            routeDBID: Long,
            metaDataSyncing: Boolean,
            metaDataWarn: Boolean
        )

        fun onRouteSelect(adapterPosition: Int)

        fun lifecycleScopeOwner(): LifecycleOwner?
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val rootLayout: FrameLayout = v.findViewById(R.id.root_layout)
        val routeName: TextView = v.findViewById(R.id.route_name)
        val dateTextView: TextView = v.findViewById(R.id.route_date)
        val progressBar: ProgressBar? = v.findViewById(R.id.route_progress_bar)
        val loadButton: Button = v.findViewById(R.id.load_route)
        val statusMessage: TextView = v.findViewById(R.id.status_message)
        val optionButton: ImageButton = v.findViewById(R.id.option_button)
        val infoBarList = v.findViewById<RecyclerView>(R.id.info_bar_list)
        val clickView: View = v.findViewById(R.id.click_view)
        val routeNotCheckedProgress: ProgressBar = v.findViewById(R.id.routeNotCheckedProgress)
        val routeNotCheckedWarning: ImageView = v.findViewById(R.id.routeNotCheckedWarning)

        /**
         * Rebuilt on every bind when a lifecycle owner exists; null otherwise.
         */
        var infoBarAdapter: InfoBarAdapter? = null

        /**
         * Records whether this holder was last sized to the expanded height, so a recycled holder
         * is shrunk back only once.
         */
        var expanded = false
    }

    init {
        try {
            // A wrong activity type fails at construction rather than at the first click.
            listener = activity as SelectRouteAdapterListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement ConnectRouteDialogListener")
        }

        // Notify calls must run on the UI thread, so each emitted position is posted there to
        // redraw that row.
        scope.launch(Dispatchers.IO) {
            selectedPosition.collect {
                activity.runOnUiThread {
                    notifyItemChanged(it)
                }
            }
        }

        // Redraws the previously selected row so it returns to its collapsed state.
        scope.launch(Dispatchers.IO) {
            lastSelectedPosition.collect {
                activity.runOnUiThread {
                    notifyItemChanged(it)
                }
            }
        }

        scope.launch(Dispatchers.IO) {
            viewModel.routeAdded().collect {
                // The outer lock only covers posting the task; the posted block takes the lock
                // again when it runs on the UI thread, where addRoute also drops duplicates.
                dataSetMutex.withLock {
                    activity.runOnUiThread {
                        runBlocking { dataSetMutex.withLock { addRoute(it) } }
                    }
                }
            }
        }

        scope.launch(Dispatchers.IO) {
            viewModel.routeUpdated().collect {
                dataSetMutex.withLock {
                    activity.runOnUiThread {
                        // Routes are matched by routeID together with routeDate; an update with no
                        // matching row is ignored.
                        val index =
                            data.indexOfFirst { item -> item.routeID == it.routeID && item.routeDate == it.routeDate }
                        if (index >= 0) {
                            data[index] = it
                            notifyItemChanged(index)
                            Log.d("Adapter", "item updated, index: $index")
                        }
                    }
                }
            }
        }

        scope.launch(Dispatchers.IO) {
            viewModel.routeDeleted().collect {
                dataSetMutex.withLock {
                    activity.runOnUiThread { runBlocking { dataSetMutex.withLock {
                        // Same key as for updates; dataSize is lowered next to removeAt so
                        // getItemCount stays in step.
                        val index =
                            data.indexOfFirst { item -> item.routeID == it.routeID && item.routeDate == it.routeDate }
                        if (index >= 0) {
                            data.removeAt(index)
                            dataSize--
                            notifyItemRemoved(index)
                            Log.d("Adapter", "item removed, index: $index")
                        }
                    } } }
                }

            }
        }

        // Loads the stored routes once, blocking the calling thread; a null result leaves the list
        // as it is.
        runBlocking {
            dataSetMutex.withLock {
                val routeStatuses = viewModel.getRouteStatuses()
                routeStatuses?.let {
                    activity.runOnUiThread {
                        // Clear the list before adding the loaded routes
                        while (data.size > 0) {
                            // Removing from the end keeps each notified index valid for the items
                            // still in the list.
                            val index = data.size - 1
                            data.removeAt(index)
                            dataSize -= 1
                            notifyItemRemoved(index)
                        }
                        for (route in it) {
                            addRoute(route)
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects to run on the UI thread with data guarded by dataSetMutex, as all shown callers do.
     * Rows are sorted by absolute day distance to today. Example: with distances 0, 2, 5, a route
     * 3 days away goes to index 2. An equal distance goes after the rows already there, and
     * yesterday ties with tomorrow.
     */
    internal fun addRoute(route: Route) {
        val existingItem =
            data.firstOrNull { it.routeID == route.routeID && it.routeDate == route.routeDate }

        // A route with the same routeID and routeDate is already shown, so nothing is inserted or
        // notified.
        if (existingItem != null) {
            return
        }

        val today = LocalDate.now()

        // Routes are ordered by their distance in days to today
        var index = -1
        val diff = abs(Days.daysBetween(today, route.routeDate).days)

        for (i in data.indices) {
            val routeDiff =
                abs(Days.daysBetween(today, data[i].routeDate).days)
            if (diff < routeDiff) {
                index = i
                data.add(index, route)
                break
            }
        }
        // No row was farther from today, and this includes an empty list, so the route is
        // appended.
        if (index == -1) {
            data.add(route)
            index = data.size - 1
        }
        dataSize++
        notifyItemInserted(index)
        Log.d("Adapter", "item added, index: $index")
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        ViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.select_route_list_item, viewGroup, false)

        ).run { return this }
    }


    override fun onBindViewHolder(
        viewHolder: ViewHolder,
        position: Int
    ) {
        // Reads by bindingAdapterPosition under the lock; getOrNull gives null out of range, and
        // the rest of the bind copes with a null item.
        val item = runBlocking {
            dataSetMutex.withLock {
                data.getOrNull(viewHolder.bindingAdapterPosition)
            }
        }
        Log.d("Adapter", "onBindViewHolder")

        // Metadata older than one hour shows the warning icon; the option button applies the same
        // one-hour test.
        if (item != null &&
            item.lastMetaDataUpdate.isBefore(
                LocalDateTime.now().minusHours(1)
            )
        ) {
            viewHolder.routeNotCheckedWarning.visibility = View.VISIBLE
        } else {
            viewHolder.routeNotCheckedWarning.visibility = View.GONE
        }

        if (item?.updatingMetaData == true) {
            viewHolder.routeNotCheckedProgress.visibility = View.VISIBLE
        } else {
            viewHolder.routeNotCheckedProgress.visibility = View.GONE
        }
        val owner = listener?.lifecycleScopeOwner()
        if (owner == null) {
            viewHolder.infoBarAdapter = null
        } else {
            viewHolder.infoBarAdapter =
                InfoBarAdapter(
                    lifecycleOwner = owner,
                    routeStatusInfo = item?.statusInformations,
                    context = activity,
                    settingsKey = SettingsKeys.SETTINGS_ROUTE_INFO_BAR.key,
                    defaultSettings = "3"
                )
        }



        // The second manager, with reverseLayout true, replaces this one and is the one in effect.
        viewHolder.infoBarList.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        viewHolder.infoBarList.adapter = viewHolder.infoBarAdapter

        viewHolder.infoBarList.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.HORIZONTAL,
            true
        )


        viewHolder.routeName.text = item?.routeName?.currentLanguage
        val dateString = DateTimeZoneFormat.formatDate(item?.routeDate, true)
        // Localised weekday name, or an empty string when there is no date.
        val dayOfWeek =
            item?.routeDate?.toDate()?.let { SimpleDateFormat("EEEE", Locale.getDefault()).format(it) }
                ?: ""
        viewHolder.dateTextView.text = dateString
        val sharedPref =
            activity.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)

        // When the setting is on, the text reads like "Monday, " followed by the formatted date.
        if (sharedPref.getBoolean(SettingsKeys.SHOW_ROUTE_DAY.key, false)) {
            viewHolder.dateTextView.text =
                dayOfWeek.capitalize(Locale.ROOT) + ", " + dateString
        } else {
            viewHolder.dateTextView.text = dateString
        }

        // Only state 0 hides the message; a null item keeps it visible.
        if (item != null && item.state == 0) {
            viewHolder.statusMessage.visibility = View.GONE
        } else {
            viewHolder.statusMessage.visibility = View.VISIBLE

        }


        // State 1: syncing, state 2: downloading
        when (item?.state) {
            1 -> {
                viewHolder.statusMessage.text = activity.getString(R.string.syncing)
                viewHolder.progressBar?.isIndeterminate = true
                viewHolder.infoBarList.visibility = View.GONE
                viewHolder.optionButton.visibility = View.INVISIBLE

                // A syncing row cannot stay selected; deSelect emits -1 and the old position, so
                // both collectors redraw.
                if (selectedPosition.value == viewHolder.bindingAdapterPosition) {
                    deSelect()
                }

            }
            2 -> {
                viewHolder.statusMessage.text = activity.getString(R.string.downloading)
                viewHolder.progressBar?.isIndeterminate = true
                viewHolder.infoBarList.visibility = View.GONE
                viewHolder.optionButton.visibility = View.INVISIBLE

                if (selectedPosition.value == viewHolder.bindingAdapterPosition) {
                    deSelect()
                }

            }
            else -> {
                viewHolder.optionButton.visibility = View.VISIBLE
                viewHolder.infoBarList.visibility = View.VISIBLE
                // Percentage of finished services, e.g. a pair of 3 and 4 gives 75.
                val syncProgress = item?.servicesStatus?.let {
                    (it.first.toFloat() / it.second * 100).toInt()
                }
                viewHolder.progressBar?.isIndeterminate = false
                syncProgress?.let { prog ->
                    viewHolder.progressBar?.progress = prog
                }
            }
        }

        viewHolder.loadButton.setOnClickListener {
            listener?.loadRoute()
        }


        // Only idle rows (state 0) toggle selection; clicking the selected row clears it.
        viewHolder.clickView.setOnClickListener {
            item?.let {
                if (item.state == 0) {
                    if (selectedPosition.value == viewHolder.bindingAdapterPosition) {
                        deSelect()
                    } else {
                        setSelection(viewHolder.bindingAdapterPosition)
                    }
                    listener?.onRouteSelect(viewHolder.adapterPosition)
                }

            }
        }

        // The load button works only on the selected, expanded row.
        viewHolder.loadButton.isClickable = false

        if (selectedPosition.value == viewHolder.bindingAdapterPosition) {
            viewHolder.expanded = true
            viewHolder.loadButton.isClickable = true

            // Converts dp to pixels: at 480 dpi, 173 × 3 = 519 px expanded; the collapsed 123 dp
            // gives 369 px.
            Helpers.increaseViewSize(
                viewHolder.rootLayout, (173 * (activity.resources.displayMetrics.densityDpi / 160f)).toInt()

            )
        } else if (viewHolder.expanded) {
            viewHolder.expanded = false
            viewHolder.loadButton.isClickable = false
            Helpers.increaseViewSize(
                viewHolder.rootLayout, (123 * (activity.resources.displayMetrics.densityDpi / 160f)).toInt()
            )
        }

        viewHolder.optionButton.setOnClickListener {
            item?.let { route ->
                if (route.state == 0) {
                    // Reads the current route at this holder's position under the lock, off the UI
                    // thread. A route without a DBID ends the coroutine without calling the
                    // listener. The listener is then called from this IO coroutine.
                    scope.launch(Dispatchers.IO) {
                        val (routeDBID, warn) = dataSetMutex.withLock {
                            val currentItem = data[viewHolder.bindingAdapterPosition]
                            val routeDBID = currentItem.DBID ?: return@launch
                            val warn =
                                currentItem.lastMetaDataUpdate.isBefore(
                                    LocalDateTime
                                        .now()
                                        .minusHours(1)
                                )
                            Pair(routeDBID, warn)
                        }
                        listener?.openRouteAction(
                            routeDBID,
                            item.updatingMetaData,
                            warn
                        )
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Reports the counter rather than data.size; see dataSize.
        return dataSize
    }

    /**
     * Positions below -1 are ignored; -1 selects nothing and emits a null item. The new position
     * is emitted before the previous one, so both rows redraw.
     */
    private fun setSelection(position: Int) {
        if (position < -1) {
            return
        }

        val item: Route? = runBlocking {
            if (position >= 0 && position < data.size) {
                data[position]
            } else {
                null
            }
        }

        val lastPos = selectedPosition.value
        selectedPosition.tryEmit(position)
        lastSelectedPosition.tryEmit(lastPos)
        selectedItem.tryEmit(item)
    }

    /**
     * Passing false skips re-emitting the old position, so that row is not redrawn through
     * lastSelectedPosition.
     */
    private fun deSelect(notifyDataSetChanged: Boolean = true) {
        val lastPos = selectedPosition.value
        selectedPosition.tryEmit(-1)
        selectedItem.tryEmit(null)

        if(notifyDataSetChanged) {
            lastSelectedPosition.tryEmit(lastPos)
        }
    }

}
