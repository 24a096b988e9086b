package com.dalrozo.pixelcolorart

import android.graphics.*
import android.os.Looper
import android.view.*
import android.widget.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The start: opens the app in the mode -Dmode names, prints its texts and saves target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val screen = open(AppMode.valueOf(System.getProperty("mode", "MCPE_PIX"))).window.decorView
        printTexts(screen)
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun printTexts(view: View) {
        if (view is TextView && view.isShown) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}

/** Points the app at the skin server stand-in and opens MainActivity in the mode until its first list shows. */
fun open(mode: AppMode): MainActivity {
    System.setProperty("server.url", SkinServer.url)
    RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("app_mode", mode.name).commit()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idleUntil { activity.categoryDataList != null && thumbsShown(grid(activity)) }
    return activity
}

fun grid(activity: MainActivity) = activity.findViewById<ViewGroup>(R.id.flContent).getChildAt(0) as GridView

fun thumbsShown(grid: GridView) = grid.childCount > 0 && (0 until grid.childCount).all {
    shadowOf((grid.getChildAt(it) as ImageView).drawable).createdFromResId != R.drawable.ic_loading_image
}

fun idleUntil(condition: () -> Boolean) {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}
