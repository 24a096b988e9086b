// Stand-in for the pixel library's front view of a 64x32 skin.
package com.dalrozo.pixelslib.minecraft.pixels.chars.all

import android.graphics.*
import com.dalrozo.pixelslib.minecraft.pixels.ScreenDrawData

/** Parts: x, y, width, height in the skin; x, y on the canvas; 1 if mirrored. */
open class FrontCharModel(private val bitmap: Bitmap) {
    protected open val parts = intArrayOf(8, 8, 8, 8, 4, 0, 0, 40, 8, 8, 8, 4, 0, 0, 20, 20, 8, 12, 4, 8, 0,
        44, 20, 4, 12, 0, 8, 0, 44, 20, 4, 12, 12, 8, 1, 4, 20, 4, 12, 4, 20, 0, 4, 20, 4, 12, 8, 20, 1)

    fun draw(canvas: Canvas, dd: ScreenDrawData) {
        for (i in parts.indices step 7) {
            val (x, y, w, h, left) = parts.copyOfRange(i, i + 5)
            val top = parts[i + 5]
            canvas.save()
            if (parts[i + 6] == 1) canvas.scale(-1f, 1f, left + w / 2f, 0f)
            canvas.drawBitmap(bitmap, Rect(x, y, x + w, y + h), Rect(left, top, left + w, top + h), dd.paint)
            canvas.restore()
        }
    }
}
