/*
 * Hosts the main screen and swaps fragments into flContent. The best row shows bestFragment at
 * selection index -1, a category row at index i shows fragmentList[i], and the folder row shows
 * the my-skins fragment. The app mode from Config decides the title, the category model and which
 * fragment classes are created. selectedIndex is shared state: setFragmentIndex writes it and then
 * calls updateView. updateView reads it to place the select marker and recomputes each category's
 * progress from the skin database; onResume also calls updateView.
 */
package com.dalrozo.pixelcolorart

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.dalrozo.pixelcolorart.components.CategoryThumbView
import com.dalrozo.pixelcolorart.fragments.BestSkinListFragment
import com.dalrozo.pixelcolorart.fragments.CategoryRpgFragment
import com.dalrozo.pixelcolorart.fragments.CategoryRpgRandomFragment
import com.dalrozo.pixelcolorart.fragments.CategorySkinListFragment
import com.dalrozo.pixelcolorart.fragments.MySkinListFragment
import com.dalrozo.pixelcolorart.models.CNCategoryModel
import com.dalrozo.pixelcolorart.models.CategoryData
import com.dalrozo.pixelcolorart.models.CategoryModel
import com.dalrozo.pixelcolorart.models.SkinColumns
import com.dalrozo.pixelcolorart.models.SkinDBHelper
import kotlinx.android.synthetic.main.activity_main.*
import kotlin.jvm.internal.Ref

class MainActivity : BaseActivity() {
    /**
     * -1 means the best row is selected. Any other value indexes both the llCategory children and
     * fragmentList.
     */
    private var selectedIndex = -1
    val fragmentList = ArrayList<Fragment>()
    /**
     * Created once and reused each time the folder row is tapped. Showing it does not change
     * selectedIndex, so the select marker stays where it was.
     */
    private var mySkinFragment: Fragment = MySkinListFragment()
    var categoryDataList:ArrayList<CategoryData>? = null
    lateinit var bestFragment:Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Must be assigned before setFragmentIndex(-1) at the end of onCreate. Reading the
        // lateinit field earlier would throw.
        bestFragment = createBestFragment()
        setFragment(mySkinFragment)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.app_name_mcpe)
        var model = CategoryModel()
        // RPG mode swaps in CNCategoryModel, which must be a CategoryModel subtype because it
        // shares the var, and it also swaps in the RPG title.
        if(Config.getAppMode(this) == AppMode.RPG_PIX) {
            model = CNCategoryModel()
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.app_name_rpg)
        }

        // The best row never shows a count. Its thumb is a fixed crown at full progress.
        findViewById<RelativeLayout>(R.id.rlBest).findViewById<TextView>(R.id.tvCount).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlBest).setOnClickListener { setFragmentIndex(-1) }
        findViewById<RelativeLayout>(R.id.rlBest).findViewById<CategoryThumbView>(R.id.ctCategoryThumb).apply {
            setBitmap(BitmapFactory.decodeResource(this@MainActivity.resources, R.drawable.ic_crown))
            setProgress(1f)
        }

        findViewById<RelativeLayout>(R.id.rlFolder).setOnClickListener { setFragment(mySkinFragment) }
        // categoryDataList starts null, so updateView skips every category row until it is set.
        model.load(CategoriesLoadedCallback(this))
        setFragmentIndex(-1)
    }

    internal fun createCategoryFragment():CategorySkinListFragment {
        // The when has no else branch, so each AppMode value needs a branch here and in
        // createBestFragment.
        return when(Config.getAppMode(this)) {
            AppMode.MCPE_PIX -> CategorySkinListFragment()
            AppMode.RPG_PIX -> CategoryRpgFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        updateView()
    }

    internal fun updateView() {
        // Every marker is cleared first, and only the selected row is switched back on afterwards.
        onOffSelect(rlBest, false)
        categoryDataList?.let {
            llCategory.children.withIndex().forEach {
                // A row whose tag is not a CategoryData gets no count, but its marker is still
                // cleared.
                val data = it.value.tag as? CategoryData
                if (data != null) {
                    // Filled in by the callback with the number of completed skins in this category
                    val skinCount = Ref.IntRef()
                    // Counts completed skins in this category. The lines below read skinCount
                    // right after select returns, so they depend on the callback having filled it
                    // by then.
                    SkinDBHelper.getInstance(this).select("COUNT(*)", SkinColumns.CATEGORY_IDX + "=" + data.idx + " AND " + SkinColumns.COMPLETE + "=1", "", SkinCountCallback(skinCount))
                    val imageCount = data.image_count ?: 0
                    val ctCategoryThumb = it.value.findViewById<CategoryThumbView>(R.id.ctCategoryThumb)
                    val tvCount = it.value.findViewById<TextView>(R.id.tvCount)
                    // Example: 3 completed skins out of 12 images gives progress 0.25 and the text
                    // "3 / 12". A null or zero image_count gives progress 0 instead of a division
                    // by zero.
                    ctCategoryThumb.setProgress(if (imageCount > 0) skinCount.element.toFloat() / imageCount else 0f)
                    tvCount.text = "${skinCount.element} / ${imageCount}"
                    ctCategoryThumb.invalidate()
                }
                onOffSelect(it.value, false)
            }
        }
        // An index beyond llCategory's children leaves every marker off.
        when(selectedIndex) {
            -1 -> onOffSelect(rlBest, true)
            else -> if(selectedIndex < llCategory.childCount) onOffSelect(llCategory.getChildAt(selectedIndex), true)
        }
    }

    fun onOffSelect(view:View, on:Boolean) {
        view.findViewById<ImageView>(R.id.ivSelect).visibility = if(on) View.VISIBLE else View.INVISIBLE
    }

    private fun createBestFragment():Fragment {
        return when(Config.getAppMode(this)) {
            AppMode.MCPE_PIX -> BestSkinListFragment()
            AppMode.RPG_PIX -> CategoryRpgRandomFragment()
        }
    }

    /**
     * An index that is neither -1 nor inside fragmentList keeps the current fragment, but it is
     * still stored as selectedIndex.
     */
    internal fun setFragmentIndex(index:Int) {
        when(index){
            -1 -> setFragment(bestFragment)
            in fragmentList.indices -> setFragment(fragmentList[index])
        }
        this.selectedIndex = index
        updateView()
    }

    private fun setFragment(fragment: Fragment) {
        // commitAllowingStateLoss lets the replace go through even after the state is saved, but
        // the change may then be lost when the activity is restored.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.flContent, fragment)
            commitAllowingStateLoss()
        }
    }
}
