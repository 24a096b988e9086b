/*
 * Fetches the category list as JSON from the server path for the app name and hands it to the
 * callback as a list. CNCategoryModel uses "rpg" instead of "mcpe".
 */
package com.dalrozo.pixelcolorart.models

import com.dalrozo.feelingdiary.https.HttpClient
import com.dalrozo.pixelcolorart.Config
import com.google.gson.Gson

/**
 * Gson fills these fields by reflection, so a JSON object without thumb or image_count leaves them
 * null.
 */
class CategoryData(val idx: Int, val thumb: String?, val image_count: Int?)

open class CategoryModel(private val app: String = "mcpe") {
    fun getUrl() = Config.getServerUrl() + "/api/pixelart_$app/select_categories.php"

    fun load(callback: (ArrayList<CategoryData>) -> Unit) = HttpClient.request(getUrl()) { response: String ->
        callback(Gson().fromJson(response, Array<CategoryData>::class.java).toCollection(ArrayList()))
    }
}

class CNCategoryModel : CategoryModel("rpg")
