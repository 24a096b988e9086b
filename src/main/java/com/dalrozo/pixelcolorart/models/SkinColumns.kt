/*
 * Holds a skin's image URL and the column names of the local skin table.
 */
package com.dalrozo.pixelcolorart.models

open class SkinColumns {
    var image: String? = null

    companion object {
        const val CATEGORY_IDX = "category_idx"
        const val IMAGE = "image"
        const val COMPLETE = "complete"
    }
}

class SkinData : SkinColumns()
