package com.dortanix.themeswallpaper.ui

/**
 * Click handler of PopularThemesContent that does nothing.
 */
internal object PopularThemesContentEmptyAction : () -> Unit {
    /**
     * Calling this changes no state.
     */
    override fun invoke() {
        // Intentionally does nothing.
    }
}
