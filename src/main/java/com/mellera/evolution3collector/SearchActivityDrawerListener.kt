/*
 * Saves the search drawer's choices when the drawer closes. The location spinner's selected index
 * and the activity's selected field column ID go into shared preferences under their settings
 * keys. Slide, open and state-change callbacks do nothing.
 */
package com.mellera.evolution3collector

import android.content.SharedPreferences
import android.view.View
import android.widget.Spinner

import androidx.drawerlayout.widget.DrawerLayout

import com.mellera.evolution3collector.classes.enums.SettingsKeys

class SearchActivityDrawerListener(private val sharedPref: SharedPreferences, private val locationSpinner: Spinner, private val activity: SearchActivity) :
    DrawerLayout.DrawerListener {
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) { }

    override fun onDrawerOpened(drawerView: View) { }

    // Persist the chosen search location and field once the drawer is closed
    override fun onDrawerClosed(drawerView: View) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // The location is stored as a spinner position, not the item, so reordering the spinner
        // entries changes what a stored index means.
        sharedPref.edit()
            .putInt(SettingsKeys.SETTINGS_SEARCH_LOCATION.key, locationSpinner.selectedItemPosition)
            .putInt(SettingsKeys.SETTINGS_SEARCH_FIELD.key, activity.selectedField.columnID)
            .apply()
    }

    override fun onDrawerStateChanged(newState: Int) { }

}
