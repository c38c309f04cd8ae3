/*
 * Converts a span function that takes a theme, such as ThemeGridItemSpan, into the index-based
 * signature the grid calls by fetching the theme at each index.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.dortanix.themeswallpaper.data.ThemeModel

private class ThemeGridSpanSelector(
    private val span: (LazyGridItemSpanScope, ThemeModel) -> GridItemSpan,
    private val items: List<ThemeModel>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The scope is passed through unchanged. items must be the list the grid indexes, or spans
     * will be computed from the wrong tiles.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
