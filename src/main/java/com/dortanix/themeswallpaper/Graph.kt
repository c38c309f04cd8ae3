/*
 * Holds app-wide handles and cached data. provide must run first with the Application: it fills
 * the lateinit handles, including private "theme" preferences and one shared editor. Reading a
 * handle before that throws UninitializedPropertyAccessException. The lazy lists call their
 * loaders once on first read and keep the result for the life of the process; the theme and
 * sticker loaders read through assetManager.
 */
package com.dortanix.themeswallpaper

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.content.res.Resources
import com.dortanix.themeswallpaper.data.ThemeModel
import com.dortanix.themeswallpaper.data.WallpaperModel
import com.dortanix.themeswallpaper.stickerpack.model.StickerPackView
import com.dortanix.themeswallpaper.utils.getPopularThemes
import com.dortanix.themeswallpaper.utils.getPopularWallpaperList
import com.dortanix.themeswallpaper.utils.getStickerPackList
import com.dortanix.themeswallpaper.utils.getTheme
import com.dortanix.themeswallpaper.utils.getThemeList
import com.dortanix.themeswallpaper.utils.getWallpaperList
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object Graph {
    lateinit var assetManager: AssetManager
    lateinit var appContext: Context
    lateinit var application: Application
    lateinit var resources: Resources
    lateinit var packageName: String
    lateinit var sharedPref: SharedPreferences
    lateinit var sharedPrefEditor: SharedPreferences.Editor
    val ioDispatcher: CoroutineDispatcher
        get() = Dispatchers.IO
    private val mainDispatcher: CoroutineDispatcher
        get() = Dispatchers.Main

    /**
     * Call once at startup, before any handle, asset-backed lazy value or initAdsSdk is used.
     */
    fun provide(application: Application) {
        this.application = application
        assetManager = application.assets
        appContext = application.baseContext
        resources = application.resources
        packageName = application.packageName
        sharedPref =
            appContext.getSharedPreferences("theme", Context.MODE_PRIVATE)
        // One editor is shared, so edits from all callers pile up in the same pending batch until
        // someone commits or applies it.
        sharedPrefEditor = sharedPref.edit()
    }

    /**
     * Uses lazy's default synchronized mode, so only one thread runs the loader; if the loader
     * throws, nothing is cached and the next read retries.
     */
    val themeList: List<ThemeModel> by lazy {
        getThemeList(assetManager)
    }

    val popularThemes: List<ThemeModel> by lazy {
        getPopularThemes(assetManager)
    }

    val wallpaperList: List<WallpaperModel> by lazy {
        getWallpaperList()
    }

    val popularWallpaperList: List<WallpaperModel> by lazy {
        getPopularWallpaperList()
    }

    val mainTheme: ThemeModel by lazy {
        getTheme(assetManager)
    }

    val stickerPackList: List<StickerPackView> by lazy {
        getStickerPackList(assetManager)
    }

    /**
     * Depends on appContext, so provide must have run.
     */
    fun initAdsSdk() {
        MobileAds.initialize(appContext)
    }
}
