/*
 * A setup-wizard step that collects the vehicle registration number. A non-blank entry is stored
 * under the registration-number key in the private "ADMIN_SETTINGS" shared preferences, and the
 * wizard then moves on through the host's SetupInterface. A blank entry shows an error toast and
 * the step stays put.
 */
package com.mellera.evolution3collector.fragments.setup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.core.content.edit
import androidx.fragment.app.Fragment

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.EdgeToEdgeUtils
import com.mellera.evolution3collector.classes.enums.SettingsKeys

class EnterRegistrationNumber : Fragment() {

    private var listener: SetupInterface? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_setup_enter_registration_number, container, false)
        val vehicleValue = view.findViewById<EditText>(R.id.VehicleValue)
        EdgeToEdgeUtils.handleEdgeToEdge(view.findViewById(R.id.main_content))

        view.findViewById<Button>(R.id.button_next).setOnClickListener {
            // `isNullOrBlank` rejects empty and whitespace-only input such as "   ". A value with
            // leading or trailing spaces is still stored exactly as typed.
            if(vehicleValue.text.isNullOrBlank()) {
                Toast.makeText(requireContext(), getString(R.string.vehicle_id_enter_error), Toast.LENGTH_SHORT).show()
            }
            else {
                val sharedPrefs = requireActivity().getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
                // The core-ktx `edit` applies by default rather than committing, so the write is
                // only queued when `nextPage` runs.
                sharedPrefs.edit {
                    putString(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key, vehicleValue.text.toString())
                }
                listener?.nextPage(null, javaClass.name)
            }
        }

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the host does not implement SetupInterface, `listener` stays null, so Next saves the
        // value but does not advance the wizard.
        if (context is SetupInterface)
            listener = context
    }
}
