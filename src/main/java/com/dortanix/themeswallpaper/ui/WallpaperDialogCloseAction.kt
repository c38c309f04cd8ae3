/*
 * Function object that forwards each invocation to the close callback it was built with.
 */
package com.dortanix.themeswallpaper.ui

internal class WallpaperDialogCloseAction(
    private val onClose: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onClose()
    }
}
