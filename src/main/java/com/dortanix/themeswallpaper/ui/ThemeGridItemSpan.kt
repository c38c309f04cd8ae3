/*
 * Gives the grid its span rule, which sets each tile's width from its packageName alone.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.dortanix.themeswallpaper.data.ThemeModel

// Ad tiles take three columns, theme tiles one.
internal object ThemeGridItemSpan : (LazyGridItemSpanScope, ThemeModel) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        tile: ThemeModel,
    ): GridItemSpan = GridItemSpan(if (tile.packageName == "admob") 3 else 1)
}
