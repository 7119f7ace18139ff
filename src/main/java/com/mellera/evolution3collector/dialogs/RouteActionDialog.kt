/*
 * Offers actions for one route in a bottom sheet that opens at full height. The caller sets
 * routeDBID, metaDataSyncing and showMetaDataSyncWarn before showing, because onCreateView reads
 * them only once. The info, sync and delete buttons pass routeDBID to the optional listener and
 * then dismiss, while cancel only dismisses. isActive turns true in show and false in onDestroy,
 * so a caller can tell whether a sheet is up.
 */
package com.mellera.evolution3collector.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.fragment.app.FragmentTransaction

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.misc.Helpers
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class RouteActionDialog(private val listener: RouteActionDialogListener? = null) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated after a rotation without its listener and route, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    private lateinit var infoButton: Button
    private lateinit var syncButton: Button
    private lateinit var deleteButton: Button
    private lateinit var cancelButton: Button

    private lateinit var metaDataNotSyncWarn: LinearLayout
    private lateinit var MetaDataSyncing: LinearLayout

    /**
     * Set by show before the transaction commits and cleared in onDestroy; this class never reads
     * it itself.
     */
    var isActive = false

    /**
     * Stays -1 until the caller assigns it, and is passed unchanged to every listener callback.
     */
    var routeDBID = -1L

    var metaDataSyncing = false

    var showMetaDataSyncWarn = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_route_action, container, false)

        infoButton = view.findViewById(R.id.InfoButton)
        syncButton = view.findViewById(R.id.SyncButton)
        deleteButton = view.findViewById(R.id.DeleteButton)
        cancelButton = view.findViewById(R.id.CancelButton)

        metaDataNotSyncWarn = view.findViewById(R.id.MetaDataNotSyncWarn)
        MetaDataSyncing = view.findViewById(R.id.MetaDataSyncing)

        // The syncing banner wins over the warning. With both flags true, only MetaDataSyncing
        // shows. With only showMetaDataSyncWarn true, only the warning shows.
        if (metaDataSyncing) {
            MetaDataSyncing.visibility = View.VISIBLE
            metaDataNotSyncWarn.visibility = View.GONE
        } else {
            MetaDataSyncing.visibility = View.GONE
            if (showMetaDataSyncWarn) {
                metaDataNotSyncWarn.visibility = View.VISIBLE
            } else {
                metaDataNotSyncWarn.visibility = View.GONE
            }
        }

        infoButton.setOnClickListener {
            // With the default null listener, this button only closes the sheet.
            listener?.onInfo(routeDBID)
            dismiss()
        }

        syncButton.setOnClickListener {
            listener?.onSync(routeDBID)
            dismiss()
        }

        deleteButton.setOnClickListener {
            listener?.onDelete(routeDBID)
            dismiss()
        }

        cancelButton.setOnClickListener {
            dismiss()
        }

        // Mode 0 is private mode. A missing key reads as false, so the delete button stays hidden
        // unless the setting is stored as true.
        val canManageRoute = requireContext()
            .getSharedPreferences("ADMIN_SETTINGS", 0)
            .getBoolean(SettingsKeys.ADMIN_SETTINGS_MANAGE_ROUTE.key, false)

        if (canManageRoute) {
            deleteButton.visibility = View.VISIBLE
        } else {
            deleteButton.visibility = View.GONE
        }

        // Open in full height
        dialog?.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            // If the sheet container is not found, the sheet keeps its default height and state.
            val bottomSheet = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                Helpers.setupBottomSheetFullHeight(it)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // isActive is reset only here, when the fragment is destroyed, not in the click handlers.
        isActive = false
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // Returns -1 while already visible, without committing the transaction or changing
        // isActive. Otherwise it returns whatever super.show returns.
        if (isVisible) return -1
        isActive = true
        return super.show(transaction, tag)
    }
}
