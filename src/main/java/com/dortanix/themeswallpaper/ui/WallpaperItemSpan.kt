/*
 * Adapts an item-based span function to the index-based form that lazy grids call, by looking up
 * the item at that index. The index must be inside items.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class WallpaperItemSpan(
	private val span: (LazyGridItemSpanScope, Any) -> GridItemSpan,
	private val items: List<Any>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
	override fun invoke(itemSpanScope: LazyGridItemSpanScope, index: Int): GridItemSpan =
		span.invoke(itemSpanScope, items[index])
}
