/*
 * Lets the user draw freehand red strokes over the displayed image and hands the finished drawing
 * to a callback as a bitmap. Touches are mapped through the inverse image matrix into bitmap
 * coordinates and stored as strokes. onDraw renders those strokes into an offscreen bitmap and
 * paints it with the same matrix. prepForDraw must first run with positive sizes; until it does,
 * nothing is drawn and onUp never fires.
 */
package com.mellera.evolution3collector.misc

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class DrawView : AppCompatImageView, View.OnTouchListener {
    constructor(context: Context) : super(context) {
        isFocusable = true
        isFocusableInTouchMode = true
        setOnTouchListener(this)
        paint.color = Color.RED
        paint.strokeWidth = 6f
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isFocusable = true
        isFocusableInTouchMode = true
        setOnTouchListener(this)
        paint.color = Color.RED
        paint.strokeWidth = 6f
    }

    var paint: Paint = Paint()
    /**
     * One list per stroke, holding flat x, y pairs in bitmap coordinates; [10, 20, 15, 22] is two
     * points, and each ACTION_DOWN starts a new list.
     */
    private val linesOfPoints: ArrayList<MutableList<Float>> = ArrayList()
    private var dbitmap: Bitmap? = null
    private var drawingCanvas: Canvas? = null
    private var onUp: ((b: Bitmap) -> Unit)? = null
    private var onDown: (() -> Unit)? = null
    public val bitMap get() = dbitmap

    var canDraw = true
    var clearDrawingOnUp = true

    /**
     * Replaces the bitmap and canvas with a blank w by h pair; zero or negative sizes leave the
     * old ones in place.
     */
    fun prepForDraw(w: Int, h: Int) {
        if (w > 0 && h > 0) {
            dbitmap = Bitmap.createBitmap(
                w,
                h,
                Bitmap.Config.ARGB_8888
            )
            drawingCanvas = Canvas(dbitmap!!)
        }
    }

    /**
     * Forgets only the strokes; pixels already drawn into the bitmap stay until prepForDraw
     * replaces it.
     */
    fun clearUserDrawing() {
        linesOfPoints.clear()
    }

    /**
     * Runs right before onUp hands out the bitmap, so the newest points are included even if no
     * onDraw ran since them. Stepping by 2 walks point to point: with 6 values the segments use
     * indices 0..3 and 2..5.
     */
    private fun drawLinesToBitmap() {
        for (l in linesOfPoints) {
            var i = 0
            while (i <= l.size - 4) {
                drawingCanvas?.drawLine(l[i], l[i + 1], l[i + 2], l[i + 3], paint)
                i += 2
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each line is stored as consecutive x/y pairs; connect neighbouring points
        for (l in linesOfPoints) {
            if (l.size > 3) {
                var i = 0
                while (i <= l.size - 3) {
                    // Segments go into the offscreen bitmap, not the view canvas, so they
                    // accumulate in the bitmap later passed to onUp.
                    drawingCanvas?.drawLine(
                        l[i],
                        l[i + 1],
                        l[i + 2],
                        l[i + 3],
                        paint
                    )
                    i += 2
                }
            }
        }

        dbitmap?.let {
            // imageMatrix places the bitmap where the image is shown, matching the inverse mapping
            // applied to touches; if it throws, the bitmap is drawn unscaled at the origin.
            try {
                canvas.drawBitmap(it, imageMatrix, null)
            } catch (err: Exception) {
                canvas.drawBitmap(it, 0f, 0f, null)
            }
        }
    }

    fun setOnUpListener(call: ((b: Bitmap) -> Unit)?) {
        onUp = call
    }

    fun setOnDownListener(call: (() -> Unit)?) {
        onDown = call
    }

    /**
     * Returns true even while canDraw is false, so every event is consumed here.
     */
    override fun onTouch(p0: View?, e: MotionEvent?): Boolean {
        if(canDraw == true) {
            when (e?.action) {
                MotionEvent.ACTION_MOVE -> {
                    // Inverting imageMatrix turns view coordinates into bitmap coordinates: with
                    // the image shown at twice its size, a touch at (100, 50) stores (50, 25). A
                    // move before any down finds no stroke and is dropped.
                    val xyActual = floatArrayOf(e!!.x, e.y)
                    val matrix = Matrix()
                    imageMatrix.invert(matrix)
                    matrix.mapPoints(xyActual)

                    linesOfPoints.lastOrNull()?.let {
                        it.add(xyActual[0])
                        it.add(xyActual[1])
                    }

                    invalidate()


                    this.invalidate()
                }

                MotionEvent.ACTION_DOWN -> {
                    val xyActual = floatArrayOf(e!!.x, e.y)
                    val matrix = Matrix()
                    imageMatrix.invert(matrix)
                    matrix.mapPoints(xyActual)

                    linesOfPoints.add(ArrayList())
                    linesOfPoints.lastOrNull()?.let {
                        it.add(xyActual[0])
                        it.add(xyActual[1])
                    }

                    invalidate()

                    onDown?.let {
                        it.invoke()
                    }
                }

                MotionEvent.ACTION_UP -> {
                    val xyActual = floatArrayOf(e!!.x, e.y)
                    val matrix = Matrix()
                    imageMatrix.invert(matrix)
                    matrix.mapPoints(xyActual)

                    linesOfPoints.lastOrNull()?.let {
                        it.add(xyActual[0])
                        it.add(xyActual[1])
                    }

                    invalidate()


                    // The bitmap holding this stroke goes to onUp, then a blank bitmap of the same
                    // size replaces it, so the receiver keeps the old one; strokes kept when
                    // clearDrawingOnUp is false are redrawn by the next onDraw.
                    dbitmap?.let {
                        drawLinesToBitmap()
                        onUp?.let { it1 -> it1(it) }
                        if (clearDrawingOnUp == true)
                            clearUserDrawing()

                        prepForDraw(dbitmap!!.width, dbitmap!!.height)
                    }
                }

                else -> {
                }
            }
        }
        return true
    }
}
