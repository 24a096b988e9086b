package com.dalrozo.pixelcolorart

import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.*
import com.dalrozo.pixelcolorart.fragments.*
import com.dalrozo.pixelcolorart.models.*
import kotlinx.android.synthetic.main.activity_main.*
import org.json.JSONException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {
    private fun keep(vararg categories: Int) = categories.forEach {
        SkinDBHelper.getInstance(getApplication()).writableDatabase.execSQL("INSERT INTO skin (category_idx, image, complete) VALUES (?, ?, 1)", arrayOf(it, "${SkinServer.url}/img/b.png"))
    }
    private fun row(a: MainActivity, i: Int) = a.llCategory.getChildAt(i)
    private fun count(a: MainActivity, i: Int) = row(a, i).findViewById<TextView>(R.id.tvCount).text.toString()
    private fun selected(v: View) = v.findViewById<View>(R.id.ivSelect).visibility == View.VISIBLE
    private fun title(a: MainActivity) = a.findViewById<TextView>(R.id.tvTitle).text
    private fun skin(name: String) = BitmapFactory.decodeStream(javaClass.getResourceAsStream("/skins/$name"))

    @Test
    fun mcpeMainScreen() {
        keep(1, 1, 2)
        val a = open(AppMode.MCPE_PIX)
        assertEquals("Pixel Skins MCPE", title(a))
        assertTrue(selected(a.rlBest))
        assertEquals(listOf("2 / 5", "1 / 2", "0 / 1"), (0..2).map { count(a, it) })
        idleUntil { grid(a).count == 12 }
    }

    @Test
    fun categoryTabLoadsPagesUpToTotal() {
        val a = open(AppMode.MCPE_PIX)
        row(a, 0).performClick()
        idleUntil { grid(a).count == 5 && thumbsShown(grid(a)) }
        assertTrue(selected(row(a, 0)) && !selected(a.rlBest))
        assertFalse(SkinServer.requests.any { it.contains("category_idx=1") && it.contains("page=3") })
    }

    @Test
    fun bestAndFolder() {
        keep(2, 3)
        val a = open(AppMode.MCPE_PIX)
        row(a, 1).performClick()
        idleUntil { grid(a).count == 2 }
        a.rlBest.performClick()
        idleUntil { grid(a).count == 12 }
        assertTrue(selected(a.rlBest) && !selected(row(a, 1)))
        a.findViewById<View>(R.id.rlFolder).performClick()
        idleUntil { grid(a).count == 2 && thumbsShown(grid(a)) }
    }

    @Test
    fun rpgMode() {
        val a = open(AppMode.RPG_PIX)
        assertEquals("Pixel Skins RPG", title(a))
        assertEquals(listOf("0 / 2", "0 / 2"), (0..1).map { count(a, it) })
        assertTrue(a.bestFragment is CategoryRpgRandomFragment && a.fragmentList[1] is CategoryRpgFragment)
        val thumb = ((grid(a).getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap
        assertEquals(16 to 32, thumb.width to thumb.height)
        idleUntil { grid(a).count == 12 }
    }

    @Test
    fun mineUtils() {
        val paint = MineUtils.getPixelPaint()
        val front = MineUtils.bitmapToFrontCharBitmap(skin("a.png"), paint)
        assertEquals(listOf(skin("a.png").getPixel(8, 8), skin("a.png").getPixel(36, 52), skin("a.png").getPixel(20, 52)),
            listOf(front.getPixel(6, 4), front.getPixel(13, 12), front.getPixel(9, 24)))
        val old = MineUtils.bitmapToFrontCharBitmap(skin("b.png"), paint)
        assertEquals(listOf(skin("b.png").getPixel(44, 20), skin("b.png").getPixel(4, 20)), listOf(old.getPixel(13, 12), old.getPixel(9, 24)))
        val other = MineUtils.bitmapToFrontCharBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }, paint)
        assertEquals(listOf(16, 32, Color.RED, 0), listOf(other.width, other.height, other.getPixel(3, 3), other.getPixel(4, 4)))
        val gray = MineUtils.filterGray(skin("a.png")).getPixel(8, 8)
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray) && Color.red(gray) > 0)
        assertEquals("a.png", MineUtils.parseUrlName("http://h/skins/a.png"))
        assertEquals("skins/a.png", MineUtils.parseUrlName("skins/a.png"))
    }

    @Test
    fun errorPaths() {
        val a = open(AppMode.MCPE_PIX)
        var called = false
        object : NBoardModel() {
            override fun getUrl() = CategoryModel().getUrl()
        }.load(a, 1, object : OnLoadCompleteListener<SkinColumns> {
            override fun onLoadComplete(datas: ArrayList<SkinColumns?>) { called = true }
        })
        assertThrows(JSONException::class.java) { idleUntil { false } }
        assertFalse(called)
        val imageView = ImageView(a)
        MineUtils.loadSkinThumb(a, "${SkinServer.url}/img/none.png", imageView)
        idleUntil { shadowOf(imageView.drawable).createdFromResId == R.drawable.ic_load_error }
        CategoriesLoadedCallback(a)(arrayListOf(CategoryData(9, null, null)))
        assertEquals("0 / 0", count(a, 3))
    }
}
