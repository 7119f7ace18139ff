/*
 * Shows a clickable drawer button with a status badge and forwards each click to the host activity
 * when that activity implements DrawerListener. The hasError flag keeps the badge state apart from
 * the view, so updateBadge may run before onCreateView and the state is applied once the view is
 * inflated.
 */
package com.mellera.evolution3collector.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.misc.Helpers
import se.mellera.loggerandroid.error

class DrawerButtonFragment : Fragment() {
    private lateinit var badge: ImageView
    private var drawerListener: DrawerListener? = null
    /**
     * Starts as true, so a freshly created view shows the badge unless updateBadge(false) ran
     * first.
     */
    private var hasError: Boolean = true

    interface DrawerListener {
        fun onDrawerButtonClick()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_drawer_button, container, false)
        badge = rootView.findViewById(R.id.status_badge)

        // If the host does not implement DrawerListener, drawerListener stays null and the click
        // does nothing.
        rootView.setOnClickListener {
            drawerListener?.onDrawerButtonClick()
        }

        // Set initial visibility based on hasError
        if (hasError) {
            badge.visibility = View.VISIBLE
            Helpers.scaleView(badge, 0.0f, 1.0f)
        } else {
            badge.visibility = View.GONE
            Helpers.scaleView(badge, 1.0f, 0.0f)
        }
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DrawerListener) {
            drawerListener = context
        }
    }


    // Method to update badge visibility
    fun updateBadge(state: Boolean) {
        try {
            // Only update if visibility actually changes
            if (this::badge.isInitialized) {
                // Animates only on a real transition; for example, with hasError true,
                // updateBadge(true) leaves the badge as it is.
                if (state && !hasError) {
                    // Show error
                    badge.visibility = View.VISIBLE
                    Helpers.scaleView(badge, 0.0f, 1.0f)
                } else if (!state && hasError) {
                    // Hide error
                    badge.visibility = View.GONE
                    Helpers.scaleView(badge, 1.0f, 0.0f)
                }
            }
            hasError = state
        } catch (e: Exception) {
            // Exceptions go to the imported logger's error function instead of reaching the
            // caller.
            error(e)
        }
    }
}
