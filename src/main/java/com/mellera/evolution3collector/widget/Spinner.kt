/*
 * Spinner that reports when its dropdown opens and when it closes, through two optional click
 * listeners. performClick marks the spinner as opened and fires the opened listener before the
 * dropdown is shown. The next time the window regains focus while the spinner is still marked
 * opened, that is treated as the close and the closed listener fires.
 */
package com.mellera.evolution3collector.widget

import android.content.Context
import android.util.AttributeSet

class Spinner: androidx.appcompat.widget.AppCompatSpinner {

    private var pOnClosed: OnClickListener? = null
    private var pOnOpened: OnClickListener? = null

    private var opened: Boolean = false

    constructor(context: Context): super(context) {}
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {}

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (opened && hasWindowFocus){
            performClosedEvent()
        }
    }

    override fun performClick(): Boolean {
        opened = true
        pOnOpened?.onClick(this)
        return super.performClick()
    }

    fun setOnClosedListener(listener: OnClickListener){
        pOnClosed = listener
    }

    fun setOnOpenedListener(listener: OnClickListener){
        pOnOpened = listener
    }

    private fun performClosedEvent(){
        // Cleared first, so later focus gains fire nothing until another click opens the spinner.
        opened = false
        pOnClosed?.onClick(this)
    }
}
