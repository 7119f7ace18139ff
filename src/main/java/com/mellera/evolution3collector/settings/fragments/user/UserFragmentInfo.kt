/*
 * Settings tab that lets the user arrange two info bars and a list of dynamic functions, each
 * shown in a horizontal RecyclerView. onCreateView finds the views and sets up both info bars
 * through one shared helper. It then loads the dynamic functions from the USER_SETTINGS and
 * ADMIN_SETTINGS preferences. Info bar changes (add, remove, drag) are written back at once
 * through storeInfoBarSettings. Adding an item depends on currentlyEditingAdapter being set by an
 * add button before addInfoBarItem runs. Dynamic function changes are persisted only through
 * saveDynamicFunctions or saveDynamicFunctionsFromDrag.
 */
package com.mellera.evolution3collector.settings.fragments.user

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.UserSettingsTabInterface
import com.mellera.evolution3collector.adapters.DynamicFunctionSettingsAdapter
import com.mellera.evolution3collector.adapters.InfoBarSettingsAdapter
import com.mellera.evolution3collector.adapters.InfoBarSettingsAdapterListener
import com.mellera.evolution3collector.classes.DynamicFunctionInputs
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.InfoBarItem
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.dialogs.AddInfoBarItemFragmentDialog
import com.mellera.evolution3collector.dialogs.SelectDynamicFunctions

class UserFragmentInfo : Fragment(), UserSettingsTabInterface,
    InfoBarSettingsAdapterListener {
    private lateinit var infoBarList: RecyclerView
    lateinit var infoBarAdapter: InfoBarSettingsAdapter
    private lateinit var infoBarAddButton: Button
    private lateinit var infoBarRemoveButton: Button
    /**
     * Records which of the two info bar adapters the open add dialog targets. While it is null,
     * addInfoBarItem adds nothing but still saves.
     */
    private var currentlyEditingAdapter : InfoBarSettingsAdapter? = null

    private lateinit var routeInfoBarList: RecyclerView
    lateinit var routeInfoBarAdapter: InfoBarSettingsAdapter
    private lateinit var routeInfoBarAddButton: Button
    private lateinit var routeInfoBarRemoveButton: Button


    private lateinit var dynamicFunctionList: RecyclerView
    lateinit var dynamicFunctionAdapter: DynamicFunctionSettingsAdapter
    private lateinit var dynamicFunctionEditButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_user_info,container, false)

        infoBarList = view.findViewById(R.id.info_bar_list)
        infoBarAddButton = view.findViewById(R.id.add_item_to_info_bar_button)
        infoBarRemoveButton = view.findViewById(R.id.remove_item_from_info_bar_button)

        routeInfoBarList = view.findViewById(R.id.route_info_bar_list)
        routeInfoBarAddButton = view.findViewById(R.id.add_item_to_route_info_bar_button)
        routeInfoBarRemoveButton = view.findViewById(R.id.remove_item_from_route_info_bar_button)

        dynamicFunctionList = view.findViewById(R.id.dynamic_function_list)
        dynamicFunctionEditButton = view.findViewById(R.id.dynamic_function_list_add)

        val prefs = requireActivity().getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)

        infoBarAdapter = InfoBarSettingsAdapter(requireActivity(), this)
        routeInfoBarAdapter = InfoBarSettingsAdapter(requireActivity(), this)


        // The last argument is the default setting string, used when nothing is stored under the
        // key. The main bar and the route bar have different defaults.
        loadInfoBarSettings(
            infoBarAdapter,
            infoBarList,
            infoBarAddButton,
            infoBarRemoveButton,
            SettingsKeys.SETTINGS_INFO_BAR.key,
            "3,5"
        )

        loadInfoBarSettings(
            routeInfoBarAdapter,
            routeInfoBarList,
            routeInfoBarAddButton,
            routeInfoBarRemoveButton,
            SettingsKeys.SETTINGS_ROUTE_INFO_BAR.key,
            "3"
        )
        // Must run after the views are found, because it sets the adapter and click listener on
        // dynamicFunctionList and dynamicFunctionEditButton.
        loadDynamicFunctionSettings(prefs)

        // Each list needs its own ItemTouchHelper, because attaching one helper to a second
        // RecyclerView detaches it from the first.
        ItemTouchHelper(InfoBarItemTouchHelperCallback(this)).attachToRecyclerView(infoBarList)
        ItemTouchHelper(InfoBarItemTouchHelperCallback(this)).attachToRecyclerView(routeInfoBarList)
        ItemTouchHelper(InfoBarItemTouchHelperCallback(this)).attachToRecyclerView(dynamicFunctionList)




        return view
    }

    /**
     * Persists only the two info bars. The dynamic function list is stored separately by its own
     * save methods.
     */
    override fun save() {
        storeInfoBarSettings()
    }

    private fun storeInfoBarSettings() {
        InfoBarItem.storeSettings(
            requireContext(), SettingsKeys.SETTINGS_INFO_BAR.key, infoBarAdapter.getCurrentSetting())
        InfoBarItem.storeSettings(
            requireContext(), SettingsKeys.SETTINGS_ROUTE_INFO_BAR.key, routeInfoBarAdapter.getCurrentSetting())
    }

    /**
     * Clears the target after one add, so each add button press allows at most one insertion. The
     * bar is saved at once.
     */
    fun addInfoBarItem(value: InfoBarItem) {
        currentlyEditingAdapter?.addItem(value)
        currentlyEditingAdapter = null
        save()
    }

    /**
     * Shared setup for the main and route info bars. The click listeners capture the given
     * adapter, so each pair of buttons acts only on its own bar.
     */
    private fun loadInfoBarSettings(
        adapter: InfoBarSettingsAdapter,
        list: RecyclerView,
        addButton: Button,
        removeButton: Button,
        settingsKey : String,
        defaultSettings: String
    ) {
        // The item list is seeded with InfoBarItem.Progress only. The stored selection is applied
        // separately by setCurrentSetting on the next line.
        adapter.setItems(mutableListOf(InfoBarItem.Progress))
        list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        adapter.setCurrentSetting(InfoBarItem.loadStoredSettings(requireContext(), settingsKey, defaultSettings))
        list.adapter = adapter
        // Marks this bar as the target before showing the dialog, so a later addInfoBarItem call
        // inserts into this bar and not the other.
        addButton.setOnClickListener {
            currentlyEditingAdapter = adapter
            AddInfoBarItemFragmentDialog(requireActivity()).show(requireActivity().supportFragmentManager, "PickItemToAddToInfoBarDialog")
        }
        // Removal is saved immediately, so no separate save action is needed for it to persist.
        removeButton.setOnClickListener {
            adapter.removeSelected()
            save()
        }
    }

    /**
     * Reads the user's function list from prefs, filtered together with the admin preferences, and
     * fills the adapter with it.
     */
    private fun loadDynamicFunctionSettings(prefs: SharedPreferences) {
        val adminPrefs = requireContext().getSharedPreferences(
            "ADMIN_SETTINGS",
            Context.MODE_PRIVATE
        )

        dynamicFunctionAdapter = DynamicFunctionSettingsAdapter(requireActivity())
        dynamicFunctionAdapter.setItems(DynamicFunctions.getFunctions(prefs, adminPrefs).toMutableList())

        dynamicFunctionList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        dynamicFunctionList.adapter = dynamicFunctionAdapter

        // A set of admin-enabled function IDs stored as strings. Because of the null-safe check
        // below, a null result offers no functions.
        val dynamicFunctions = adminPrefs.getStringSet(SettingsKeys.ADMIN_DYNAMIC_FUNCTIONS.key, mutableSetOf())

        dynamicFunctionEditButton.setOnClickListener {
            // Offer only admin-enabled functions, excluding input functions
            SelectDynamicFunctions(
                DynamicFunctions.getAllFunctions().filter { !it::class.java.name.equals(DynamicFunctionInputs::class.java.name) && (dynamicFunctions?.contains(
                    it.dynamicFunctionID.toString()
                ) == true) }.toMutableList(), dynamicFunctionAdapter.items
            ).show(requireActivity().supportFragmentManager, "selectDynamicFunctions")
            // The changed flag is set as soon as the dialog is shown, whether or not the user then
            // changes the selection.
            prefs.edit().putBoolean(SettingsKeys.SETTINGS_DYNAMIC_FUNCTION_CHANGED.key, true).apply()
        }
        // Sent each time this view is created, not only after a change. The action is
        // CollectionActivity's class name.
        LocalBroadcastManager.getInstance(requireContext())
            .sendBroadcast(
                Intent(CollectionActivity::class.java.name).putExtra(
                    "INTENT_SETTINGS_PREFERENCE_CHANGED", true
                )
            )

    }

    /**
     * A drag within either info bar rewrites both stored bar settings.
     */
    override fun infoBarItemMoved() {
        storeInfoBarSettings()
    }

    /**
     * Replaces the adapter's items with the chosen functions, then writes the adapter's list to
     * USER_SETTINGS.
     */
    fun saveDynamicFunctions(functions: MutableList<DynamicFunctions>) {
        dynamicFunctionAdapter.setItems(functions)

        val prefs = requireActivity().getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        DynamicFunctions.saveFunctions(prefs, dynamicFunctionAdapter.items)
    }

    /**
     * Keeps the current items and stores their present order, for example after a reorder in
     * dynamicFunctionList.
     */
    fun saveDynamicFunctionsFromDrag() {
        val prefs = requireActivity().getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)

        DynamicFunctions.saveFunctions(prefs, dynamicFunctionAdapter.items)
    }


}
