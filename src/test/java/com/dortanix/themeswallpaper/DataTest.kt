/*
 * Checks, without starting an activity, the theme, wallpaper and sticker lists Graph builds from
 * the bundled assets, and that every thumbnail the grids look up exists as a drawable. It uses the
 * Robolectric runner directly instead of extending AppTest.
 */
package com.dortanix.themeswallpaper

import com.dortanix.themeswallpaper.data.ThemeModel
import com.dortanix.themeswallpaper.data.WallpaperModel
import com.dortanix.themeswallpaper.utils.getAssetJsonData
import com.dortanix.themeswallpaper.utils.getResourceId
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataTest {
    @Test
    fun graphBuildsItsListsFromTheShippedAssets() {
        assertEquals(7, Graph.themeList.size)
        // Index 3 of the themes is the admob entry, with the same text in both fields; TabsTest
        // checks the grid layout of that same position.
        assertEquals(ThemeModel("admob", "admob"), Graph.themeList[3])
        assertEquals(ThemeModel("com.dortanix.themes.lagoon", "lagoon"), Graph.popularThemes[0])
        assertEquals(
            JSONObject(getAssetJsonData(Graph.assetManager, "theme.json")).getString("packageName"),
            Graph.mainTheme.packageName
        )
        assertEquals(WallpaperModel("admob"), Graph.wallpaperList[3])
        // Only the first three entries must match; the popular list may differ after them.
        assertEquals(Graph.wallpaperList.take(3), Graph.popularWallpaperList.take(3))
        val cats = Graph.stickerPackList.first()
        assertEquals(listOf("cats", "tray_cats.png", "cats_1.webp"), listOf(cats.identifier, cats.trayImageFile, cats.stickers[0].imageFile))

        // Every thumbnail the grids look up by name is shipped.
        val names = (Graph.themeList + Graph.popularThemes).map { it.background } + Graph.wallpaperList.map { it.image }
        // admob entries have no thumbnail, so they are skipped; a resource id of 0 is taken to
        // mean that the drawable is missing.
        names.filter { it != "admob" }.forEach {
            assertNotEquals(it, 0, getResourceId(Graph.resources, "small_thumbnail_$it", "drawable", Graph.packageName))
        }
    }
}
