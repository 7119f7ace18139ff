package com.mellera.evolution3collector.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.mellera.evolution3collector.fragments.setup.BackgroundLocationRequest
import com.mellera.evolution3collector.fragments.setup.EnterRegistrationNumber
import com.mellera.evolution3collector.fragments.setup.LoadingSetup
import com.mellera.evolution3collector.fragments.setup.QRCodeReaderSetup
import com.mellera.evolution3collector.fragments.setup.SecondaryDeviceSetup
import com.mellera.evolution3collector.fragments.setup.UpdateSetup
import com.mellera.evolution3collector.fragments.setup.WelcomeSetup
import com.mellera.evolution3collector.fragments.setup.ui.login.SetupLoginFragment

/**
 * Each page is a single instance made with the adapter, and createFragment hands back a new
 * instance of that page's class.
 */
class SetupFragmentAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private val welcome = WelcomeSetup()
    private val qr = QRCodeReaderSetup()
    private val enterRegistrationNumber = EnterRegistrationNumber()
    private val loadingSetup = LoadingSetup()
    private val secondaryDeviceSetup = SecondaryDeviceSetup()
    private val requestLocationPermission = BackgroundLocationRequest()
    private val loginFragment = SetupLoginFragment()
    /**
     * Created when the page list is first built, since createFragmentsForFlavor reads it.
     */
    private val updateSetup by lazy { UpdateSetup() }

    /**
     * Built on first use, and fixed after that, so getItemCount stays eight for the adapter's
     * lifetime.
     */
    private val fragments by lazy { createFragmentsForFlavor() }

    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * Identifies the page at a position by class name, for example position 5 gives UpdateSetup's
     * name.
     */
    fun nameOfFragment(position: Int): String {
        // Return the welcome fragment name if requested position is out of bounds
        return fragments.getOrNull(position)?.javaClass?.name ?: welcome.javaClass.name
    }

    override fun createFragment(position: Int): Fragment {
        // Return a new fragment of the class at the specified position, or welcome if out of bounds
        return fragments.getOrNull(position)?.javaClass?.getConstructor()?.newInstance() ?: WelcomeSetup()
    }

    private fun createFragmentsForFlavor(): List<Fragment> {
        val baseFragments = listOf(
            welcome,
            requestLocationPermission,
            qr,
            enterRegistrationNumber,
            loadingSetup
        )

        // UpdateSetup follows the loading step
        val flavorFragments = listOf(updateSetup)
        // Page order: welcome, location, QR, registration number, loading, update, secondary
        // device, login, so positions run 0 to 7.
        return baseFragments + flavorFragments + listOf(
            secondaryDeviceSetup,
            loginFragment
        )
    }
}
