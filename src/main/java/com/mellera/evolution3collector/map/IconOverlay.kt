/*
 * Builds map markers for positions. positionToMarker anchors an ExtendedMarker on the position,
 * picks a pin drawable and a text size from the label length, and either reuses a given bitmap or
 * has drawableToBitmap render one. That render tints the drawable by status and draws the label
 * near its centre. The bitmap is returned with the marker so callers can pass it back later as
 * icon.
 */
package com.mellera.evolution3collector.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.settings.UserSettings
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

class IconOverlay {
    companion object {
        const val MAP_ICON_STATUS_SELECTED = -1   // when position is currently selected
        const val MAP_ICON_STATUS_UNHANDLED = 0   // when position is unhandled
        const val MAP_ICON_STATUS_PARTIAL_HANDLED = 1 // when position is partial handled
        const val MAP_ICON_STATUS_HANDLED = 2     // when position is handled
        const val MAP_ICON_STATUS_DEVIATION = 3   // when position has a deviation
        const val MAP_ICON_STATUS_IN_QUEUE = 4    // position is in service queue
        const val MAP_ICON_ONE_TIME = 5           // position is not scheduled
        const val MAP_ICON_NAVIGATION = 6         // position is navigation icon
        const val Z_SELECTED = 4             // bring selected marker on top
        /**
         * The Z values rank marker layers: handled 0, in queue 1, unhandled 2, one-time 3,
         * selected 4.
         */
        const val Z_IN_QUEUE = 1
        const val Z_UN_HANDLED = 2
        const val Z_ONE_TIME = 3             // bring onetime marker on more over handled
        const val Z_HANDLED = 0

        fun positionToMarker(
            position: Position,
            map: MapView,
            context: Context,
            text: String?,
            status: Int,
            icon: Bitmap? = null
        ): Pair<ExtendedMarker, Bitmap> {
            val marker = ExtendedMarker(map)
            marker.setPosition(GeoPoint(position.toGeoPoint()))

            // The bottom-centre anchor puts the pin's tip on the coordinate.
            marker.setAnchor(0.5f, 1.0f)
            // The plain location pin is used only when numbers are hidden and there is no text;
            // any text forces the bin pin.
            val iconDefaultRes = if (UserSettings.getHideMarkerNumbersPreferences(context) && text.isNullOrEmpty())
                R.drawable.twotone_location_on_24
            else R.drawable.ic_bin_pin

            // A null text counts as 0 characters, so "7" gets 24, "12" gets 18 and "123" gets 12.
            val textSize = when (text?.count() ?: 0) {
                0, 1 -> 24f
                2 -> 18f
                else -> 12f
            }

            // When a bitmap is passed in, text, status and the drawable choice are ignored and the
            // bitmap is used unchanged.
            val bitmap = icon ?: run {
                // unknown statuses fall back to the unhandled look
                var iconStatus = if (status in MAP_ICON_STATUS_SELECTED..MAP_ICON_NAVIGATION) status else MAP_ICON_STATUS_UNHANDLED

                val vectorDrawable =
                    ResourcesCompat.getDrawable(context.resources, iconDefaultRes, null)!!
                drawableToBitmap(
                    vectorDrawable,
                    text ?: "",
                    textSize * context.resources.displayMetrics.density, iconStatus,
                    context
                )
            }

            marker.setIcon(
                BitmapDrawable(
                    context.applicationContext.resources,
                    bitmap
                )
            )


            return Pair(marker, bitmap)
        }

        private fun drawableToBitmap(
            drawable: Drawable,
            text: String,
            textSizeSP: Float,
            status: Int,
            context: Context
        ): Bitmap {
            // A BitmapDrawable is returned as-is, with no tint or text.
            if (drawable is BitmapDrawable) {
                return drawable.bitmap
            }
            val paint = Paint()
            paint.color = context.getColor(R.color.colorPrimary)
            paint.textSize = textSizeSP
            paint.isAntiAlias = true
            paint.isFakeBoldText = true
            paint.textAlign = Paint.Align.CENTER
            // This is roughly the text line height: ascent -30 and descent 8 give 39.
            val startY = ((-paint.ascent() + 0.5f + paint.descent() + 0.5f))
            val bitmap: Bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888
            )
            val drawable = drawable.apply {
                // With MULTIPLY, white areas take the tint colour while dark outlines stay dark.
                this.setTintMode(PorterDuff.Mode.MULTIPLY)
                when (status) {
                    MAP_ICON_STATUS_SELECTED -> setTint(context.getColor(R.color.purple))
                    MAP_ICON_STATUS_PARTIAL_HANDLED -> {
                        setTint(context.getColor(R.color.greyScale3))
                    }

                    MAP_ICON_STATUS_HANDLED -> setTint(context.getColor(R.color.green))
                    MAP_ICON_STATUS_DEVIATION -> {
                        setTint(context.getColor(R.color.yellow))
                    }

                    MAP_ICON_STATUS_UNHANDLED -> {
                        // A white pin would hide primary-coloured text, so the text switches to
                        // black here.
                        setTint(context.getColor(R.color.Evolution3White))
                        paint.color = context.getColor(R.color.Evolution3Black)
                    }

                    MAP_ICON_STATUS_IN_QUEUE -> setTint(context.getColor(R.color.blue))
                    MAP_ICON_ONE_TIME -> setTint(context.getColor(R.color.light_blue_green))
                    MAP_ICON_NAVIGATION -> setTint(context.getColor(R.color.light_red))
                    else -> {}
                }
            }
            val canvas = Canvas(bitmap)
            // The drawable is stretched to cover the whole bitmap.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            // With center alignment, x is the horizontal middle; the baseline sits a quarter line
            // below centre, e.g. height 96 and startY 39 give y 57.75.
            canvas.drawText(
                text, canvas.width / 2f,
                canvas.height / 2f + (startY / 4), paint
            )
            return bitmap
        }
    }
}
