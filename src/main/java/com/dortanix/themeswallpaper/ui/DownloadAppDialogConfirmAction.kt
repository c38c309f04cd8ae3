/*
 * Adapts the view model into a no-argument function that calls its downloadApp method each time it
 * is invoked.
 */
package com.dortanix.themeswallpaper.ui

import com.dortanix.themeswallpaper.MainViewModel

private class DownloadAppDialogConfirmAction(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.downloadApp()
    }
}
