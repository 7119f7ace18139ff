package com.mellera.evolution3collector.settings.fragments.user

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.UserSettingsTabInterface
import com.mellera.evolution3collector.databinding.FragmentUserMiscBinding

/**
 * General user settings tab: the language button opens the device language settings, and the
 * preference list (SettingsFragment) is hosted below it. Preferences are written as they change,
 * so save has nothing left to store.
 */
class UserFragmentMisc : Fragment(), UserSettingsTabInterface {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUserMiscBinding.inflate(inflater, container, false)
        binding.buttonLanguage.setOnClickListener {
            startActivity(Intent(Settings.ACTION_LOCALE_SETTINGS))
        }
        // After recreation the child fragment manager restores the preference fragment itself.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.user_pref_view, SettingsFragment())
                .commit()
        }
        return binding.root
    }

    override fun save() {
    }
}
