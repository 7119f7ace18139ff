/*
 * Hosts three CustomHeader child fragments in a user settings tab: one for the default list, one
 * for product search and one for product group search. On a fresh start it builds each header with
 * its own settings key and puts it into its container. After recreation it takes the same
 * instances back from the saved bundle, which onSaveInstanceState fills under the companion keys.
 * save() asks every header to save its columns and sets the column-changed flag in USER_SETTINGS
 * if any of them reports a save.
 */
package com.mellera.evolution3collector.settings.fragments.user

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.UserSettingsTabInterface
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.fragments.CustomHeader

class UserFragmentColumns : Fragment(), UserSettingsTabInterface {

    /**
     * These are the bundle keys the child fragment manager uses for references to the headers, and
     * putFragment and getFragment must use the same key for each header.
     */
    companion object {
        const val BUNDLE_DEFAULT = "BUNDLE_DEFAULT"
        const val BUNDLE_PRODUCT_SEARCH = "BUNDLE_PRODUCT_SEARCH"
        const val BUNDLE_PRODUCT_GROUP_SEARCH = "BUNDLE_PRODUCT_GROUP_SEARCH"
    }

    /**
     * These are set only in onViewCreated, so save() and onSaveInstanceState expect the view to
     * have been created first.
     */
    private lateinit var customHeaderDefaultList: CustomHeader
    private lateinit var customHeaderProductSearch: CustomHeader
    private lateinit var customHeaderProductGroupSearch: CustomHeader

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_columns, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null state means nothing was restored, so the headers are built and added here.
        // Otherwise the child fragment manager has already put the old headers back in their
        // containers, and only the field references are recovered.
        if (savedInstanceState == null) {
            customHeaderDefaultList =
                CustomHeader(true, SettingsKeys.SETTING_COLUMNS.key)
            customHeaderProductSearch =
                CustomHeader(true, SettingsKeys.SETTING_COLUMNS_PRODUCT_SEARCH.key)
            customHeaderProductGroupSearch =
                CustomHeader(true, SettingsKeys.SETTING_COLUMNS_PRODUCT_GROUP_SEARCH.key)
            // There are three separate commits, one for each container id, and each replace
            // removes any fragment already in that container.
            childFragmentManager.beginTransaction()
                .replace(R.id.column_settings, customHeaderDefaultList)
                .commit()
            childFragmentManager.beginTransaction()
                .replace(R.id.product_search_column_settings, customHeaderProductSearch)
                .commit()
            childFragmentManager.beginTransaction()
                .replace(R.id.product_group_search_column_settings, customHeaderProductGroupSearch)
                .commit()
        } else {
            // getFragment gives null for a key that was not saved, and !! turns that null into an
            // exception. All three keys are written together in onSaveInstanceState.
            customHeaderDefaultList = childFragmentManager.getFragment(
                savedInstanceState,
                BUNDLE_DEFAULT
            )!! as CustomHeader
            customHeaderProductSearch = childFragmentManager.getFragment(
                savedInstanceState,
                BUNDLE_PRODUCT_SEARCH
            )!! as CustomHeader
            customHeaderProductGroupSearch = childFragmentManager.getFragment(
                savedInstanceState,
                BUNDLE_PRODUCT_GROUP_SEARCH
            )!! as CustomHeader
        }
    }

    /**
     * This stores references to the header fragments, not their column data, so the same instances
     * can be found again after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        childFragmentManager.putFragment(outState, BUNDLE_DEFAULT, customHeaderDefaultList)
        childFragmentManager.putFragment(outState, BUNDLE_PRODUCT_SEARCH, customHeaderProductSearch)
        childFragmentManager.putFragment(
            outState,
            BUNDLE_PRODUCT_GROUP_SEARCH,
            customHeaderProductGroupSearch
        )
    }

    /**
     * All three saveColumns calls always run because each one sits in its own if. The flag is only
     * ever set to true here. For example, if only the product search header returns true, the flag
     * is written once and the other two headers leave it as it was.
     */
    override fun save() {
        if (customHeaderDefaultList.saveColumns()) {// one fragment saved ?
            requireActivity().getSharedPreferences(
                "USER_SETTINGS",
                Context.MODE_PRIVATE
            ).edit().putBoolean(
                SettingsKeys.SETTINGS_COLUMN_CHANGED.key,
                true
            ).apply()
        }
        if (customHeaderProductSearch.saveColumns()) {// one fragment saved ?
            requireActivity().getSharedPreferences(
                "USER_SETTINGS",
                Context.MODE_PRIVATE
            ).edit().putBoolean(
                SettingsKeys.SETTINGS_COLUMN_CHANGED.key,
                true
            ).apply()
        }
        if (customHeaderProductGroupSearch.saveColumns()) { // one fragment saved ?
            requireActivity().getSharedPreferences(
                "USER_SETTINGS",
                Context.MODE_PRIVATE
            ).edit().putBoolean(
                SettingsKeys.SETTINGS_COLUMN_CHANGED.key,
                true
            ).apply()
        }
    }
}
