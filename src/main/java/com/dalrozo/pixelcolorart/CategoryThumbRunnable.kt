/*
 * When run, has Glide load the owner's category thumb as a bitmap, tied to the referenced view's
 * lifecycle, and hands it to a CategoryThumbTarget built around this runnable.
 */
package com.dalrozo.pixelcolorart

import com.bumptech.glide.Glide
import com.dalrozo.pixelcolorart.components.CategoryThumbView
import kotlin.jvm.internal.Ref

internal class CategoryThumbRunnable(private val owner: CategoryThumbOwner, val categoryThumbView:Ref.ObjectRef<CategoryThumbView>) : Runnable {
    override fun run() {
        Glide.with(categoryThumbView.element)
            .asBitmap()
            .load(owner.categoryData.thumb)
            .into(CategoryThumbTarget(this))
    }
}
