/*
 * Composes remote image URLs from a base address that can be changed at run time.
 */
package com.dortanix.themeswallpaper.utils

object ConstantsMeth {
    /**
     * Base address of the remote image storage. A run points it elsewhere with -Dstorage.url, such
     * as the storage stand-in in stubs/storage on 127.0.0.1.
     */
    var storageUrl: String = System.getProperty("storage.url")
        ?: "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/"

    /**
     * Example: fileName tray.png gives storageUrl followed by stickers%2Ftray.png?alt=media, with
     * the slash encoded as %2F.
     */
    fun getImageUrl(fileName: String): String = storageUrl + "stickers%2F" + fileName + "?alt=media"
}
