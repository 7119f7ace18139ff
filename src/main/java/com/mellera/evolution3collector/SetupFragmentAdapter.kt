/*
 * Supplies the setup screens to a ViewPager2 in the fixed order of fragments, which also sets the
 * page count. createFragment builds a fresh object of the listed fragment's class through its
 * no-argument constructor, so the held instances are not what createFragment returns.
 * nameOfFragment reports the class name at a position, falling back to the welcome class's name
 * when the position is out of range.
 */
package com.mellera.evolution3collector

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

class SetupFragmentAdapter(activity: FragmentActivity) :
    FragmentStateAdapter(activity) {

    private var welcome = WelcomeSetup()
    private var qr = QRCodeReaderSetup()
    private var enterRegistrationNumber = EnterRegistrationNumber()
    private var loadingSetup = LoadingSetup()
    private var updateSetup = UpdateSetup()
    private var secondaryDeviceSetup = SecondaryDeviceSetup()
    private var requestLocationPermission = BackgroundLocationRequest()
    private var loginFragment = SetupLoginFragment()
    /**
     * Position follows list order, so position 1 is the location permission request even though
     * the QR reader field is declared earlier.
     */
    var fragments: List<Fragment> = listOf(
        welcome,
        requestLocationPermission,
        qr,
        enterRegistrationNumber,
        loadingSetup,
        secondaryDeviceSetup,
        updateSetup,
        loginFragment
    )

    override fun getItemCount(): Int = fragments.size

    fun nameOfFragment(position: Int): String {

        if (position < itemCount && position >= 0) {
            return fragments[position].javaClass.name

        }
        return welcome.javaClass.name
    }

    /**
     * Returns a new instance of the class held above; an out-of-range position yields a new
     * welcome.
     */
    override fun createFragment(position: Int): Fragment {
        if (position < itemCount && position >= 0) {
            // Every listed class needs a public no-argument constructor, or getConstructor throws.
            return fragments[position].javaClass.getConstructor().newInstance()

        }
        return WelcomeSetup()
    }
}
