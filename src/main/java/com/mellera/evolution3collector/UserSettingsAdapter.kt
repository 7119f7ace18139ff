/*
 * Supplies the four user-settings tab pages to a ViewPager2 and keeps one instance of each page
 * for the adapter's lifetime. With no saved Bundle the pages are newly constructed. Otherwise they
 * are fetched from the activity's fragment manager under the BUNDLE_ keys, so saveToBundle must
 * have written those keys into the state the previous instance saved. save() fans out to the pages
 * that persist settings.
 */
package com.mellera.evolution3collector

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.mellera.evolution3collector.settings.fragments.user.UserFragmentColumns
import com.mellera.evolution3collector.settings.fragments.user.UserFragmentInfo
import com.mellera.evolution3collector.settings.fragments.user.UserFragmentMisc
import com.mellera.evolution3collector.settings.fragments.user.UserPrinterTest

class UserSettingsAdapter(var activity : FragmentActivity, var savedInstanceState: Bundle?) : FragmentStateAdapter(activity)
{
    var miscFragment            : UserFragmentMisc
    var infoFragment            : UserFragmentInfo
    var columnsFragment         : UserFragmentColumns
    var printerTestFragment     : UserPrinterTest

    companion object
    {
        // Keys under which saveToBundle stores each page and init reads it back; the two sides
        // must use the same key per page.
        const val BUNDLE_MISC   = "BUNDLE_MISC"
        const val BUNDLE_INFO   = "BUNDLE_INFO"
        const val BUNDLE_COLUMNS = "BUNDLE_COLUMNS"
        const val BUNDLE_PRINTER_TEST = "BUNDLE_PRINTER_TEST"
    }

    init
    {
        // A null Bundle means a fresh start, for example the first time the settings screen opens.
        if (savedInstanceState == null)
        {
            miscFragment        = UserFragmentMisc()
            infoFragment        = UserFragmentInfo()
            columnsFragment     = UserFragmentColumns()
            printerTestFragment = UserPrinterTest()
        }
        else
        {
            // The !! makes construction throw if a key is absent, for example when the Bundle was
            // not filled by saveToBundle.
            miscFragment        = activity.supportFragmentManager.getFragment(savedInstanceState!!, BUNDLE_MISC)!! as UserFragmentMisc
            infoFragment        = activity.supportFragmentManager.getFragment(savedInstanceState!!, BUNDLE_INFO)!! as UserFragmentInfo
            columnsFragment     = activity.supportFragmentManager.getFragment(savedInstanceState!!, BUNDLE_COLUMNS)!! as UserFragmentColumns
            printerTestFragment = activity.supportFragmentManager.getFragment(savedInstanceState!!, BUNDLE_PRINTER_TEST)!! as UserPrinterTest
        }
    }

    /**
     * Stores fragment-manager references to the four held pages, to be called from the activity's
     * onSaveInstanceState with the Bundle that is later passed back to the constructor.
     */
    fun saveToBundle(bundle: Bundle)
    {
        activity.supportFragmentManager.putFragment(bundle, BUNDLE_MISC, miscFragment)
        activity.supportFragmentManager.putFragment(bundle, BUNDLE_INFO, infoFragment)
        activity.supportFragmentManager.putFragment(bundle, BUNDLE_COLUMNS, columnsFragment)
        activity.supportFragmentManager.putFragment(bundle, BUNDLE_PRINTER_TEST, printerTestFragment)
    }

    /**
     * Asks the misc, info and columns pages to persist their current values; the printer test page
     * gets no save call here.
     */
    fun save()
    {
        miscFragment.save()
        infoFragment.save()
        columnsFragment.save()
    }

    /**
     * Must match the number of positions createFragment maps to a distinct page, which is 0 to 3.
     */
    override fun getItemCount(): Int
    {
        // Total number of tabs:
        return 4
    }

    /**
     * Hands out the held instances rather than new ones, so the pages the pager shows are the same
     * objects that save() and saveToBundle act on.
     */
    override fun createFragment(position: Int): Fragment
    {
        when (position)
        {
            0 ->
            {
                return miscFragment
            }

            1 ->
            {
                return infoFragment
            }

            2 ->
            {
                return columnsFragment
            }

            3 ->
            {
                return printerTestFragment
            }

            else ->
            {
                return miscFragment
            }
        }
    }
}
