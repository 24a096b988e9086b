/*
 * Shows skins in a four-column grid and loads them page by page through NBoardModel. Binding the
 * last cell starts the next page, and the loading flag and page counter keep a page from being
 * requested twice. onLoadComplete appends the results and refreshes the adapter. The subclasses
 * change the source or order: one shuffles each page, and MySkinListFragment reads image rows from
 * the local database.
 */
package com.dalrozo.pixelcolorart.fragments

import android.os.Bundle
import android.view.*
import android.widget.*
import androidx.fragment.app.Fragment
import com.dalrozo.pixelcolorart.MineUtils
import com.dalrozo.pixelcolorart.models.*

open class CategorySkinListFragment : Fragment(), OnLoadCompleteListener<SkinColumns> {
    // Stays -1 until set, and is copied into the model before every load.
    var categoryIdx = -1
    protected val skins = ArrayList<SkinColumns?>()
    private val model = NBoardModel()
    // The last page requested; 0 means none, so the first load asks for page 1.
    private var page = 0
    private var loading = false

    private lateinit var adapter: ArrayAdapter<SkinColumns?>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = object : ArrayAdapter<SkinColumns?>(inflater.context, 0, skins) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses convertView only when it is an ImageView, otherwise it builds a new one.
                val imageView = convertView as? ImageView ?: ImageView(parent.context)
                // A quarter of the grid width, so cells in the four columns come out square.
                imageView.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.width / 4)
                MineUtils.loadSkinThumb(parent.context, skins[position]?.image ?: "", imageView)
                // With totalPage 2, page 2 is the last request because the check is page <
                // totalPage.
                if (position == skins.size - 1 && !loading && page < model.totalPage) load()
                return imageView
            }
        }
        // Only the first view creation loads; a recreated view keeps the skins already fetched.
        if (page == 0) load()
        return GridView(inflater.context).also { it.numColumns = 4; it.adapter = adapter }
    }

    open fun load() {
        loading = true
        model.categoryIdx = categoryIdx
        // Pre-increment, so page counts the pages requested so far.
        model.load(requireContext(), ++page, this)
    }

    override fun onLoadComplete(datas: ArrayList<SkinColumns?>) {
        loading = false
        skins.addAll(datas)
        adapter.notifyDataSetChanged()
    }
}

class CategoryRpgFragment : CategorySkinListFragment()

class BestSkinListFragment : CategorySkinListFragment()

class CategoryRpgRandomFragment : CategorySkinListFragment() {
    /**
     * Shuffles within each arriving page only, not across pages already shown.
     */
    override fun onLoadComplete(datas: ArrayList<SkinColumns?>) = super.onLoadComplete(ArrayList(datas.shuffled()))
}

class MySkinListFragment : CategorySkinListFragment() {
    /**
     * Reloads every row at once from the database and never changes page, so the next-page check
     * (0 < totalPage 0) never fires.
     */
    override fun load() {
        skins.clear()
        val datas = ArrayList<SkinColumns?>()
        // Empty where and order strings become null in select, so every row comes back in table
        // order.
        SkinDBHelper.getInstance(requireContext()).select(SkinColumns.IMAGE, "", "") {
            datas.add(SkinColumns().apply { image = it.getString(0) })
        }
        onLoadComplete(datas)
    }
}
