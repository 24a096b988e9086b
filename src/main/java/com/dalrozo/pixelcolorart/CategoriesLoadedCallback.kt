/*
 * Turns loaded data into views and counts. CategoriesLoadedCallback takes the category list and
 * stores it on MainActivity. For each category it inflates a clickable row, appends a matching
 * category fragment and posts a thumbnail job to the row's CategoryThumbView, then calls
 * updateView once. CategoryThumbTarget receives a Glide bitmap and pushes it into the thumbnail
 * view that its CategoryThumbRunnable holds. SkinCountCallback copies column 0 of a cursor row
 * into a shared IntRef.
 */
package com.dalrozo.pixelcolorart

import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dalrozo.pixelcolorart.components.CategoryThumbView
import com.dalrozo.pixelcolorart.models.CategoryData
import kotlinx.android.synthetic.main.activity_main.*
import kotlin.jvm.internal.Ref

class CategoriesLoadedCallback(private val activity: MainActivity) : (ArrayList<CategoryData>) -> Unit {
    override fun invoke(list: ArrayList<CategoryData>) {
        activity.categoryDataList = list
        list.forEachIndexed { index, data ->
            val row = activity.layoutInflater.inflate(R.layout.row_category, activity.llCategory, false)
            row.tag = data
            // The click passes this row's position in the list, and fragments are appended below
            // in the same order, so row and fragment share an index.
            row.setOnClickListener { activity.setFragmentIndex(index) }
            activity.llCategory.addView(row)
            activity.fragmentList.add(activity.createCategoryFragment().apply { categoryIdx = data.idx })
            // The ObjectRef lets the runnable and, through it, the Glide target reach the same
            // thumbnail view.
            val thumbView = Ref.ObjectRef<CategoryThumbView>()
            thumbView.element = row.findViewById(R.id.ctCategoryThumb)
            // post queues the job on the main thread, so it runs only after this loop and
            // updateView have returned.
            thumbView.element.post(CategoryThumbRunnable(CategoryThumbOwner(data), thumbView))
        }
        activity.updateView()
    }
}

internal class CategoryThumbOwner(val categoryData: CategoryData)

internal class CategoryThumbTarget(private val runnable: CategoryThumbRunnable) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // setBitmap only stores the bitmaps, so invalidate is needed for the new image to be
        // drawn.
        runnable.categoryThumbView.element.apply { setBitmap(resource); invalidate() }
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}

class SkinCountCallback(private val count: Ref.IntRef) : (Cursor) -> Unit {
    /**
     * Each call overwrites the value, so after a multi-row select the ref holds the last row's
     * column 0.
     */
    override fun invoke(cursor: Cursor) { count.element = cursor.getInt(0) }
}
