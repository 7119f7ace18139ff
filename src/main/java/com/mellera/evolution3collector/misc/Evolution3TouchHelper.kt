/*
 * Adds left-swipe action buttons under RecyclerView rows and routes taps on them to callbacks.
 * While a row is dragged, onChildDraw asks the SwipeListener for buttons, caches them by adapter
 * position, shrinks the drag distance and paints the buttons in the uncovered strip. When a swipe
 * completes, onSwiped makes that row's cached buttons the active set and records swipedPos. The
 * touch listener then passes touches within that row's height to the gesture detector, which
 * hit-tests the buttons; a touch outside queues the row so recoverSwipedItem has the adapter
 * rebind it.
 */
package com.mellera.evolution3collector.misc

import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.media.AudioManager
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import se.mellera.loggerandroid.info
import java.util.HashMap
import java.util.LinkedList
import java.util.Queue

class Evolution3TouchHelper(val context: Context, val listener: SwipeListener, val recyclerView: RecyclerView) : ItemTouchHelper.Callback() {
    /**
     * Base button width; onChildDraw scales it by screen density, but the swipe threshold uses it
     * unscaled.
     */
    private val buttonWidth = 90
    private lateinit var gestureDetector: GestureDetector
    /**
     * Adapter position of the row currently swiped open, or negative when none is.
     */
    private var swipedPos = -1
    private var swipeThreshold = 0.5f
    /**
     * Buttons built while drawing, keyed by adapter position; onSwiped takes one entry and clears
     * the whole map.
     */
    private val buttonsBuffer: HashMap<Int, ArrayList<UnderlayButton>> = HashMap()
    private lateinit var recoverQueue: Queue<Int>

    private val gestureListener: GestureDetector.SimpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
        // Stops at the first button whose last drawn area holds the tap, so only one callback
        // fires.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            for (button in buttons) {
                if (button.onClick(e.x, e.y))
                    break
            }
            return true
        }
    }

    private val onTouchListener: View.OnTouchListener = object : View.OnTouchListener {
        override fun onTouch(view: View?, e: MotionEvent): Boolean {
            if (swipedPos < 0) return false
            val point = Point(e.rawX.toInt(), e.rawY.toInt())

            val swipedViewHolder: RecyclerView.ViewHolder? = recyclerView.findViewHolderForAdapterPosition(swipedPos)
            val swipedItem: View = swipedViewHolder?.itemView ?: return false
            val rect = Rect()
            swipedItem.getGlobalVisibleRect(rect)
            if (e.action == MotionEvent.ACTION_DOWN || e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_MOVE) {
                // Only the row's vertical band is compared, using raw screen coordinates against
                // the global rect; a down, move or up outside it closes the row.
                if (rect.top < point.y && rect.bottom > point.y) gestureDetector.onTouchEvent(e)
                else {
                    recoverQueue.add(swipedPos)
                    swipedPos = -1
                    recoverSwipedItem()
                }
            }
            // Returning false lets RecyclerView keep handling the event.
            return false
        }
    }

    init {
        gestureDetector = GestureDetector(context, gestureListener)
        recyclerView.setOnTouchListener(onTouchListener)
        // Queue that ignores positions already waiting to be recovered
        recoverQueue = object : LinkedList<Int>() {
            override fun add(element: Int): Boolean {
                if (contains(element)) return false
                return super.add(element)
            }
        }
        attachTouchHelperToRecyclerView()
    }

    private var buttons: ArrayList<UnderlayButton> = ArrayList()
    /**
     * Drag reordering is refused; getMovementFlags enables only left swipes.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean { return false }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int { return makeMovementFlags(0, ItemTouchHelper.LEFT) }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val pos = viewHolder.adapterPosition
        // A different previously open row is queued for recovery; the initial -1 is queued too but
        // skipped by recoverSwipedItem.
        if (swipedPos != pos) recoverQueue.add(swipedPos)

        swipedPos = pos

        // Without a cached entry for this row the previous set is emptied, so no button responds
        // to taps.
        if (buttonsBuffer.containsKey(swipedPos))
            buttons = buttonsBuffer[swipedPos]!!
        else
            buttons!!.clear()
        buttonsBuffer.clear()

        // With 2 buttons this gives 0.5 * 2 * 90 = 90, taken as a fraction of the row width.
        swipeThreshold = 0.5f * buttons!!.size * buttonWidth / viewHolder.itemView.width
        recoverSwipedItem()

    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float { return swipeThreshold }

    /**
     * A tenth of the default escape velocity lets a slower fling complete the swipe, and five
     * times the velocity threshold raises the highest pointer speed ItemTouchHelper will compute.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float): Float { return defaultValue * 0.1f }

    override fun getSwipeVelocityThreshold(defaultValue: Float): Float { return defaultValue * 5 }



    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // densityDpi / 160 is integer division: 480 dpi gives 3 and 270 px, while 420 dpi
        // truncates to 2 and 180 px.
        val scaledWidth = buttonWidth * (context.resources.displayMetrics.densityDpi / 160)
        val pos = viewHolder.adapterPosition

        var realDX = dX
        val itemView =  viewHolder.itemView

        // A row without an adapter position is recorded and skipped without calling super, so it
        // is not moved.
        if (pos < 0) {
            swipedPos = pos
            return
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            info("ACTION_STAT_SWIPE")
            var buffer: ArrayList<UnderlayButton> = ArrayList()
            // While the finger is down the buttons are rebuilt every frame; during the settle
            // animation the cached set is reused.
            if (!buttonsBuffer.containsKey(pos) || isCurrentlyActive) {
                listener.instantiateUnderlayButton(viewHolder, buffer)
                buttonsBuffer[pos] = buffer
            } else
                buffer = buttonsBuffer[pos]!!

            // Scale the swipe distance to the width taken by the buttons
            val widthToUse = if (context.resources.displayMetrics.densityDpi < 260)
                itemView.width/2
            else
                itemView.width
            // With 2 buttons, dX of -100, scaledWidth 270 and a 1080 px row at 480 dpi this gives
            // 2 * -100 * 270 / 1080 = -50, so the row moves only 50 px.
            val dpScaled = ((buffer.size * realDX) * scaledWidth) / widthToUse
            realDX = dpScaled
            drawButtons(c, itemView, buffer, pos, realDX)
        }
        super.onChildDraw(c, recyclerView, viewHolder, realDX, dY, actionState, isCurrentlyActive)
    }

    /**
     * Drains the whole queue, skipping negative positions, and asks the adapter to rebind each
     * remaining row.
     */
    @Synchronized
    private fun recoverSwipedItem() {
        while (!recoverQueue.isEmpty()) {
            val pos = recoverQueue.poll()
            if (pos != null && pos > -1) {
                recyclerView.adapter?.notifyItemChanged(pos)
            }
        }
    }

    /**
     * Lays buttons out right to left from the row's right edge, each taking an equal share of the
     * drag; with dX of -50 and 2 buttons, index 0 covers the rightmost 25 px and index 1 the 25 px
     * left of it.
     */
    private fun drawButtons(c: Canvas, itemView: View, buffer: ArrayList<UnderlayButton>, pos: Int, dX: Float) {
        var right = itemView.right.toFloat()
        val dButtonWidth = (-1 *dX) / buffer.size
        for ((count, button) in buffer.withIndex()) {
            val left = right - dButtonWidth
            button.onDraw(
                c,
                RectF(
                    left,
                    itemView.top.toFloat(),
                    right,
                    itemView.bottom.toFloat()
                ),
                pos, context, recyclerView, count
            )
            right = left
        }
    }

    private fun attachTouchHelperToRecyclerView() {
        val itemTouchHelper = ItemTouchHelper(this@Evolution3TouchHelper)
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * One action drawn under a swiped row; it keeps the area and adapter position from its last
     * draw so a later tap can be matched to it.
     */
    class UnderlayButton(
            private val text: String,
            private val textColorResourceId: Int?,
            private val iconResourceId: Int,
            private val iconTintResourceId: Int?,
            private val colorResourceId: Int,
            private val context: Context,
            private val onClick: ((index: Int) -> Unit)? = null){

        private var clickRegion: RectF? = null
        private var pos: Int = 0

        /**
         * Coordinates are in RecyclerView space, like the rect from drawButtons; before any draw
         * clickRegion is null and this returns false. A hit plays the key click sound and passes
         * the stored adapter position to onClick.
         */
        fun onClick(x: Float, y: Float): Boolean {
            if (clickRegion != null && clickRegion!!.contains(x, y)) {
                (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).playSoundEffect(
                    AudioManager.FX_KEY_CLICK
                )
                if(onClick != null)
                    onClick.invoke(pos)
                return true
            }
            return false
        }

        /**
         * Inflates a fresh task_element view on each call, lays it out 175 px wide and as tall as
         * the row, then fills in the icon, tint, background and text.
         */
        private fun drawButton(c: Canvas, rect: RectF, context: Context, recyclerView: ViewGroup, buttonPos: Int) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v = inflater.inflate(R.layout.task_element, recyclerView, false)
            val desiredWidth = View.MeasureSpec.getSize(v.measuredWidth)
            val desiredHeight = View.MeasureSpec.getSize(v.measuredHeight)
            v.measure(desiredWidth, desiredHeight)
            v.layout(0, 0, 175, rect.bottom.toInt() - rect.top.toInt())
            // An icon is required; a non-positive id throws from inside the draw pass.
            if (iconResourceId > 0) {
                v.findViewById<ImageView>(R.id.image).setImageResource(iconResourceId)
                if (iconTintResourceId != null) {
                    v.findViewById<ImageView>(R.id.image).setColorFilter(context.getColor(iconTintResourceId))
                }
            } else
                throw IllegalArgumentException("iconResourceID needs to be greater then 0")

            // A non-positive colour id falls back to the Evolution3Light colour.
            if(colorResourceId > 0)
                v.setBackgroundColor(ContextCompat.getColor(context, colorResourceId))
            else
                v.setBackgroundColor(ContextCompat.getColor(context, R.color.Evolution3Light))

            if(text.length > 0)
                v.findViewById<TextView>(R.id.text).setText(text)
            if(textColorResourceId != null)
                v.findViewById<TextView>(R.id.text).setTextColor(context.getColor(textColorResourceId))

            c.save()

            // The x offset depends only on canvas width and buttonPos: on a 1080 px canvas index 0
            // starts at 905 and index 1 at 730.
            c.translate((c.width - (buttonPos + 1) * (175)).toFloat(), rect.top)
            v.draw(c)
            c.restore()

        }

        /**
         * Clicks work only after this runs, since it sets the tap area and position that onClick
         * checks.
         */
        fun onDraw(c: Canvas, rect: RectF, pos: Int, context: Context, recyclerView: ViewGroup, buttonPos: Int) {
            drawButton(c, rect, context, recyclerView, buttonPos)
            clickRegion = rect
            this.pos = pos
        }
    }



    /**
     * Implementers append buttons to the given list; index 0 is drawn at the right edge and later
     * ones further left. While the finger is down, this is called on each frame.
     */
    interface SwipeListener {
        fun instantiateUnderlayButton(
            viewHolder: RecyclerView.ViewHolder?,
            underlayButtons: ArrayList<UnderlayButton>
        )
    }
}
