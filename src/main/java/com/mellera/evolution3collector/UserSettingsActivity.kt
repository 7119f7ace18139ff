/*
 * Shows user settings as four tabs in a ViewPager2 that the user cannot swipe. onCreate sets up
 * the layout, the status bar padding on the tab header, the adapter, the tab titles and a back
 * handler. The adapter is the single owner of settings state: pressing back saves through it,
 * onSaveInstanceState writes it into the bundle, and the two dialog callbacks forward results to
 * its info fragment. When the activity is destroyed, a local broadcast tells the route selection
 * screen that settings have changed.
 */
package com.mellera.evolution3collector

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.EdgeToEdgeUtils
import com.mellera.evolution3collector.classes.InfoBarItem
import com.mellera.evolution3collector.dialogs.DynamicFunctionListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class UserSettingsActivity : AppCompatActivity(), ISimpleDialogFragmentListener<InfoBarItem>,
    DynamicFunctionListener {
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var tabAdapter: UserSettingsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_user_settings)

        tabLayout = findViewById(R.id.tab_header)
        viewPager = findViewById(R.id.pager)

        // Pads the tab header's top edge by the status bar height so the tabs are not drawn under
        // the status bar. The insets are returned unchanged so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(tabLayout) { v, windowInsets ->

            val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())

            v.setPadding(0, statusBarInsets.top, 0, 0)

            windowInsets
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        // 1. Initialize the Adapter with the current Activity
        // 2. Set the adapter to the ViewPager2
        tabAdapter = UserSettingsAdapter(this, savedInstanceState)
        viewPager.adapter = tabAdapter

        // With only four tabs, this limit keeps every page attached once it has been created
        // instead of recreating it when the user switches tabs.
        viewPager.offscreenPageLimit = 4
        // Disable swipe gestures
        viewPager.isUserInputEnabled = false

        EdgeToEdgeUtils.handleEdgeToEdge(viewPager)
        setupTabs()

        // The callback is enabled from the start, so it replaces the default back behaviour. It
        // saves through the adapter first and then finishes the activity itself.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                tabAdapter.save()
                finish()
            }
        })
    }

    override fun onDestroy() {
        // The action string is SelectRouteActivity's class name, and the extra INTENT_NEW_SETTINGS
        // is set to 1. This runs on every destroy, including a recreation caused by rotation.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent(SelectRouteActivity::class.java.name).putExtra(
                "INTENT_NEW_SETTINGS",
                1
            )
        )
        super.onDestroy()
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Adapter state is written after the superclass has saved its own state.
        tabAdapter.saveToBundle(outState)
    }
    private fun setupTabs() {
        // Looks up the same view that onCreate already assigned.
        tabLayout = findViewById(R.id.tab_header)


        // Link the TabLayout with the ViewPager2
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            // Set the tab title based on the position
            tab.text = when (position) {
                // Positions 0 to 3 cover the four tabs, and any other position is titled UNKNOWN.
                0 -> getString(R.string.misc)
                1 -> getString(R.string.settings_info_function)
                2 -> getString(R.string.settings_columns)
                3 -> getString(R.string.test_printer)
                else -> "UNKNOWN"
            }
        }.attach()
    }

    /**
     * Result from the info bar item dialog, added to the info tab.
     */
    override fun ok(value: InfoBarItem) {
        tabAdapter.infoFragment.addInfoBarItem(value)
    }

    override fun onSave(functions: List<DynamicFunctions>) {
        // Passes a mutable copy of the dialog's list to the info fragment.
        tabAdapter.infoFragment.saveDynamicFunctions(functions.toMutableList())
    }

}
