/*
 * Builds the app's catalogue data. Themes and sticker packs are parsed from JSON asset files,
 * while wallpapers come from a fixed list of names. Every asset reader goes through
 * getAssetJsonData, which reads the whole asset as text and closes the stream.
 */
package com.dortanix.themeswallpaper.utils

import android.content.res.AssetManager
import android.content.res.Resources
import com.dortanix.themeswallpaper.data.ThemeModel
import com.dortanix.themeswallpaper.data.WallpaperModel
import com.dortanix.themeswallpaper.stickerpack.model.Sticker
import com.dortanix.themeswallpaper.stickerpack.model.StickerPackView
import org.json.JSONArray
import org.json.JSONObject

/**
 * Order matters here. The first three names fill the first row, the rest follow the ad slot, and
 * the popular list takes the first four.
 */
private val wallpaperNames = listOf("peaks", "waves", "meadow", "nebula", "canyon", "glacier")

fun getAssetJsonData(assetManager: AssetManager, name: String): String =
    assetManager.open(name).bufferedReader().use { it.readText() }

/**
 * getString throws JSONException if a key is missing, so one bad entry fails the whole list.
 */
private fun JSONObject.toTheme() = ThemeModel(getString("packageName"), getString("background"))

private fun readThemes(assetManager: AssetManager, name: String): List<ThemeModel> {
    val array = JSONArray(getAssetJsonData(assetManager, name))
    return (0 until array.length()).map { array.getJSONObject(it).toTheme() }
}

fun getThemeList(assetManager: AssetManager) = readThemes(assetManager, "themes.json")

fun getPopularThemes(assetManager: AssetManager) = readThemes(assetManager, "popular_themes.json")

fun getTheme(assetManager: AssetManager) = JSONObject(getAssetJsonData(assetManager, "theme.json")).toTheme()

fun getStickerPackList(assetManager: AssetManager): List<StickerPackView> {
    val array = JSONArray(getAssetJsonData(assetManager, "stickers.json"))
    return (0 until array.length()).map { index ->
        val pack = array.getJSONObject(index)
        // A pack without a stickers array throws. An empty array gives a pack with no stickers.
        val stickers = pack.getJSONArray("stickers")
        StickerPackView(
            identifier = pack.getString("identifier"),
            name = pack.getString("name"),
            trayImageFile = pack.getString("trayImageFile"),
            stickers = (0 until stickers.length()).map { Sticker(stickers.getJSONObject(it).getString("imageFile")) }
        )
    }
}

/**
 * All wallpapers, with a native-ad slot after the first row of three.
 */
fun getWallpaperList(): List<WallpaperModel> =
    wallpaperNames.take(3).map(::WallpaperModel) + WallpaperModel("admob") +
        wallpaperNames.drop(3).map(::WallpaperModel)

fun getPopularWallpaperList(): List<WallpaperModel> = wallpaperNames.take(4).map(::WallpaperModel)

/**
 * getIdentifier returns 0 when no resource of that name and type exists.
 */
fun getResourceId(resources: Resources, name: String, defType: String, packageName: String): Int =
    resources.getIdentifier(name, defType, packageName)
