package com.dortanix.themeswallpaper.data

/**
 * A wallpaper by the name of its images ("admob" marks a native-ad slot).
 */
data class WallpaperModel(val image: String)
