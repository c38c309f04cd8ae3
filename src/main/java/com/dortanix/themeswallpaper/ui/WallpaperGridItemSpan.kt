package com.dortanix.themeswallpaper.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.dortanix.themeswallpaper.data.WallpaperModel

// Native ad tiles span the full row, wallpapers take a single cell.
object WallpaperGridItemSpan : Function2<LazyGridItemSpanScope, WallpaperModel, GridItemSpan> {
    /**
     * Full row only while the grid has three columns; change this with the column count.
     */
    override fun invoke(scope: LazyGridItemSpanScope, tile: WallpaperModel) = GridItemSpan(
        if (tile.image == "admob") {
            3
        } else {
            1
        }
    )
}
