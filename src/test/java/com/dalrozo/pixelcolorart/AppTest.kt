package com.dalrozo.pixelcolorart

import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.*
import androidx.core.view.children
import com.dalrozo.pixelcolorart.AppMode.*
import com.dalrozo.pixelcolorart.MineUtils.Companion.bitmapToFrontCharBitmap
import com.dalrozo.pixelcolorart.fragments.*
import com.dalrozo.pixelcolorart.models.*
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
class AppTest {
    fun keep(vararg categories: Int) = categories.forEach {
        SkinDBHelper.getInstance(RuntimeEnvironment.getApplication()).writableDatabase
            .execSQL("INSERT INTO skin VALUES (NULL, ?, ?, 1)", arrayOf(it, SkinServer.url + "/img/b.png"))
    }
    fun texts(a: MainActivity) = (listOf(a.findViewById<TextView>(R.id.tvTitle)) +
        a.llCategory.children.map { it.findViewById(R.id.tvCount) }).map { it.text.toString() }
    fun selected(v: View) = v.findViewById<View>(R.id.ivSelect).isShown
    fun skin(name: String) = BitmapFactory.decodeStream(javaClass.getResourceAsStream("/skins/$name"))

    @Test
    fun mcpeTabsAndFolder() {
        keep(1, 1, 2)
        val a = open(MCPE_PIX)
        assertEquals(listOf("Pixel Skins MCPE", "2 / 5", "1 / 2", "0 / 1"), texts(a))
        assertTrue(selected(a.rlBest) && grid(a).count == 12)
        a.llCategory.getChildAt(0).performClick()
        idleUntil { grid(a).count == 5 && thumbsShown(grid(a)) }
        assertTrue(selected(a.llCategory.getChildAt(0)) && !selected(a.rlBest))
        assertFalse(SkinServer.requests.any { "category_idx=1&page=3" in it })
        a.rlBest.performClick()
        idleUntil { grid(a).count == 12 && selected(a.rlBest) }
        a.findViewById<View>(R.id.rlFolder).performClick()
        idleUntil { grid(a).count == 3 && thumbsShown(grid(a)) }
    }

    @Test
    fun rpgMode() {
        val a = open(RPG_PIX)
        assertEquals(listOf("Pixel Skins RPG", "0 / 2", "0 / 2"), texts(a))
        assertTrue(a.bestFragment is CategoryRpgRandomFragment && a.fragmentList[1] is CategoryRpgFragment)
        val thumb = ((grid(a).getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap
        assertEquals(16 to 32, thumb.width to thumb.height)
    }

    @Test
    fun frontViewsGrayAndUrlNames() {
        val (a, b) = skin("a.png") to skin("b.png")
        val paint = MineUtils.getPixelPaint()
        val front = bitmapToFrontCharBitmap(a, paint)
        val old = bitmapToFrontCharBitmap(b, paint)
        val other = bitmapToFrontCharBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }, paint)
        assertEquals(listOf(a.getPixel(8, 8), a.getPixel(36, 52), a.getPixel(20, 52), b.getPixel(44, 20), b.getPixel(4, 20), Color.RED, 0),
            listOf(front.getPixel(6, 4), front.getPixel(13, 12), front.getPixel(9, 24), old.getPixel(13, 12), old.getPixel(9, 24), other.getPixel(3, 3), other.getPixel(4, 4)))
        val gray = MineUtils.filterGray(a).getPixel(8, 8)
        assertEquals(Color.red(gray), Color.blue(gray))
        assertEquals(listOf("a.png", "skins/a.png"), listOf("http://h/skins/a.png", "skins/a.png").map { MineUtils.parseUrlName(it) })
    }

    @Test
    fun errorPaths() {
        val a = open(MCPE_PIX)
        var called = false
        object : NBoardModel() {
            override fun getUrl() = CategoryModel().getUrl()
        }.load(a, 1, object : OnLoadCompleteListener<SkinColumns> {
            override fun onLoadComplete(datas: ArrayList<SkinColumns?>) { called = true }
        })
        assertThrows(JSONException::class.java) { idleUntil { false } }
        assertFalse(called)
        val imageView = ImageView(a)
        MineUtils.loadSkinThumb(a, SkinServer.url + "/img/none.png", imageView)
        idleUntil { shadowOf(imageView.drawable).createdFromResId == R.drawable.ic_load_error }
        CategoriesLoadedCallback(a)(arrayListOf(CategoryData(9, null, null)))
        assertEquals("0 / 0", texts(a)[4])
    }
}
