/*
 * Base for paged loaders: load fetches one page for a listener, and totalPage holds the page
 * count.
 */
package com.dalrozo.pixelcolorart.models

import android.content.Context

abstract class BaseBoardModel<T> {
    var totalPage = 0

    abstract fun load(context: Context, page: Int, listener: OnLoadCompleteListener<T>?)
}

fun interface OnLoadCompleteListener<T> {
    fun onLoadComplete(datas: ArrayList<T?>)
}
