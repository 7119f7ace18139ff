/*
 * On API 30 and above, pads a view by the system bar and keyboard insets; below that it does
 * nothing.
 */
package com.mellera.evolution3collector.classes

import android.os.Build
import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class EdgeToEdgeUtils {
    companion object {
        fun handleEdgeToEdge(view: View, gotNavigationBar: Boolean = false) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                    val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
                    // The bottom padding is left at zero when the caller shows its own navigation
                    // bar.
                    v.setPadding(systemBars.left, systemBars.top, systemBars.right, if (gotNavigationBar) 0 else systemBars.bottom )
                    insets
                }
            }
        }
    }
}
