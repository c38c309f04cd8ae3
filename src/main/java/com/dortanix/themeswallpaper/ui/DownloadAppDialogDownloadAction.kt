/*
 * Exposes the view model's downloadApp call as a () -> Unit object, so it can be passed where a
 * plain callback is taken.
 */
package com.dortanix.themeswallpaper.ui

import com.dortanix.themeswallpaper.MainViewModel

private class DownloadAppDialogDownloadAction(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.downloadApp()
    }
}
