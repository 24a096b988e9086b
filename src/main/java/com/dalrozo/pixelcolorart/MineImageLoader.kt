/*
 * Downloads an image once into the cache directory, then decodes it on a background thread. The
 * Bitmap, or the failure, goes to the caller's callbacks through MineUtils.runOnUiThread.
 * ThumbLoadCallback and ThumbErrorCallback are such callbacks: they set an ImageView, optionally
 * passing the bitmap through a filter such as RpgThumbFilter.
 */
package com.dalrozo.pixelcolorart

import android.content.Context
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

class MineImageLoader {
    fun load(context: Context, url: String, loaded: (Bitmap) -> Unit, failed: () -> Unit) {
        val file = File(context.cacheDir, MineUtils.parseUrlName(url))
        thread {
            // Any exception during download or write yields null, as does data that decodeFile
            // cannot decode, and both end in failed().
            val bitmap = runCatching {
                // Writing to a temp file and renaming it keeps a partly written download from
                // appearing under the final name that exists() checks.
                if (!file.exists()) URL(url).readBytes().let { File.createTempFile("skin", null, context.cacheDir).run { writeBytes(it); renameTo(file) } }
                BitmapFactory.decodeFile(file.path)
            }.getOrNull()
            MineUtils.runOnUiThread { if (bitmap != null) loaded(bitmap) else failed() }
        }
    }

    companion object {
        private val instance = MineImageLoader()
        fun getInstance() = instance
    }
}

class ThumbLoadCallback(val filter: ((Bitmap) -> Bitmap)?, val imageView: ImageView, val context: Context) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        val drawable = BitmapDrawable(context.resources, filter?.invoke(bitmap) ?: bitmap)
        // Turning off filtering keeps pixel edges hard when the small skin is scaled up.
        drawable.setFilterBitmap(false)
        imageView.setImageDrawable(drawable)
    }
}

class ThumbErrorCallback(val imageView: ImageView) : () -> Unit {
    override fun invoke() = imageView.setImageResource(R.drawable.ic_load_error)
}

class CallbackRunnable(val callback: () -> Unit) : Runnable {
    override fun run() = callback()
}

object RpgThumbFilter : (Bitmap) -> Bitmap {
    override fun invoke(bitmap: Bitmap) = MineUtils.bitmapToFrontCharBitmap(bitmap, MineUtils.getPixelPaint())
}
