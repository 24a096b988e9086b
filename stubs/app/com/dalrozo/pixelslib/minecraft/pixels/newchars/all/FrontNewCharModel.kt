// Stand-in for the pixel library's front view of a 64x64 skin.
package com.dalrozo.pixelslib.minecraft.pixels.newchars.all

import android.graphics.Bitmap
import com.dalrozo.pixelslib.minecraft.pixels.chars.all.FrontCharModel

class FrontNewCharModel(bitmap: Bitmap) : FrontCharModel(bitmap) {
    override val parts = intArrayOf(8, 8, 8, 8, 4, 0, 0, 40, 8, 8, 8, 4, 0, 0,
        20, 20, 8, 12, 4, 8, 0, 20, 36, 8, 12, 4, 8, 0, 44, 20, 4, 12, 0, 8, 0, 44, 36, 4, 12, 0, 8, 0,
        36, 52, 4, 12, 12, 8, 0, 52, 52, 4, 12, 12, 8, 0, 4, 20, 4, 12, 4, 20, 0, 4, 36, 4, 12, 4, 20, 0,
        20, 52, 4, 12, 8, 20, 0, 4, 52, 4, 12, 8, 20, 0)
}
