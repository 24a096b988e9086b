// Stand-in for the skin server: the category lists, select_skins.php pages and the skin images,
// computed from skins/skins.txt on the class path (a skin a line: mode, category_idx, image).
package com.dalrozo.pixelcolorart

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

object SkinServer {
    val requests = ArrayList<String>()

    val url: String by lazy {
        val skins = read("skins.txt")!!.decodeToString().lines().filter { it.isNotBlank() }.map { it.split(" ") }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}"
        server.createContext("/") { exchange ->
            val uri = exchange.requestURI
            requests.add(uri.toString())
            val query = uri.query.orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
            val body = when {
                uri.path.startsWith("/img/") -> read(uri.path.substring(5))
                uri.path.endsWith("select_categories.php") -> skins.filter { uri.path.contains("_" + it[0] + "/") }
                    .groupBy { it[1] }.map { (idx, list) -> """{"idx":$idx,"thumb":"$base/img/${list[0][2]}","image_count":${list.size}}""" }
                    .let { """{"documents":[${it.joinToString(",")}]}""".toByteArray() }
                uri.path.endsWith("select_skins.php") -> {
                    val found = skins.filter { query["category_idx"] in listOf("-1", it[1]) }
                    val docs = found.drop(query["page"]!!.toInt() * 4 - 4).take(4)
                        .joinToString(",") { """{"image":"$base/img/${it[2]}"}""" }
                    """{"meta":{"total_page_count":${(found.size + 3) / 4}},"documents":[$docs]}""".toByteArray()
                }
                else -> null
            }
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (body != null) it.write(body) }
        }
        server.start()
        base
    }

    private fun read(name: String) = javaClass.getResourceAsStream("/skins/$name")?.readBytes()
}
