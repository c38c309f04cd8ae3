/*
 * Applies the first wallpaper against the served storage and checks what ends up in the app's
 * pictures folder. applyFirstWallpaper changes ConstantsMeth.storageUrl only after the preview
 * request has been seen, so the preview still loads normally and only the later full-size request
 * uses the new base. Both the successful case and the failing case must end the loading and close
 * the wallpaper view.
 */
package com.dortanix.themeswallpaper

import android.os.Environment
import com.dortanix.themeswallpaper.utils.ConstantsMeth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WallpaperTest : AppTest() {
    /**
     * Opens the first wallpaper of the Wallpapers tab, applies it with the full-size image asked of
     * fullSizeBase(storage address), waits for the loading to end and lists the pictures folder.
     */
    private fun applyFirstWallpaper(fullSizeBase: (String) -> String): List<String> {
        AppDriver.serveStorage()
        val activity = AppDriver.home()
        AppDriver.click(activity, "Wallpapers")
        AppDriver.clickCard(activity, 0)
        assertTrue(AppDriver.waitFor { "/root_wallpaper/preview_peaks.webp" in AppDriver.requests })
        // Only requests made after this line use the new base, so the preview request above is not
        // affected.
        ConstantsMeth.storageUrl = fullSizeBase(ConstantsMeth.storageUrl)
        AppDriver.click(activity, "Apply wallpaper")
        val showLoading = AppDriver.viewModel(activity).showLoading
        // The same showLoading state is polled until it is false, whether the download succeeded
        // or failed.
        assertTrue(AppDriver.waitFor { !showLoading.value })
        assertFalse(AppDriver.viewModel(activity).showWallpaper.value)
        return activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.list()!!.toList()
    }

    @Test
    fun applySavesTheFullSizeImageInThePicturesFolder() {
        val saved = applyFirstWallpaper { it }
        assertEquals(1, saved.size)
        // For example, wallpaper_42.webp matches; the name itself is passed as the assertion
        // message.
        assertTrue(saved[0], saved[0].matches(Regex("wallpaper_\\d+\\.webp")))
        assertTrue("/root_wallpaper/2k_peaks.webp" in AppDriver.requests)
    }

    @Test
    fun aMissingImageEndsTheLoadingWithNoFile() {
        // With missing/ appended to the base, the full-size download fails, and no file may be
        // left behind.
        assertEquals(emptyList<String>(), applyFirstWallpaper { it + "missing/" })
    }
}
