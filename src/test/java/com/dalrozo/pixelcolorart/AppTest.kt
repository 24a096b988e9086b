/*
 * Robolectric tests that run MainActivity against the local SkinServer. open points the app at the
 * server, stores the mode and starts the activity. It then polls with idleUntil until categories,
 * grid thumbnails and row drawings stay unchanged. texts and drawn return what is visible as
 * strings and as a bitmap for the assertions. Start dumps one screen's texts and image for the
 * chosen mode.
 */
package com.dalrozo.pixelcolorart

import android.content.Context
import android.graphics.*
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.core.view.children
import com.dalrozo.pixelcolorart.AppMode.*
import com.dalrozo.pixelcolorart.fragments.*
import com.dalrozo.pixelcolorart.models.*
import java.io.File
import java.time.Duration
import kotlinx.android.synthetic.main.activity_main.*
import org.json.JSONException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val screen = open(AppMode.valueOf(System.getProperty("mode", "MCPE_PIX"))).window.decorView
        texts(screen).forEach(::println)
        File("target/screen.png").outputStream().use { drawn(screen).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/**
 * Walks the tree depth-first and keeps only TextViews that are shown, in tree order.
 */
fun texts(view: View): List<String> = if (view is ViewGroup) view.children.flatMap { texts(it) }.toList()
    else listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString())

/**
 * The view must be laid out, because createBitmap throws on zero width or height.
 */
fun drawn(view: View) = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

fun open(mode: AppMode): MainActivity {
    // Reading url starts the server on first use, and the property must be set before the activity
    // asks Config for it.
    System.setProperty("server.url", SkinServer.url)
    // commit writes synchronously, so the mode is stored before the activity reads it.
    RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("app_mode", mode.name).commit()
    val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    var count = 0
    var quiet = 0
    idleUntil {
        // A non-zero pixel at (12, 12) means that row has drawn a thumbnail.
        val shown = a.categoryDataList != null && thumbsShown(a) && a.llCategory.children.all { drawn(it).getPixel(12, 12) != 0 }
        // quiet counts polls in a row where everything is shown and the grid count is unchanged;
        // any change resets it to 0.
        quiet = if (shown && count == grid(a).count.also { count = it }) quiet + 1 else 0
        quiet > 5
    }
    return a
}

fun grid(activity: MainActivity) = activity.findViewById<ViewGroup>(R.id.flContent).getChildAt(0) as GridView

/**
 * A cell still showing the loading placeholder means its thumbnail has not arrived.
 */
fun thumbsShown(a: MainActivity) = grid(a).childCount > 0 && grid(a).children.all {
    shadowOf((it as ImageView).drawable).createdFromResId != R.drawable.ic_loading_image
}

/**
 * Each round runs main-looper tasks for 50 ms of clock time, then sleeps 50 ms so loader threads
 * can progress. After 100 rounds it fails, and exceptions from posted tasks surface through
 * idleFor.
 */
fun idleUntil(condition: () -> Boolean) {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {
    fun selected(v: View) = v.findViewById<View>(R.id.ivSelect).isShown

    @Test
    fun mcpeTabsAndFolder() {
        SkinDBHelper.getInstance(RuntimeEnvironment.getApplication()).writableDatabase
            .execSQL("INSERT INTO skin VALUES (NULL, 1, ?, 1), (NULL, 1, ?, 1), (NULL, 2, ?, 1)", Array(3) { SkinServer.url + "/img/b.png" })
        val a = open(MCPE_PIX)
        // The first row's "2 / 5" pairs the two completed category-1 rows with that category's
        // five server skins.
        assertEquals(listOf("Pixel Skins MCPE", "2 / 5", "1 / 2", "0 / 1", "My skins"), texts(a.window.decorView))
        idleUntil { selected(a.rlBest) && grid(a).count == 12 }
        a.llCategory.getChildAt(0).performClick()
        idleUntil { grid(a).count == 5 && thumbsShown(a) }
        assertTrue(selected(a.llCategory.getChildAt(0)) && !selected(a.rlBest))
        // Five skins give (5 + 3) / 4 = 2 pages, so page 3 must never be requested.
        assertFalse(SkinServer.requests.any { "category_idx=1&page=3" in it })
        a.rlBest.performClick()
        idleUntil { grid(a).count == 12 && selected(a.rlBest) }
        a.findViewById<View>(R.id.rlFolder).performClick()
        // The folder grid shows the three database rows.
        idleUntil { grid(a).count == 3 && thumbsShown(a) }
    }

    @Test
    fun rpgMode() {
        val a = open(RPG_PIX)
        assertEquals(listOf("Pixel Skins RPG", "0 / 2", "0 / 2", "My skins"), texts(a.window.decorView))
        assertTrue(a.bestFragment is CategoryRpgRandomFragment && a.fragmentList[1] is CategoryRpgFragment)
        val thumb = (grid(a).getChildAt(0) as ImageView).drawable
        // The RPG filter turns the first thumbnail into a 16 by 32 front view.
        assertEquals(16 to 32, thumb.intrinsicWidth to thumb.intrinsicHeight)
    }

    @Test
    fun frontViewsAndUrlNames() {
        val (a, b) = listOf("a", "b").map { BitmapFactory.decodeStream(javaClass.getResourceAsStream("/skins/$it.png")) }
        val red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val (front, old, other) = listOf(a, b, red).map { MineUtils.bitmapToFrontCharBitmap(it, MineUtils.getPixelPaint()) }
        // A plain 4 by 4 red image stays red at (3, 3) and is transparent at (4, 4).
        assertEquals(listOf(a.getPixel(36, 52), b.getPixel(44, 20), Color.RED, 0),
            listOf(front.getPixel(13, 12), old.getPixel(13, 12), other.getPixel(3, 3), other.getPixel(4, 4)))
        // A full URL keeps only its last path segment, while a relative name is left unchanged.
        assertEquals(listOf("a.png", "b/a.png"), listOf("http://h/b/a.png", "b/a.png").map { MineUtils.parseUrlName(it) })
    }

    @Test
    fun errorPaths() {
        val a = open(MCPE_PIX)
        var called = false
        // The URL points at the category list, so the page parser meets the wrong JSON, throws on
        // the main looper, and the listener never runs.
        object : NBoardModel() { override fun getUrl() = CategoryModel().getUrl() }.load(a, 1, OnLoadCompleteListener { called = true })
        assertThrows(JSONException::class.java) { idleUntil { false } }
        assertFalse(called)
        val imageView = ImageView(a)
        MineUtils.loadSkinThumb(a, SkinServer.url + "/img/none.png", imageView)
        // The missing image returns 404, so the error icon is set.
        idleUntil { shadowOf(imageView.drawable).createdFromResId == R.drawable.ic_load_error }
        val row = a.llCategory.getChildAt(0)
        row.tag = CategoryData(1, null, null)
        a.updateView()
        val gray = drawn(row).getPixel(12, 12)
        // A category with no image_count shows "0 / 0" and a gray thumbnail whose red and blue
        // channels match.
        assertEquals("0 / 0" to Color.red(gray), texts(row)[0] to Color.blue(gray))
    }
}
