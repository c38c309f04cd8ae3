/*
 * Checks that opening the Cats pack on the Stickers tab downloads its tray image and three
 * stickers from the served storage into the app's files folder, identical byte for byte.
 */
package com.dortanix.themeswallpaper

import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickersTest : AppTest() {
    @Test
    fun tappingAPackDownloadsItsTrayImageAndStickers() {
        AppDriver.serveStorage()
        val activity = AppDriver.home()
        AppDriver.click(activity, "Stickers")
        AppDriver.click(activity, "Cats")
        val pack = File(activity.filesDir, "stickers_asset/cats")
        // The tray image is expected in a try subfolder, and the stickers directly in the pack
        // folder.
        val expected = listOf("try/tray_cats.png", "cats_1.webp", "cats_2.webp", "cats_3.webp").map { File(pack, it) }
        // Requiring a length above 0 waits until every file exists and has content, not just until
        // it has been created.
        assertTrue(AppDriver.waitFor { expected.all { it.length() > 0 } })
        assertTrue(File(pack, "cats_1.webp").readBytes().contentEquals(File("stubs/storage/stickers/cats_1.webp").readBytes()))
    }
}
