/*
 * Manages a mode for changing the order of route services, through a lazily created singleton that
 * holds a context, a row adapter, an optional multi-select adapter and a handle button given by
 * initialize and cleared by dispose. The move methods from MoveServiceInterface reorder selected
 * rows temporarily in the adapter. saveRowsChanges or discardRowsChanges then leave the mode, and
 * unsaved changes go through a yes/no dialog. The load methods replace the adapter's route data
 * and record in USER_SETTINGS whether local sorting is active. Local broadcasts ask
 * CollectionActivity to show its toolkit or quick menu. Call initialize first, because most
 * methods return early or skip their work while these fields are null.
 */
package com.mellera.evolution3collector.misc

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.RowActionAdapter
import com.mellera.evolution3collector.adapters.SimpleRowAdapter
import com.mellera.evolution3collector.classes.ColumnAddress
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.collectionPopups.MoveServiceInterface
import com.mellera.evolution3collector.dialogs.AcceptOrDenyDialog
import com.mellera.evolution3collector.dialogs.ImageSelectionDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import se.mellera.loggerandroid.debug

class ChangeServiceOrderHelper : MoveServiceInterface {

    companion object {
        /**
         * One shared instance, so a second initialize call replaces the references set by the
         * first.
         */
        val instance: ChangeServiceOrderHelper by lazy { ChangeServiceOrderHelper() }
    }
    /**
     * Invoked only when the adapter reports changes, and it receives the result of
     * saveTemporaryOrder.
     */
    var onSaveState: ((Boolean) -> Unit)? = null
    private var adapter: SimpleRowAdapter? = null
    private var multiSelectAdapter: RowActionAdapter? = null
    private var context: Context? = null
    private var handleButton: View? = null
    /**
     * The save and discard paths set this to false, but nothing in this class sets it to true.
     */
    var isInChangingServiceOrderMode: Boolean = false
    /**
     * Gates showDialog: while false, requested dialogs are silently skipped.
     */
    private var saveInstanceLoaded: Boolean = false

    fun initialize(context: Context, adapter: SimpleRowAdapter,
                   multiSelectAdapter: RowActionAdapter?,
                   handleButton: View? = null,
                   saveInstanceLoaded: Boolean = false) {
        this.context = context
        this.adapter = adapter
        this.handleButton = handleButton
        this.multiSelectAdapter = multiSelectAdapter
        this.saveInstanceLoaded = saveInstanceLoaded

    }

    /**
     * Drops the held references so the singleton does not keep the context alive;
     * isInChangingServiceOrderMode and onSaveState keep their values.
     */
    fun dispose() {
        context = null
        adapter = null
        handleButton = null
        multiSelectAdapter = null
        saveInstanceLoaded = false
    }


    suspend fun setRouteListSortingToSetting(context: Context) {

        val adapter = adapter ?: return
        val settings = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        // Falls back to the ColumnAddress column ID as a string; the loaded value is only checked
        // for null below.
        val loadedField =
            settings.getString(SettingsKeys.SORT_FIELD.key, ColumnAddress().columnID.toString())
        // Writes IS_LOCAL_SORT as false before any route is loaded, even if handleRoute never
        // delivers one.
        settings.edit().putBoolean(SettingsKeys.IS_LOCAL_SORT.key, false).apply()

        loadedField?.let {
            CollectionActivity.handleRoute { privateRoute ->
                withContext(Dispatchers.Main) {
                    // Uses the services of the route passed by handleRoute, whereas
                    // sortRouteListByLocalOrder reloads the route from the repository.
                    adapter.setRouteData(privateRoute?.services)
                    adapter.updateItemPositions()
                }
            }
        }
    }

    suspend fun sortRouteListByLocalOrder(context: Context) {

        val adapter = adapter ?: return
        try {
            withContext(Dispatchers.Main) {
                // handleRoute runs on the main dispatcher, and only the repository read below
                // switches to IO.
                CollectionActivity.handleRoute { privateRoute ->
                    val route = withContext(Dispatchers.IO) {
                        val container = (AppContext.appContext as Collector).container
                        // A null route falls back to DBID -1.
                        container.routesRepository.getRoute(privateRoute?.DBID ?: -1)
                    }
                    val settings = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
                    // The local-sort flag is written only after the repository read returns.
                    settings.edit().putBoolean(SettingsKeys.IS_LOCAL_SORT.key, true).apply()
                    withContext(Dispatchers.Main) {
                        adapter.setRouteData(route?.services)
                        adapter.updateItemPositions()
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions from the load are logged and swallowed, so the adapter keeps its previous
            // data.
            debug("RouteSorting", "sortRouteListByLocalOrder", e.toString())
        }

    }

    fun showServiceOrderOptions(onOptionSelected: (Int) -> Unit) {
        val context = this.context ?: return
        try {
            val option1 = ContextCompat.getString(context, R.string.load_route)
            val option2 = ContextCompat.getString(context, R.string.select_route_service_order)
            val option3 = ContextCompat.getString(context, R.string.load_setting_service_order)
            val option4 = ContextCompat.getString(context, R.string.load_local_service_order)
            val option5 = ContextCompat.getString(context, R.string.edit_service_order)

            // Five labelled options share one callback, which receives an Int for the chosen
            // option.
            val selectionDialog = ImageSelectionDialog(option1, option2, option3,option4, option5,
                onOptionSelected, R.string.load_settings, Color.BLUE)

            // The dialog cannot be dismissed, so the user must pick an option.
            selectionDialog.isCancelable = false

            showDialog(selectionDialog, "LoadServiceOrderOptions")

        } catch (e: Exception) {
            debug("CollectionActivity", "showServiceOrderOptions", e.toString())
        }

    }

    fun showSavingConfirmation() {
        try {
            val context = this.context ?: return
            val title = ContextCompat.getString(context, R.string.service_order_changes_detected)
            val text = ContextCompat.getString(context, R.string.service_order_changed_prompt)

            // Yes saves the temporary order and No discards it through confirmDiscardChanges.
            // Nothing happens if showDialog skips the dialog.
            showDialog(AcceptOrDenyDialog(title, text,
                onAccept = {
                    this.saveRowsChanges()
                }, onDeny = {
                    this.confirmDiscardChanges()
                },
                acceptText = R.string.yes,
                denyText = R.string.no,
                onAcceptButton =  Color.GREEN,
                onDenyButton = Color.RED), "service_added")

        } catch (e: Exception) {
            debug("CollectionActivity", "showSavingConfirmation", e.toString())
        }
    }

    /**
     * Uses the adapter passed as a parameter rather than the stored field: the row actions switch
     * to move functions and the handle button is hidden.
     */
    fun changeServiceOrderEnabled(multiSelectAdapter: RowActionAdapter?) {
        multiSelectAdapter?.replaceWithMoveFunctions()
        handleButton?.visibility = View.GONE

    }

    fun changeServiceOrderDisabled(multiSelectAdapter: RowActionAdapter?) {
        multiSelectAdapter?.updateDynamicFunctions()
        handleButton?.visibility = View.VISIBLE


    }

    fun sendShowToolKit() {
        // The intent action is CollectionActivity's class name, so only receivers registered for
        // that action get it.
        val intent = Intent(CollectionActivity::class.java.name)
        intent.putExtra("SHOW_TOOL_KIT", true)

        context?.let { context ->
            LocalBroadcastManager.getInstance(context)?.sendBroadcast(intent)
        }
    }

    fun sendShowQuickMenu() {
        val intent = Intent(CollectionActivity::class.java.name)
        intent.putExtra("SHOW_QUICK_MENU", true)
        context?.let { context ->
            LocalBroadcastManager.getInstance(context)?.sendBroadcast(intent)
        }
    }

    private fun showDialog(dialog: DialogFragment, tag: String) {
        val activity = context as? AppCompatActivity
        // Requires both the saveInstanceLoaded flag and a context that is an AppCompatActivity,
        // because the dialog needs its supportFragmentManager.
        if (saveInstanceLoaded && activity != null) {
            dialog.show(activity.supportFragmentManager, tag)
        }
    }

    /**
     * When there are changes, this saves them, reports the result, marks local sorting and leaves
     * the mode. When there are none, discardRowsChanges handles the exit and the return skips the
     * cleanup below.
     */
    override fun saveRowsChanges() {
        val adapter = adapter ?: return

        if (adapter.changesBeenMade) {
        val success = adapter.saveTemporaryOrder()
            onSaveState?.invoke(success)

            val settings = context?.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
            settings?.edit()?.putBoolean(SettingsKeys.IS_LOCAL_SORT.key, true)?.apply()
        } else {
            // Since changesBeenMade is false here, discardRowsChanges leaves the mode directly and
            // shows no dialog.
            discardRowsChanges()
            return
        }

        changeServiceOrderDisabled(multiSelectAdapter)
        adapter.clearSelection()
        isInChangingServiceOrderMode = false
    }

    override fun discardRowsChanges() {
        val adapter = adapter ?: return
        // With pending changes, the mode stays active until the confirmation dialog is answered.
        if(adapter.changesBeenMade) {
            showSavingConfirmation()
        } else {
            changeServiceOrderDisabled(multiSelectAdapter)
            sendShowToolKit()
            isInChangingServiceOrderMode = false
            // Only show the quick menu when services are selected and the setting allows it
            if (adapter.selectionServiceDBID.isNotEmpty() && checkQuickMenuEnabled()) {
                // Send broadcast to show QuickMenu
                sendShowQuickMenu()
            }
        }

    }
    /**
     * Leaves the mode without saving: it shows the toolkit, restores the normal row actions, drops
     * the temporary order and clears the selection. Unlike discardRowsChanges, it never shows the
     * quick menu.
     */
    fun confirmDiscardChanges() {
        val adapter = adapter ?: return
        sendShowToolKit()
        changeServiceOrderDisabled(multiSelectAdapter)
        adapter.discardTemporaryOrder()
        adapter.clearSelection()
        isInChangingServiceOrderMode = false
    }

    fun checkQuickMenuEnabled(): Boolean {

        val settings = context?.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        // Defaults to true when the key is missing or the context is null.
        return settings?.getBoolean(SettingsKeys.QUICK_MENU_ACTIVE.key, true)?: true
    }


    override fun moveRowsToTop() {
        val adapter = adapter ?: return

        // Only the adapter's temporary order changes, and nothing is stored until saveRowsChanges.
        // The three methods below do the same in the other directions.
        adapter.moveSelectedRowTemporarily(MovementDirection.Top)

    }

    override fun moveRowsToBottom() {
        val adapter = adapter ?: return

        adapter.moveSelectedRowTemporarily(MovementDirection.Bottom)
    }

    override fun moveRowsUpOneStep() {
        val adapter = adapter ?: return

        adapter.moveSelectedRowTemporarily(MovementDirection.Up)
    }

    override fun moveRowsDownOneStep() {
        val adapter = adapter ?: return

        adapter.moveSelectedRowTemporarily(MovementDirection.Down)
    }

}
