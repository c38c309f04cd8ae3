package com.dortanix.themeswallpaper.ui

/**
 * Click handler of ApplyThemeContainer that does nothing.
 */
internal object ApplyThemeContainerEmptyAction : () -> Unit {
    /**
     * Being an object, every use shares this one instance.
     */
    override fun invoke() {
        // Intentionally does nothing.
    }
}
