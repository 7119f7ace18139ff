/*
 * A setup-wizard step that asks the user, one permission at a time, for each runtime permission
 * the app still lacks, and moves the wizard on once none remain. The companion builds the
 * permission set for the running OS level and keeps only the ones not yet granted. The instance
 * copies that result into `requests`, `requestPermission` takes one entry and launches the system
 * dialog, and the launcher's callback asks for the next entry or checks again. A denial sends the
 * user to the app details settings screen. `onAttach` must run before any check, because without
 * the stored context the check reports false.
 */
package com.mellera.evolution3collector.fragments.setup

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.EdgeToEdgeUtils
import com.google.common.reflect.Reflection

import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info

class BackgroundLocationRequest : Fragment() {

    /**
     * Queue of permissions still to ask for. `checkPermissions` rebuilds it, and each
     * `requestPermission` call takes one entry off it.
     */
    private val requests = mutableSetOf<String>()
    private var listener: SetupInterface? = null
    /**
     * Set in `onAttach`. While it is null, the instance `checkPermissions` returns false without
     * looking at anything.
     */
    private var context : Context? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_background_location_request, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EdgeToEdgeUtils.handleEdgeToEdge(view.findViewById(R.id.main_content))

        // When nothing is missing, `checkPermissions` has already called `nextPage`, so the
        // buttons and the launcher are never set up.
        if(checkPermissions())
            return

        view.findViewById<Button>(R.id.button_deny).setOnClickListener {
            listener?.previousPage()
        }

        view.findViewById<Button>(R.id.button_accept).setOnClickListener {
            if(checkPermissions().not()) {
                requestPermission()
            }
        }

        // On a grant, the callback asks for the next queued permission. Once the queue is empty it
        // checks again from scratch. That second check is where background location shows up,
        // since it is left out until fine or coarse location is granted. Example: if fine and
        // background are both missing, the queue holds only fine. After fine is granted the queue
        // is empty, the new check finds background, and `requestPermission` asks for it.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                if(requests.isNotEmpty()) {
                    requestPermission()
                }
                else if (checkPermissions())
                    listener?.nextPage(null, javaClass.name)
                else
                    requestPermission()
            }
            else {
                error("Requesting permission: Permission denied")
                Toast.makeText(
                    context,
                    "Permission denied",
                    Toast.LENGTH_SHORT)
                    .show()
                openAppSettings() // Directly go to settings instead
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        this.context = context
        if (context is SetupInterface)
            listener = context
    }

    private var permissionLauncher: ActivityResultLauncher<String>? = null

    private fun openAppSettings() {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", Reflection.getPackageName(MainActivity::class.java), null)
            startActivity(this)
        }
    }

    /**
     * Returns true only when no permission is missing, and in that case it also calls `nextPage`
     * unless `goToNext` is false. It returns false with `requests` filled, or false when there is
     * no context.
     */
    private fun checkPermissions(goToNext : Boolean = true) : Boolean {
        if(this.context == null)
            return false

        requests.clear()
        requests.addAll(checkPermissions(this.context!!))
        if(requests.isEmpty()) {
            if (goToNext)
                listener?.nextPage(null, javaClass.name)
            return true
        }
        return false
    }

    private fun requestPermission() {
        if(requests.isNotEmpty()) {
            // The set keeps the order in which the permissions were inserted, so the order from
            // `checkPermissions` decides which dialog comes first.
            val permission = requests.first()
            requests.remove(permission)
            info("Requesting permission: $permission")
            permissionLauncher?.launch(permission)
        }
    }

    companion object {
        /**
         * A new set is built on each call. Each version gate adds only permissions that exist from
         * that level on. For example, on a TIRAMISU device the set holds fine, coarse, camera,
         * foreground service, background location, Bluetooth connect and scan, and post
         * notifications, but none of the three VANILLA_ICE_CREAM foreground-service types.
         */
        private fun getPermissions() : HashSet<String> {
            return hashSetOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
            ).apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    add(Manifest.permission.FOREGROUND_SERVICE)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    add(Manifest.permission.BLUETOOTH_CONNECT)
                    add(Manifest.permission.BLUETOOTH_SCAN)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    add(Manifest.permission.POST_NOTIFICATIONS)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
                    add(Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
                    add(Manifest.permission.FOREGROUND_SERVICE_LOCATION)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
                    add(Manifest.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE)
            }
        }

        /**
         * Returns the permissions not yet granted. An empty result means setup can go on.
         */
        fun checkPermissions(context: Context) : Set<String> {
            return mutableSetOf<String>().apply {
                val permissions = getPermissions()
                // True if either fine or coarse location is granted.
                val hasLocation =
                    (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    ||
                    (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)

                for(permission in permissions) {
                    // Background location is only requested once fine or coarse location is granted
                    if((permission == Manifest.permission.ACCESS_BACKGROUND_LOCATION) and (hasLocation.not())) {
                        continue
                    }

                    if (context.checkSelfPermission(
                            permission
                        ) != PackageManager.PERMISSION_GRANTED
                    )
                        add(permission)
                }
            }
        }
    }
}
