/*
 * Keeps typed settings in one private preferences file, "settings". init must run before any
 * property is touched, and every setter writes with apply.
 */
package uz.mobiler.maktabdarsliklari.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The user's choices, kept in SharedPreferences. A first start reads language "uz", language
 * position 0, night mode off and spinner position 0.
 */
object MySharedPreference {
    /**
     * Reading or writing any property before init throws UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    }

    /**
     * Storing null removes the key, so the next read falls back to "uz".
     */
    var language: String?
        get() = preferences.getString("language", "uz")
        set(value) = preferences.edit().putString("language", value).apply()

    /**
     * The Int and Boolean setters throw on null through !!. apply updates the in-memory values at
     * once and writes to disk later.
     */
    var languagePosition: Int?
        get() = preferences.getInt("languagePosition", 0)
        set(value) = preferences.edit().putInt("languagePosition", value!!).apply()

    var darkMode: Boolean?
        get() = preferences.getBoolean("darkMode", false)
        set(value) = preferences.edit().putBoolean("darkMode", value!!).apply()

    var spinnerPosition: Int?
        get() = preferences.getInt("spinnerPosition", 0)
        set(value) = preferences.edit().putInt("spinnerPosition", value!!).apply()
}
