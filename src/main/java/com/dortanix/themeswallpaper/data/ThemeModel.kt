package com.dortanix.themeswallpaper.data

/**
 * A theme: its store id (or "admob" for a native-ad slot) and the name of its images.
 */
data class ThemeModel(val packageName: String, val background: String)
