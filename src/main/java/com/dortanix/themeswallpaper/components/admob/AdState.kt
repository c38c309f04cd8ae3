package com.dortanix.themeswallpaper.components.admob

/**
 * State of one ad request. The first four fields are also used by position.
 */
data class AdState(
    val isLoading: Boolean = false,
    val isSuccess: Boolean = false,
    val error: String? = null,
    val adDisplayed: Boolean = false,
    val isError: Boolean = false,
    val isDismissed: Boolean = false
)
