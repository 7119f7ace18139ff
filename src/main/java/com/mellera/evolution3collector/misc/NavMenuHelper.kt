/*
 * Sets up the shared navigation drawer for any AppCompatActivity whose layout contains the drawer
 * views. It fills the header with the app version and, in the background, the vehicle type. It
 * binds a handler to each menu item that starts an activity or runs an action, then hides items
 * that do not apply to the device role. Every menu item and the night-mode button first offer the
 * tap to the optional preButtonPressed, which can veto it by returning true. Handlers that go
 * ahead then report the item id to postButtonPressed, and most of them also close the drawer. The
 * Manual item uses copyManualToExternal to copy a bundled PDF into app-specific external storage
 * and open it through a FileProvider content URI.
 */
package com.mellera.evolution3collector.misc

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope

import com.mellera.evolution3collector.AboutActivity
import com.mellera.evolution3collector.AdminSettingsActivity
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.ConnectSecondaryDeviceActivity
import com.mellera.evolution3collector.ConnectToCompartmentActivity
import com.mellera.evolution3collector.MessagesActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.SearchActivity
import com.mellera.evolution3collector.TestWeighingActivity
import com.mellera.evolution3collector.UnloadActivity
import com.mellera.evolution3collector.UserSettingsActivity
import com.mellera.evolution3collector.VideoPlayerActivity
import com.mellera.evolution3collector.handleBlocking
import com.mellera.evolution3collector.classes.EdgeToEdgeUtils
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBVehicle
import com.mellera.evolution3collector.dialogs.AdminPasswordPrompt
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.settings.UserSettings
import com.google.android.material.navigation.NavigationView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File
import java.io.FileOutputStream

/**
 * Helper class for initializing and handling navigation logic.
 */
class NavMenuHelper
{
    // Both functions are extensions declared in the companion, so callers import them and call
    // them on an activity. lastLocation is process-wide and shared by every activity that calls
    // initNavMenu, and this helper only reads it.
    companion object
    {
        // Last known location, passed to the route service search
        var lastLocation: EvoLocation? = null

        /**
         * Initializes the navigation menu and binds all menu item click handlers.
         *
         * @param preButtonPressed Optional callback executed before a menu button is processed.
         *                         If it returns `true`, further processing is skipped.
         * @param postButtonPressed Optional callback executed after a button action completes.
         */
        fun AppCompatActivity.initNavMenu(
            preButtonPressed: ((id: Int) -> Boolean)?,
            postButtonPressed: ((id: Int) -> Unit)?
        )
        {
            // initNavMenu must run after setContentView with a layout that has all these ids. A
            // missing view gives a null that fails with a NullPointerException at its first use
            // below.
            val navViewContainer = findViewById<View>(R.id.nav_view_container)
            val navView = findViewById<NavigationView>(R.id.nav_view)
            val navHeader = findViewById<View>(R.id.nav_view_header)
            val navFooter = findViewById<View>(R.id.nav_view_footer)
            val drawerLayout = findViewById<DrawerLayout>(R.id.activity_drawer)

            EdgeToEdgeUtils.handleEdgeToEdge(navViewContainer)

            val version =
                navHeader.findViewById<TextView>(R.id.version)
            // Joins the subtitle string and versionName with a space, so subtitle S and
            // versionName 3.1 show "S 3.1". A null versionName prints as "S null".
            version.text = "${getText(R.string.nav_header_subtitle)} ${packageManager.getPackageInfo(packageName, 0).versionName}"

            // The database read runs on the IO dispatcher, and the view update is posted back with
            // runOnUiThread because views may only be touched on the main thread. The coroutine
            // belongs to the activity's lifecycleScope.
            lifecycleScope.launch(Dispatchers.IO) {
                val vehicle = DBVehicle.getVehicle(this@initNavMenu)
                runOnUiThread {
                    val vehicleType =
                        navHeader.findViewById<TextView>(R.id.vehicle_type)
                    // The safe-call chain gives null when there is no vehicle, type, name or
                    // current-language text, and the template then shows the literal word null.
                    val vt = vehicle?.vehicleType?.name?.currentLanguage
                    vehicleType.text = "${getText(R.string.nav_header_vehicle_type)} $vt"
                }
            }

            navView.menu.findItem(R.id.nav_test_weighing)
                .setOnMenuItemClickListener {

                    // This veto pattern repeats in each item below. A null callback or a false
                    // result lets the action run. Returning true from the listener marks the tap
                    // as handled, so the menu does not process it further.
                    if (preButtonPressed?.invoke(it.itemId) == true)
                        return@setOnMenuItemClickListener true

                    // startActivity only queues the launch. Because of that, closeDrawer and
                    // postButtonPressed still run on this activity before the new screen appears.
                    startActivity(Intent(this, TestWeighingActivity::class.java))
                    drawerLayout.closeDrawer(navViewContainer)

                    postButtonPressed?.invoke(it.itemId)

                    return@setOnMenuItemClickListener true
                }

            navView.menu.findItem(R.id.nav_messages)
                .setOnMenuItemClickListener {

                    if (preButtonPressed?.invoke(it.itemId) == true)
                        return@setOnMenuItemClickListener true

                    startActivity(Intent(this, MessagesActivity::class.java))
                    drawerLayout.closeDrawer(navViewContainer)

                    postButtonPressed?.invoke(it.itemId)

                    return@setOnMenuItemClickListener true
                }

            navView.menu.findItem(R.id.nav_unload)
                .setOnMenuItemClickListener {

                    if (preButtonPressed?.invoke(it.itemId) == true)
                        return@setOnMenuItemClickListener true

                    startActivity(Intent(this, UnloadActivity::class.java))
                    drawerLayout.closeDrawer(navViewContainer)

                    postButtonPressed?.invoke(it.itemId)

                    return@setOnMenuItemClickListener true
                }

            navView.menu.findItem(R.id.nav_optimize_route)
                .setOnMenuItemClickListener {
                    if (preButtonPressed != null)
                        if (preButtonPressed(it.itemId))
                            return@setOnMenuItemClickListener true

                    // routeEmpty is set inside the lambda and read right after handleBlocking
                    // returns. It reflects the route only if the lambda has already run by then.
                    var routeEmpty = false

                    CollectionActivity.handleBlocking { route ->
                        if (route == null)
                            routeEmpty = true
                        // The explicit Unit makes it the lambda's result, so the if without an
                        // else stays a statement and is not used as a value.
                        Unit
                    }

                    // With no route, the handler shows a toast and consumes the tap, leaving the
                    // drawer open and skipping postButtonPressed.
                    if (routeEmpty) {
                        Toast.makeText(this, "No route to optimize", Toast.LENGTH_SHORT).show()
                        return@setOnMenuItemClickListener true
                    }

                    // Nothing is optimized inside this handler. Any further work comes from
                    // postButtonPressed after the drawer closes.
                    drawerLayout.closeDrawer(navViewContainer)

                    if (postButtonPressed != null)
                        postButtonPressed(it.itemId)

                    return@setOnMenuItemClickListener true
                }

            navView.menu.findItem(R.id.nav_usersettings)
                .setOnMenuItemClickListener {

                    if (preButtonPressed?.invoke(it.itemId) == true)
                        return@setOnMenuItemClickListener true

                    startActivity(Intent(this, UserSettingsActivity::class.java))
                    drawerLayout.closeDrawer(navViewContainer)

                    postButtonPressed?.invoke(it.itemId)
                    return@setOnMenuItemClickListener true
                }

            navView.menu.findItem(R.id.nav_adminsettings)
                .setOnMenuItemClickListener {

                    if (preButtonPressed?.invoke(it.itemId) == true)
                        return@setOnMenuItemClickListener true

                    val ft = supportFragmentManager.beginTransaction()
                    // Any prompt already tagged "adminPasswordPrompt" is removed in the same
                    // transaction, so a repeated tap shows only one prompt.
                    var prev = supportFragmentManager.findFragmentByTag("adminPasswordPrompt")
                    if (prev != null) {
                        ft.remove(prev)
                    }
                    // Putting the transaction on the back stack lets Back pop the prompt. show(ft,
                    // tag) then commits the transaction.
                    ft.addToBackStack(null)

                    val dialogFragment = AdminPasswordPrompt()
                    dialogFragment.show(ft, "adminPasswordPrompt")

                    // The activity starts, the drawer closes and postButtonPressed runs only after
                    // OK. Otherwise the drawer stays open. The listener is set after show, which
                    // is fine because OK cannot be pressed before the dialog is displayed.
                    dialogFragment.setOnOkListener {
                        startActivity(Intent(this, AdminSettingsActivity::class.java))
                        drawerLayout.closeDrawer(navViewContainer)
                        postButtonPressed?.invoke(it.itemId)
                        return@setOnOkListener
                    }

                    // The tap is reported as handled as soon as the prompt is shown, whether or
                    // not OK is ever pressed.
                    return@setOnMenuItemClickListener true
                }

            navView.menu.findItem(R.id.nav_connect_secondary_device)
                .setOnMenuItemClickListener {

                    if (preButtonPressed?.invoke(it.itemId) == true)
                        return@setOnMenuItemClickListener true

                    startActivity(Intent(this, ConnectSecondaryDeviceActivity::class.java))
                    drawerLayout.closeDrawer(navViewContainer)

                    postButtonPressed?.invoke(it.itemId)
                    return@setOnMenuItemClickListener true
                }

            navView.menu.findItem(R.id.nav_change_primary)
                .setOnMenuItemClickListener {

                    if (preButtonPressed?.invoke(it.itemId) == true)
                        return@setOnMenuItemClickListener true

                    // The drawer is closed only after clearSettingsAndRestart returns to this
                    // handler.
                    UserSettings.clearSettingsAndRestart(this)
                    drawerLayout.closeDrawer(navViewContainer)

                    postButtonPressed?.invoke(it.itemId)
                    return@setOnMenuItemClickListener true
                }

            navView.menu.findItem(R.id.nav_video)
                .setOnMenuItemClickListener {

                    if (preButtonPressed?.invoke(it.itemId) == true)
                        return@setOnMenuItemClickListener true

                    startActivity(Intent(this, VideoPlayerActivity::class.java))
                    drawerLayout.closeDrawer(navViewContainer)

                    postButtonPressed?.invoke(it.itemId)
                    return@setOnMenuItemClickListener true
                }

            navView.menu.findItem(R.id.nav_compartment)
                .setOnMenuItemClickListener {

                    if (preButtonPressed?.invoke(it.itemId) == true)
                        return@setOnMenuItemClickListener true

                    startActivity(Intent(this, ConnectToCompartmentActivity::class.java))
                    drawerLayout.closeDrawer(navViewContainer)

                    postButtonPressed?.invoke(it.itemId)
                    return@setOnMenuItemClickListener true
                }

            navView.menu.findItem(R.id.nav_about)
                .setOnMenuItemClickListener {

                    if (preButtonPressed?.invoke(it.itemId) == true)
                        return@setOnMenuItemClickListener true

                    startActivity(Intent(this, AboutActivity::class.java))
                    drawerLayout.closeDrawer(navViewContainer)

                    postButtonPressed?.invoke(it.itemId)
                    return@setOnMenuItemClickListener true
                }

            navView.menu.findItem(R.id.nav_search)
                .setOnMenuItemClickListener {

                    if (preButtonPressed?.invoke(it.itemId) == true)
                        return@setOnMenuItemClickListener true

                    val intent = Intent(this, SearchActivity::class.java)
                    // Both extras are added only when a location is known; otherwise
                    // SearchActivity receives neither. EvoLocation must be Serializable or
                    // Parcelable for one of the putExtra overloads to accept it.
                    if (lastLocation != null) {
                        intent.putExtra("INTENT_LOCATION", lastLocation)
                        intent.putExtra("INTENT_ROUTE_SERVICE_SEARCH", true)
                    }
                    startActivity(intent)

                    drawerLayout.closeDrawer(navViewContainer)

                    postButtonPressed?.invoke(it.itemId)
                    return@setOnMenuItemClickListener true
                }

            navView.menu.findItem(R.id.nav_select_route)
                .setOnMenuItemClickListener {

                    if (preButtonPressed?.invoke(it.itemId) == true)
                        return@setOnMenuItemClickListener true

                    // No activity is started here. The caller's postButtonPressed receives
                    // R.id.nav_select_route and does the actual work.
                    drawerLayout.closeDrawer(navViewContainer)
                    postButtonPressed?.invoke(it.itemId)

                    return@setOnMenuItemClickListener true
                }

            // This listener sits on a header view, not a menu item, so both callbacks receive
            // R.id.day_night_mode_button in place of a menu item id.
            navHeader.findViewById<ImageView>(R.id.day_night_mode_button).setOnClickListener {

                if (preButtonPressed?.invoke(R.id.day_night_mode_button) == true)
                    return@setOnClickListener

                // Only MODE_NIGHT_NO switches to night. Every other value switches to day, so the
                // first tap while following the system always gives MODE_NIGHT_NO.
                val newMode = if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO)
                {
                    AppCompatDelegate.MODE_NIGHT_YES
                }
                else
                {
                    AppCompatDelegate.MODE_NIGHT_NO
                }

                AppCompatDelegate.setDefaultNightMode(newMode)

                // The chosen mode is stored under the SETTINGS_NIGHT_MODE key in the
                // "USER_SETTINGS" preferences. apply() writes it asynchronously without blocking
                // the click.
                val sharedPreferences = getSharedPreferences("USER_SETTINGS", android.content.Context.MODE_PRIVATE)
                sharedPreferences.edit()
                    .putInt(SettingsKeys.SETTINGS_NIGHT_MODE.key, newMode)
                    .apply()

                // postButtonPressed runs before finish or recreate, while this activity is still
                // fully alive.
                postButtonPressed?.invoke(R.id.day_night_mode_button)

                // CollectionActivity is finished and removed from the stack; any other activity is
                // recreated in place with the new mode.
                if (this is CollectionActivity)
                {
                    finish()
                }
                else
                {
                    recreate()
                }
            }

            navView.menu.findItem(R.id.nav_exit)
                .setOnMenuItemClickListener {
                    if (preButtonPressed?.invoke(it.itemId) == true)
                        return@setOnMenuItemClickListener true

                    // finishAffinity closes this activity and every activity below it in the task
                    // that shares its affinity. Neither closeDrawer nor postButtonPressed runs for
                    // this item.
                    this.finishAffinity()
                    return@setOnMenuItemClickListener true
                }

            navView.menu.findItem(R.id.nav_manual).setOnMenuItemClickListener {
                if (preButtonPressed?.invoke(it.itemId) == true)
                    return@setOnMenuItemClickListener true

                try {
                    val uri = copyManualToExternal()
                    val viewManualIntent = Intent(Intent.ACTION_VIEW)
                    // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                    // GRANT_READ_URI_PERMISSION lets the viewer read the FileProvider URI.
                    // NEW_TASK and CLEAR_TOP control which task the viewer opens in.
                    viewManualIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    viewManualIntent.setDataAndType(uri, "application/pdf")
                    this.startActivity(viewManualIntent)
                } catch (e: Throwable) {
                    // JVM Errors such as OutOfMemoryError are rethrown. Every other throwable is
                    // handled below, including the bare Throwable that copyManualToExternal raises
                    // when external storage is unavailable, since it is not an Error.
                    if (e is Error) throw e
                    Log.e("NavMenuHelper", "Could not open the manual", e)
                    Toast.makeText(this, "Could not open the manual", Toast.LENGTH_SHORT).show()
                    // Any other failure, including no external storage or no PDF viewer, is logged,
                    // shown in a short message, returns false and skips postButtonPressed.
                    return@setOnMenuItemClickListener false
                }

                // This point is reached only after the copy and the viewer launch both succeed.
                postButtonPressed?.invoke(it.itemId)
                return@setOnMenuItemClickListener true
            }

            // Hide menu items depending on the device role
            if (AdminSettings.isSecondary(this))
            {
                // On a secondary device, the weighing, messages, unload and connect-secondary
                // items and the helios_status footer are hidden. Their listeners stay bound, but
                // hidden items cannot be tapped.
                navView.menu.findItem(R.id.nav_test_weighing).isVisible = false
                navView.menu.findItem(R.id.nav_messages).isVisible = false
                navView.menu.findItem(R.id.nav_unload).isVisible = false
                navView.menu.findItem(R.id.nav_connect_secondary_device).isVisible = false
                navFooter.findViewById<LinearLayout>(R.id.helios_status).visibility = View.GONE
            }
            else
            {
                // Only a primary device reaches this branch, and it hides the change-primary item.
                navView.menu.findItem(R.id.nav_change_primary).isVisible = false
            }

        }

        /**
         * Copies the Evolution Collector user manual (PDF) from the app's assets folder
         * into external app storage and returns a content URI that can be opened with a PDF viewer.
         *
         * @receiver The AppCompatActivity whose assets contain the manual.
         * @return A content URI pointing to the copied PDF file.
         */
        fun AppCompatActivity.copyManualToExternal(): Uri
        {
            // Get the app's external storage directory
            val externalDir = getExternalFilesDir("/EvolutionPDF/Manual") ?: throw Throwable()

            // Create the directory if it doesn't exist
            if (!externalDir.exists())
            {
                // The result of mkdirs is not checked. If the directory still does not exist,
                // FileOutputStream throws FileNotFoundException, which the Manual handler catches.
                externalDir.mkdirs()
            }

            // Specify the file path for the PDF
            val manualPath = "$externalDir/evolution_collector.pdf"
            // The file has to lie under a path configured for the
            // "com.mellera.evolution3collector.fileprovider" authority. Otherwise getUriForFile
            // throws IllegalArgumentException, which the Manual handler catches.
            val file = File(manualPath)

            // If the file exists, remove it (i.e., allow overwriting)
            if (file.exists())
            {
                // Every call deletes and rewrites the copy, so the file always matches the current
                // asset. The result of delete is ignored.
                file.delete()
            }

            // Open the PDF from the assets directory
            val inputStream = assets.open(getString(R.string.manual_file_name))

            // Create an output stream to write the PDF to external storage
            val outputStream = FileOutputStream(manualPath)

            // Copy the file from assets to external storage
            val buffer = ByteArray(1024)
            // read returns the number of bytes it filled, up to 1024, or -1 at the end of the
            // stream. also stores that number in length before the comparison.
            var length: Int
            while (inputStream.read(buffer).also { length = it } != -1)
            {
                // Only length bytes are written. For a 2500-byte asset, the loop writes 1024, 1024
                // and 452 bytes, so stale bytes left in the buffer from earlier reads are never
                // written.
                outputStream.write(buffer, 0, length)
            }

            // Close the streams
            inputStream.close()
            // The file is flushed and closed before the URI is built, so the viewer reads the
            // complete PDF.
            outputStream.flush()
            outputStream.close()

            // Get the content URI for the file using FileProvider
            val fileUri = FileProvider.getUriForFile(
                /* context = */ this,
                /* authority = */ "com.mellera.evolution3collector.fileprovider",
                /* file = */ file
            )

            // Return the content URI for use in an intent
            return fileUri
        }
    }

}
