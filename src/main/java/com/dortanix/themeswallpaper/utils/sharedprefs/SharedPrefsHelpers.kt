/*
 * Reads and writes boolean preferences through Graph's shared preferences. apply() writes to disk
 * asynchronously.
 */
package com.dortanix.themeswallpaper.utils.sharedprefs

import com.dortanix.themeswallpaper.Graph

class SharedPrefsHelpers {
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = Graph.sharedPref.getBoolean(key, defaultValue)

    fun saveBoolean(key: String, value: Boolean) {
        Graph.sharedPrefEditor.putBoolean(key, value).apply()
    }
}
