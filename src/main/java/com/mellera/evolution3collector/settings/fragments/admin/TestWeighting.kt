/*
 * Admin settings screen for test weighing, kept in the ADMIN_SETTINGS preferences file. Each of
 * the three text preferences gets a bind hook that makes its editor single-line and numeric and
 * moves the cursor to the end.
 */
package com.mellera.evolution3collector.settings.fragments.admin

import android.os.Bundle
import android.text.InputType
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceFragmentCompat
import com.mellera.evolution3collector.R

class TestWeighting : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run before setPreferencesFromResource so the inflated preferences read and write
        // ADMIN_SETTINGS rather than the default file.
        preferenceManager.setSharedPreferencesName("ADMIN_SETTINGS")
        setPreferencesFromResource(R.xml.test_weighting, rootKey)

        val numberOfLiftsText = preferenceManager?.findPreference<EditTextPreference>("TEST_WEIGHING_NUMBER_OF_LIFTS")
        numberOfLiftsText?.setOnBindEditTextListener { editText ->
            editText.setSingleLine(true)
            // Signed whole numbers only, so no decimal point can be entered for the lift count.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED)
            // Places the cursor after the stored value, so typing appends instead of inserting at
            // the start.
            editText.setSelection(editText.text.length)
        }

        val targetWeightText = preferenceManager?.findPreference<EditTextPreference>("TEST_WEIGHING_TARGET_WEIGHT")
        targetWeightText?.setOnBindEditTextListener { editText ->
            editText.setSingleLine(true)
            // Decimal but not signed, so a minus sign is not accepted for the target weight.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            editText.setSelection(editText.text.length)
        }

        val allowedDiffText = preferenceManager?.findPreference<EditTextPreference>("TEST_WEIGHING_ALLOWED_DIFF")
        allowedDiffText?.setOnBindEditTextListener { editText ->
            editText.setSingleLine(true)
            // Same rule as the target weight: the allowed difference takes decimals but no
            // negative sign.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            editText.setSelection(editText.text.length)
        }

    }

}
