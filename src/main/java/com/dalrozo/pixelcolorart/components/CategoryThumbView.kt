package com.dalrozo.pixelcolorart.components

import android.content.Context
import android.graphics.*
import android.util.AttributeSet
import android.view.View
import com.dalrozo.pixelcolorart.MineUtils

/**
 * Draws a gray copy of the thumbnail, then the colour image over it, clipped to a band that rises
 * from the bottom as progress grows from 0 to 1.
 */
class CategoryThumbView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = MineUtils.getPixelPaint()
    private var bitmap: Bitmap? = null
    private var grayBitmap: Bitmap? = null
    private var progress = 0f

    /**
     * grayBitmap is set together with bitmap, so the null check on grayBitmap in onDraw also
     * covers bitmap!!.
     */
    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        grayBitmap = MineUtils.filterGray(bitmap)
    }

    /**
     * No redraw is requested here; the caller must invalidate.
     */
    fun setProgress(progress: Float) {
        this.progress = progress
    }

    override fun onDraw(canvas: Canvas) {
        val dst = Rect(0, 0, width, height)
        canvas.drawBitmap(grayBitmap ?: return, null, dst, paint)
        // With height 100 and progress 0.3, the clip spans y 70 to 100, so only the bottom 30 px
        // show in colour.
        canvas.clipRect(0f, height * (1 - progress), width.toFloat(), height.toFloat())
        canvas.drawBitmap(bitmap!!, null, dst, paint)
    }
}
