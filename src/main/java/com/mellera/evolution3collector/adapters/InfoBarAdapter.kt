/*
 * Shows a configurable list of info-bar entries in a RecyclerView, each with an uppercase title
 * and a value looked up by item id in a shared map. The entry list comes from stored settings
 * resolved through InfoBarItem. The value map is filled from route status info, given at
 * construction or through update, and vehicle-derived values are rewritten whenever
 * MainActivity.vehicleStateFlow emits. Every access to the map goes through handleData under a
 * Mutex, and the async variant launches on the lifecycle owner's scope, so its work runs after the
 * calling method returns.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.InfoBarItem
import com.mellera.evolution3collector.classes.InfoBarItemDataSource

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class InfoBarAdapter(
    val lifecycleOwner: LifecycleOwner,
    routeStatusInfo: HashMap<Int, String>?,
    private val context: Context,
    val settingsKey: String,
    private val defaultSettings: String
) : RecyclerView.Adapter<InfoBarAdapter.ViewHolder>() {

    private var items: List<InfoBarItem>
    /**
     * Maps item id to its display string and is only read or written while mutex is held.
     */
    private val data : HashMap<Int, String> = hashMapOf()
    private val mutex = Mutex()

    suspend fun handleData(function: suspend (HashMap<Int, String>) -> Unit) {
        mutex.withLock {
            function(data)
        }
    }

    /**
     * Returns before function runs, so loads and binds take effect once the coroutine gets the
     * lock.
     */
    private fun handleDataAsync(function: suspend (HashMap<Int, String>) -> Unit) {
        lifecycleOwner.lifecycleScope.launch {
            handleData(function)
        }
    }

    private fun loadData(routeStatusInfo: HashMap<Int, String>) {
        handleDataAsync { data ->
            data.clear()
            for (i in routeStatusInfo) {
                data[i.key] = i.value
            }
        }
    }

    init {
        items = InfoBarItem.loadStoredSettings(context, settingsKey, defaultSettings)
            .mapNotNull { id -> InfoBarItem.getById(id) }

        if (routeStatusInfo != null) {
            // Copying keeps later changes to the caller's map out of the queued load.
            loadData(HashMap(routeStatusInfo))
        }


        lifecycleOwner.lifecycleScope.launch {
            MainActivity.vehicleStateFlow.collectLatest { vehicle ->

                for (item in InfoBarItem.getVehicleInfo) {
                    // Only ids already present in the map are refreshed, so a vehicle item never
                    // supplied by route info stays absent.
                    handleData { data ->
                        if (data.containsKey(item.id)) {
                            data[item.id] = item.generateValue(InfoBarItemDataSource(
                                route = null,
                                vehicle = vehicle
                            ))
                        }
                    }
                }
                // With collectLatest, a newer vehicle state cancels this block before it reaches
                // the notify.
                notifyDataSetChanged()
            }
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var titleTextView: TextView = v.findViewById(R.id.info_bar_item_title)
        var valueTextView: TextView = v.findViewById(R.id.info_bar_item_value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view.
        val v = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.info_bar_item, parent, false)

        return ViewHolder(v)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val id = items[position].id
        holder.titleTextView.text = items[position].displayName.uppercase()
        // Ids with no entry in the map show "Error".
        handleDataAsync { data -> holder.valueTextView.text = data[id] ?: "Error" }
    }

    private fun setCurrentSetting(values: List<Int>) {
        // Ids that getById cannot resolve are dropped, so getItemCount can be smaller than the
        // stored list.
        items = values.mapNotNull { id -> InfoBarItem.getById(id) }
    }

    fun update(context: Context) {
        setCurrentSetting(InfoBarItem.loadStoredSettings(context, settingsKey, defaultSettings))
        notifyDataSetChanged()
    }

    fun update(context: Context, routeStatusInfo: HashMap<Int, String>?) {
        // A null routeStatusInfo becomes an empty map, which clears every value.
        val map = HashMap(routeStatusInfo ?: HashMap())
        setCurrentSetting(InfoBarItem.loadStoredSettings(context, settingsKey, defaultSettings))
        loadData(map)
        notifyDataSetChanged()
    }
}
