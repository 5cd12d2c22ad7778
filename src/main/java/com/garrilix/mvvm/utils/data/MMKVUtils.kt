package com.garrilix.mvvm.utils.data

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's persistent key-value store, with MMKV-like calls over SharedPreferences "mmkv".
 * Writes are committed at once, so they survive an immediate process exit.
 */
object MMKVUtils {
    /**
     * Every call before init throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("mmkv", Context.MODE_PRIVATE)
    }

    fun getBool(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)

    fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)

    /**
     * getString is a platform call that may return null; "?: def" keeps the result non-null.
     */
    fun getString(key: String, def: String): String = prefs.getString(key, def) ?: def

    /**
     * Stores a Boolean, Int, Long or String.
     */
    fun put(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("Unsupported value type: ${value.javaClass}")
        }
        // commit writes synchronously on the calling thread and blocks until the write is done.
        editor.commit()
    }

    /**
     * Removes every key.
     */
    fun clear() {
        prefs.edit().clear().commit()
    }
}
