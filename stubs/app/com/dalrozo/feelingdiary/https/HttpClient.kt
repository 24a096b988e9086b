// Stand-in for the shared HTTP client library.
package com.dalrozo.feelingdiary.https

import android.os.*
import java.net.*
import kotlin.concurrent.thread

object HttpClient {
    fun toGetParamsString(params: Map<String, String>) =
        params.entries.joinToString("&", "?") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }

    fun request(url: String, callback: (String) -> Unit) {
        thread {
            val body = URL(url).readText()
            Handler(Looper.getMainLooper()).post { callback(body) }
        }
    }
}
