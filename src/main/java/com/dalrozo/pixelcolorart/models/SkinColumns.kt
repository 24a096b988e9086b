package com.dalrozo.pixelcolorart.models

/** A skin, and the column names of the skin table. */
open class SkinColumns {
    var image: String? = null

    companion object {
        const val TABLE = "skin"
        const val IDX = "idx"
        const val CATEGORY_IDX = "category_idx"
        const val IMAGE = "image"
        const val COMPLETE = "complete"
    }
}

class SkinData : SkinColumns()
