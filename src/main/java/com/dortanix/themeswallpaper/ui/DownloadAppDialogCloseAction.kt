/*
 * Wraps a close callback as a function object that forwards every call to it unchanged.
 */
package com.dortanix.themeswallpaper.ui

private class DownloadAppDialogCloseAction(private val onClose: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClose()
    }
}
