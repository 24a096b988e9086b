package com.dalrozo.pixelcolorart

import android.graphics.*
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.core.view.children
import kotlinx.android.synthetic.main.activity_main.*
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
        File("target/screen.png").outputStream().use { drawn(screen).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun printTexts(view: View) {
        if (view is TextView && view.isShown) println(view.text)
        if (view is ViewGroup) view.children.forEach { printTexts(it) }
    }
}

fun drawn(view: View) = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

/** Opens MainActivity in the mode against the skin server stand-in, and waits until all has loaded. */
fun open(mode: AppMode): MainActivity {
    System.setProperty("server.url", SkinServer.url)
    RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("app_mode", mode.name).commit()
    val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    var count = 0
    var quiet = 0
    idleUntil {
        val shown = a.categoryDataList != null && thumbsShown(grid(a)) && a.llCategory.children.all { drawn(it).getPixel(12, 12) != 0 }
        quiet = if (shown && grid(a).count == count) quiet + 1 else 0
        count = grid(a).count
        quiet > 5
    }
    return a
}

fun grid(activity: MainActivity) = activity.findViewById<ViewGroup>(R.id.flContent).getChildAt(0) as GridView

fun thumbsShown(grid: GridView) = grid.childCount > 0 && grid.children.all {
    shadowOf((it as ImageView).drawable).createdFromResId != R.drawable.ic_loading_image
}

fun idleUntil(condition: () -> Boolean) {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}
