/*
 * Finds the text, icon and container of one settings row. Once per holder, it gives the container
 * a 4 dp margin on each side, converted to whole pixels with the display density (a density of 3.0
 * gives 12 px), and sets a greyScale6 background.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R

class DynamicFunctionSettingsHolder(
    view: View,
    context: Context
) : RecyclerView.ViewHolder(view) {
    var textView: TextView = view.findViewById(R.id.text)
    var imageView: ImageView = view.findViewById(R.id.icon)
    var container: LinearLayout = view.findViewById(R.id.container)

    init {
        val pixelMargins = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4.0F,
            context.resources.displayMetrics
        ).toInt()
        // Works only if the container is the row root and its params came from the RecyclerView
        // parent. Any other params type throws ClassCastException.
        val layoutParams = container.layoutParams as RecyclerView.LayoutParams
        layoutParams.setMargins(pixelMargins, pixelMargins, pixelMargins, pixelMargins)
        container.layoutParams = layoutParams
        // The colour is resolved from resources once per holder here, not on every bind.
        container.setBackgroundColor(ContextCompat.getColor(context, R.color.greyScale6))
    }
}
