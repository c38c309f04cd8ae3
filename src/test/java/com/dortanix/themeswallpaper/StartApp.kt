/*
 * Native graphics mode lets the decor view really draw, so the PNG shows the rendered screen and
 * not a blank one.
 */
package com.dortanix.themeswallpaper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test: the README's start command runs it alone (mvn test -Dtest=StartApp). It starts
 * MainActivity under Robolectric through the manifest's application, prints the texts on screen and
 * writes the screen to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        val activity = AppDriver.start()
        // Collects TextView texts depth first, in child order; any other kind of leaf view
        // contributes nothing.
        fun viewTexts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { viewTexts(v.getChildAt(it)) }
            else -> emptyList()
        }
        val decor = activity.window.decorView
        (viewTexts(decor) + AppDriver.texts(activity)).forEach { println("screen: $it") }
        // createBitmap throws when the width or height is 0, so the decor view must already be
        // laid out when AppDriver.start returns.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The path is relative, so the file lands under target in the directory the tests run
        // from.
        val file = File("target/screen.png")
        // PNG is lossless, so the quality value of 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
