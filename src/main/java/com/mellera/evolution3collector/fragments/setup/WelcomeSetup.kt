/*
 * Shows the welcome page of the setup flow and tells the host activity when Next is pressed. The
 * host is stored in onAttach only if it implements SetupInterface. If it does not, the listener
 * stays null and Next does nothing.
 */
package com.mellera.evolution3collector.fragments.setup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.EdgeToEdgeUtils

/**
 * First page of the setup wizard: a welcome header and a Next button that moves on to the
 * permissions page.
 */
class WelcomeSetup : Fragment() {

    private var listener: SetupInterface? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_setup_welcome, container, false)
        // Edge-to-edge inset handling is applied to main_content, not to the whole inflated view.
        EdgeToEdgeUtils.handleEdgeToEdge(view.findViewById(R.id.main_content))

        view.findViewById<Button>(R.id.button_next).setOnClickListener {
            // Sends null as the page data and this fragment's class name as the calling page.
            listener?.nextPage(null, javaClass.name)
        }

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A context that does not implement SetupInterface is ignored rather than treated as an
        // error.
        if (context is SetupInterface)
            listener = context
    }
}
