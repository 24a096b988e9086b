// Stand-in for the pixel library's drawing settings.
package com.dalrozo.pixelslib.minecraft.pixels

import android.graphics.Paint

class ScreenDrawData {
    var paint = Paint()
        private set

    fun setPaint(paint: Paint) {
        this.paint = paint
    }
}
