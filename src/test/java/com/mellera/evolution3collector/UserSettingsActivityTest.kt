/*
 * Checks the info-bar and dynamic-function settings on the user settings screen. The first test
 * adds the route-name item through the add dialog, leaves with back and reopens the info tab
 * through openInfoTab. It then checks that the stored list now ends with the new item, and that an
 * InfoBarAdapter reading the same settings key binds it as its third row. The second test
 * recreates the activity while the add dialog is open and expects the dialog to appear again. It
 * then recreates the activity with the function picker open and expects the picker to be gone and
 * the function list unchanged.
 */
package com.mellera.evolution3collector

import android.widget.Button
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.mellera.evolution3collector.adapters.InfoBarAdapter
import com.mellera.evolution3collector.classes.InfoBarItem
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.settings.fragments.user.UserFragmentInfo
import com.mellera.evolution3collector.testing.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class UserSettingsActivityTest {
    @After
    fun tearDown() = resetApp()

    /**
     * Moves the pager to page 1 and waits until a UserFragmentInfo has its view; single() fails if
     * more than one is attached.
     */
    private fun openInfoTab(): UserFragmentInfo {
        val settings = Robolectric.buildActivity(UserSettingsActivity::class.java).setup().get()
        settings.findViewById<ViewPager2>(R.id.pager).currentItem = 1
        waitUntil { settings.supportFragmentManager.fragments.any { it is UserFragmentInfo && it.view != null } }
        return settings.supportFragmentManager.fragments.filterIsInstance<UserFragmentInfo>().single()
    }

    @Test
    fun infoBarItemAddedHoldsAfterReopenAndReachesTheCollectionScreensInfoBar() {
        val info = openInfoTab()
        info.requireView().findViewById<Button>(R.id.add_item_to_info_bar_button).performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The item is clicked at its index in InfoBarItem.getAll(), so the dialog must list items
        // in that order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(InfoBarItem.getAll().indexOf(InfoBarItem.RouteName))
        info.requireActivity().onBackPressedDispatcher.onBackPressed()

        val reopened = openInfoTab()
        // PROGRESS and CURRENT_LOAD stay in front, and the added item is appended after them.
        assertEquals(listOf(InfoBarItem.PROGRESS, InfoBarItem.CURRENT_LOAD, InfoBarItem.ROUTE_NAME), reopened.infoBarAdapter.getCurrentSetting())
        // The info bar as CollectionActivity builds it shows the new item last
        val collectionInfoBar = InfoBarAdapter(reopened.requireActivity(), null, app, SettingsKeys.SETTINGS_INFO_BAR.key, "3,5")
        // Creates one holder and binds position 2, the third and last item.
        val last = collectionInfoBar.onCreateViewHolder(FrameLayout(app), 0).also { collectionInfoBar.onBindViewHolder(it, 2) }
        assertEquals(3, collectionInfoBar.itemCount)
        assertEquals(InfoBarItem.RouteName.displayName.uppercase(), last.titleTextView.text)
    }

    @Test
    fun theAddItemDialogIsOfferedAgainAfterARotationAndTheFunctionPickerClosesLeavingTheFunctions() {
        val controller = Robolectric.buildActivity(UserSettingsActivity::class.java).setup()
        // Looks the fragment up again on every call, because recreate replaces the activity and
        // its fragments.
        fun info() = controller.get().run {
            findViewById<ViewPager2>(R.id.pager).currentItem = 1
            waitUntil { supportFragmentManager.fragments.any { it is UserFragmentInfo && it.view != null } }
            supportFragmentManager.fragments.filterIsInstance<UserFragmentInfo>().single()
        }
        val functions = { info().dynamicFunctionAdapter.items.map { it.dynamicFunctionID } }
        val before = functions()
        info().requireView().findViewById<Button>(R.id.add_item_to_info_bar_button).performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        // Clearing the shadow's latest dialog means the wait below can only be met by a dialog
        // shown after recreate.
        ShadowAlertDialog.reset()
        controller.recreate()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().cancel()

        info().requireView().findViewById<Button>(R.id.dynamic_function_list_add).performClick()
        waitUntil { controller.get().supportFragmentManager.findFragmentByTag("selectDynamicFunctions") != null }
        controller.recreate()
        waitUntil { true }
        assertEquals(null, controller.get().supportFragmentManager.findFragmentByTag("selectDynamicFunctions"))
        // functions() reads the adapter of the new fragment, which must hold the same IDs read
        // before the picker opened.
        assertEquals(before, functions())
    }
}
