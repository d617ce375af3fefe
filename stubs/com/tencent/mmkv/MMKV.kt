// Stands in for MMKV (com.tencent.mmkv), whose native library can't load on the JVM: each id is a SharedPreferences file.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {
    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()
    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()
    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()
    fun decodeString(key: String): String? = prefs.getString(key, null)
    fun decodeBool(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)
    fun decodeInt(key: String): Int = prefs.getInt(key, 0)
    fun removeValueForKey(key: String) { prefs.edit().remove(key).commit() }
    fun allKeys(): Array<String>? = prefs.all.keys.toTypedArray()
    fun clearAll() { prefs.edit().clear().commit() }

    companion object {
        const val MULTI_PROCESS_MODE = 2
        private lateinit var context: Context

        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context
            return context.filesDir.absolutePath + "/mmkv"
        }

        /**
         * The mode argument is ignored: every id opens a private SharedPreferences file, whereas
         * MMKV itself uses MULTI_PROCESS_MODE for access from several processes.
         */
        @JvmStatic
        fun mmkvWithID(mmapID: String, mode: Int): MMKV =
            MMKV(context.getSharedPreferences(mmapID, Context.MODE_PRIVATE))
    }
}
