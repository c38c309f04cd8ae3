package com.dortanix.themeswallpaper.ui

internal class PopularWallpapersContentContentType(
    val items: List<*>
) : (Int) ->  Any? {
    override fun invoke(index: Int): Any? {
        // Items have no content type; the lookup only checks the index.
        items[index]
        // Always null, so every item shares the default content type.
        return null
    }
}
