/*
 * Each call starts its own coroutine on Graph.ioDispatcher and returns that coroutine's Job.
 */
package com.dortanix.themeswallpaper.utils.extensions

import com.dortanix.themeswallpaper.Graph
import java.io.File
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Downloads url into file off the main thread; a failed download leaves no file.
 */
fun saveImage(url: String, file: File) = CoroutineScope(Graph.ioDispatcher).launch {
    try {
        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
    } catch (e: Exception) {
        // Any exception, including one thrown partway through writing, ends with the file deleted.
        file.delete()
    }
}
