/*
 * Reads the server base URL from a JVM system property and the app mode from private preferences,
 * each with a default.
 */
package com.dalrozo.pixelcolorart

import android.content.Context

enum class AppMode { MCPE_PIX, RPG_PIX }

object Config {
    fun getServerUrl() = System.getProperty("server.url", "http://203.0.113.10")

    fun getAppMode(context: Context) =
        AppMode.valueOf(context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("app_mode", null) ?: "MCPE_PIX")
}
