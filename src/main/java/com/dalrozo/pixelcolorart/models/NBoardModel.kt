/*
 * Fetches one page of skin entries from the server and passes them to a listener. load takes the
 * query from defaultParams, adds the page number and appends it to getUrl; the response callback
 * stores the page count in totalPage and turns the documents array into SkinData objects.
 * Subclasses can change the query or endpoint by overriding defaultParams or getUrl.
 */
package com.dalrozo.pixelcolorart.models

import android.content.Context
import android.util.Log
import com.dalrozo.pixelcolorart.Config
import com.google.gson.Gson
import com.dalrozo.feelingdiary.https.HttpClient
import org.json.JSONObject

open class NBoardModel : BaseBoardModel<SkinColumns>() {
    /**
     * Sent as category_idx by defaultParams and stays -1 unless it is set before load.
     */
    var categoryIdx = -1

    open fun defaultParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["category_idx"] = categoryIdx.toString()
        return params
    }

    override fun load(context: Context, page: Int, listener: OnLoadCompleteListener<SkinColumns>?) {
        val params = defaultParams()
        params["page"] = page.toString()

        val url = getUrl()

        Log.i("##", "mbs_url : $url")
        val urlStr = url + HttpClient.toGetParamsString(params)
        HttpClient.request(urlStr, { response: String ->
            Log.i("##", "mbs_response : $response")
            val json = JSONObject(response)
            val meta = json.getJSONObject("meta")
            val documents = json.getJSONArray("documents")
            totalPage = meta.getInt("total_page_count")
            val datas = ArrayList<SkinColumns?>()
            // Each document becomes a SkinData, which fits datas as a SkinColumns; an empty
            // documents array hands the listener an empty list.
            val array = Gson().fromJson<Array<SkinData>>(
                documents.toString(),
                Array<SkinData>::class.java
            )
            datas.addAll(array)
            listener?.onLoadComplete(datas)
        })
    }

    open fun getUrl(): String {
        return Config.getServerUrl() + "/api/pixelart_mcpe/select_skins.php"
    }
}
