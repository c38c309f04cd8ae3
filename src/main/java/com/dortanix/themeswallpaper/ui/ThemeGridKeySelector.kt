/*
 * Adapts a key function that takes a theme into the index-based form, by reading the theme at each
 * index from the captured list.
 */
package com.dortanix.themeswallpaper.ui

import com.dortanix.themeswallpaper.data.ThemeModel

private class ThemeGridKeySelector(
    private val key: (ThemeModel) -> Any,
    private val items: List<ThemeModel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
