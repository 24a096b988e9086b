// Stand-in for the skin server, from skins/skins.txt (a skin a line: mode, category_idx, image).
package com.dalrozo.pixelcolorart

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

object SkinServer {
    val requests = java.util.concurrent.CopyOnWriteArrayList<String>()

    val url: String by lazy {
        val skins = read("skins.txt")!!.decodeToString().trim().lines().map { it.split(" ") }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}"
        server.createContext("/") { exchange ->
            val uri = exchange.requestURI.toString().also { requests.add(it) }
            fun param(name: String) = Regex("$name=(-?\\d+)").find(uri)!!.groupValues[1]
            val body = when {
                "/img/" in uri -> read(uri.substringAfter("/img/"))
                "categories" in uri -> skins.filter { "_${it[0]}/" in uri }.groupBy { it[1] }
                    .map { (idx, list) -> """{"idx":$idx,"thumb":"$base/img/${list[0][2]}","image_count":${list.size}}""" }.toString().toByteArray()
                "skins.php" in uri -> {
                    val idx = param("category_idx")
                    val found = skins.filter { idx in listOf("-1", it[1]) }
                    val docs = found.drop(param("page").toInt() * 4 - 4).take(4).map { """{"image":"$base/img/${it[2]}"}""" }
                    """{"meta":{"total_page_count":${(found.size + 3) / 4}},"documents":$docs}""".toByteArray()
                }
                else -> null
            }
            exchange.sendResponseHeaders(if (body == null) 404 else 200, 0)
            exchange.responseBody.use { it.write(body ?: ByteArray(0)) }
        }
        server.start()
        base
    }

    private fun read(name: String) = javaClass.getResourceAsStream("/skins/$name")?.readBytes()
}
