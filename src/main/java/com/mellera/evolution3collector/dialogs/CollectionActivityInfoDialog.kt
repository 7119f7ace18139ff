/*
 * Shows an information layout with a single OK button that closes the dialog. It keeps no state,
 * takes no arguments and passes nothing back to its caller, so it can be shown and recreated
 * freely.
 */
package com.mellera.evolution3collector.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.mellera.evolution3collector.R

class CollectionActivityInfoDialog(): DialogFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.dialog_collection_activity_info,container,false)
        val okButton: Button = view.findViewById(R.id.ok_button)
        okButton.setOnClickListener {
            dismiss()
        }
        return view
    }

}
