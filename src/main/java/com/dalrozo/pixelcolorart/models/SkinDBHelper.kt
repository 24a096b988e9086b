/*
 * Wraps the local SQLite skin table. One helper is kept per application context, and select calls
 * back once per result row.
 */
package com.dalrozo.pixelcolorart.models

import android.content.Context
import android.database.Cursor
import android.database.sqlite.*

class SkinDBHelper private constructor(val context: Context) : SQLiteOpenHelper(context, "skin.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) =
        db.execSQL("CREATE TABLE skin (idx INTEGER PRIMARY KEY, category_idx INTEGER, image TEXT, complete INTEGER DEFAULT 0)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun select(columns: String, where: String, orderBy: String, callback: (Cursor) -> Unit) =
        readableDatabase.query("skin", arrayOf(columns), where.ifEmpty { null }, null, null, null, orderBy.ifEmpty { null })
            .use { while (it.moveToNext()) callback(it) }

    companion object {
        private var instance: SkinDBHelper? = null

        @Synchronized
        fun getInstance(context: Context): SkinDBHelper {
            // The helper holds the application context, and is rebuilt only when none exists or
            // that context differs.
            if (instance?.context != context.applicationContext) instance = SkinDBHelper(context.applicationContext)
            return instance!!
        }
    }
}
