package com.mellera.evolution3collector.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView inside a row of an outer scrolling list. While it can still scroll in the
 * direction of the drag it keeps the touch from the outer list, so its own items scroll first.
 */
class NestedScrollableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var lastY = 0f

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = e.y
                parent?.requestDisallowInterceptTouchEvent(canScrollVertically(1) || canScrollVertically(-1))
            }
            MotionEvent.ACTION_MOVE -> {
                // A drag downwards (positive dy) scrolls the content up, so it needs room at the top.
                val dy = e.y - lastY
                lastY = e.y
                parent?.requestDisallowInterceptTouchEvent(canScrollVertically(if (dy > 0) -1 else 1))
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}
