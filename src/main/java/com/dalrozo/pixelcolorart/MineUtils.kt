/*
 * Holds static drawing helpers for skins. Two paints are offered: one that keeps pixels hard-edged
 * and one that removes color. filter redraws a bitmap through a paint into a new ARGB_8888 copy,
 * and bitmapToFrontCharBitmap renders a skin's front view at 16x32. Thumbnails load through
 * MineImageLoader behind a loading placeholder, with RpgThumbFilter applied in RPG mode.
 * runOnUiThread posts a callback to the main looper.
 */
package com.dalrozo.pixelcolorart

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.dalrozo.pixelslib.minecraft.pixels.ScreenDrawData
import com.dalrozo.pixelslib.minecraft.pixels.chars.all.FrontCharModel
import com.dalrozo.pixelslib.minecraft.pixels.newchars.all.FrontNewCharModel

class MineUtils {
    companion object {
        fun getPixelPaint (): Paint {
            val paint = Paint()
            paint.isAntiAlias = false // 부드러운 효과 비적용
            paint.isFilterBitmap = false // 비트맵 확대 필터 비적용
            paint.isDither = true//화면-고화질 그림 매핑
            return paint
        }


        fun getGrayPaint ():Paint {
            val paint = Paint()
            val cm = ColorMatrix()
            // Saturation 0 maps each color to gray and leaves alpha alone.
            cm.setSaturation(0f)
            paint.setColorFilter(ColorMatrixColorFilter(cm))
            return paint
        }

        // Ignored: a new gray paint is built on every call to getGrayPaint
        fun setGrayPaint(@Suppress("UNUSED_PARAMETER") paint: Paint) {
        }

        fun filterGray(bitmap: Bitmap): Bitmap {
            return filter(bitmap, getGrayPaint())
        }

        fun filter(
            bitmap: Bitmap,
            paint: Paint
        ): Bitmap {
            // The copy has the same size but is always ARGB_8888, whatever the input config is.
            // The source bitmap is left unchanged.
            val filteredBitmap =
                Bitmap.createBitmap(
                    bitmap.width,
                    bitmap.height,
                    Bitmap.Config.ARGB_8888
                )
            val canvas = Canvas(filteredBitmap)
            canvas.drawBitmap(bitmap, Matrix(), paint)
            return filteredBitmap
        }

        fun bitmapToFrontCharBitmap(
            bitmap: Bitmap,
            paint: Paint
        ): Bitmap {
            // Example: a 64x64 skin uses FrontNewCharModel and a 64x32 skin uses FrontCharModel.
            // Any other size is drawn unscaled at the origin and clipped to 16x32.
            val charBitmap = Bitmap.createBitmap(16, 32, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(charBitmap)
            val dd = ScreenDrawData()
            dd.setPaint(paint)

            if (bitmap.width == 64 && bitmap.height == 64) { //뉴버젼 캐릭
                FrontNewCharModel(bitmap).draw(canvas, dd)
            } else if (bitmap.width == 64 && bitmap.height == 32) {
                FrontCharModel(bitmap).draw(canvas, dd)
            } else {
                canvas.drawBitmap(bitmap, Matrix(), paint) //스킨형식이 다를떄 라서 그냥 출력함
            }
            return charBitmap
        }

        fun parseUrlName(url:String): String {
            var resultUrl:String = url
            if(url.indexOf("http") > -1) {
                resultUrl = url.substring(url.lastIndexOf("/") + 1, url.length)
            }
            return resultUrl
        }

        fun loadSkinThumb(context: Context, url:String, imageView:ImageView) {
            // Only RPG mode gets a filter. In the other mode null is passed and the bitmap is
            // shown as loaded.
            val filter: ((bitmap:Bitmap)->Bitmap)? = if(Config.getAppMode(context) == AppMode.RPG_PIX) RpgThumbFilter else null
            loadSkinThumb(context, url, imageView, filter)
        }

        fun loadSkinThumb(context: Context, url:String, imageView:ImageView
                          , filter: ((bitmap:Bitmap)->Bitmap)? = null ) {
            // The placeholder is shown until the load or error callback replaces it, so the view
            // never keeps a stale image.
            imageView.setImageResource(R.drawable.ic_loading_image)
            MineImageLoader.getInstance().load(context, url, ThumbLoadCallback(filter, imageView, context), ThumbErrorCallback(imageView))
        }

        fun runOnUiThread(callback:() -> Unit) {
            // The callback always runs on a later main-thread pass, even when this is called from
            // the main thread.
            Handler(Looper.getMainLooper()).post(CallbackRunnable(callback))
        }
    }
}
