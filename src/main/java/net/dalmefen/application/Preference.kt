package net.dalmefen.application

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property stored in the app's shared preferences: `var x: T by Preference(key, default)`.
 * Without a key the property's own name is the key. Supported types: String, Int, Long, Float,
 * Boolean. Reads and writes go to the preferences every time, so every holder of the same key
 * sees the same value.
 */
class Preference<T>(private val name: String?, private val default: T) : ReadWriteProperty<Any?, T> {

    constructor(default: T) : this(null, default)

    companion object {
        private const val FILE_NAME = "dalmefen_preferences"

        private val prefs: SharedPreferences
            get() = (AppInitUtil.context ?: MyApplication.context)
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = find(name ?: property.name)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = save(name ?: property.name, value)

    @Suppress("UNCHECKED_CAST")
    private fun find(key: String): T = with(prefs) {
        when (default) {
            is Long -> getLong(key, default)
            is String -> getString(key, default)
            is Int -> getInt(key, default)
            is Boolean -> getBoolean(key, default)
            is Float -> getFloat(key, default)
            else -> throw IllegalArgumentException("This type can't be read from preferences")
        } as T
    }

    private fun save(key: String, value: T) = with(prefs.edit()) {
        when (value) {
            is Long -> putLong(key, value)
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            is Float -> putFloat(key, value)
            else -> throw IllegalArgumentException("This type can't be saved into preferences")
        }.apply()
    }
}
