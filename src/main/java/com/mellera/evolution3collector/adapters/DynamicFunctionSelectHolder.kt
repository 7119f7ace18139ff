/*
 * Finds the views of one selector row. Once per holder, it gives the row container a 4 dp margin
 * on every side, converted to whole pixels with the display density, so a density of 2.0 gives 8
 * px.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R

class DynamicFunctionSelectHolder(
    view: View,
    context: Context
) : RecyclerView.ViewHolder(view) {

    var textView: TextView = view.findViewById(R.id.text)
    var imageView: ImageView = view.findViewById(R.id.icon)
    var checkedImage: ImageView = view.findViewById(R.id.image_checked)
    var disabledImage: ImageView = view.findViewById(R.id.image_disabled)
    var container: ConstraintLayout = view.findViewById(R.id.container)

    init {
        val pixelMargins = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4.0F,
            context.resources.displayMetrics
        ).toInt()
        // The cast needs the container's params to be RecyclerView.LayoutParams, which holds when
        // the container is the root of a row inflated against the RecyclerView. Any other params
        // type throws ClassCastException.
        val layoutParams = container.layoutParams as RecyclerView.LayoutParams
        layoutParams.setMargins(pixelMargins, pixelMargins, pixelMargins, pixelMargins)
        // Assigning the params back makes the view lay out again with the new margins.
        container.layoutParams = layoutParams
    }
}
