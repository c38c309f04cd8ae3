/*
 * Example: a Compose LocalContext wrapped around MainActivity unwraps, in one or more steps, to
 * that activity. An application context unwraps to null.
 */
package com.dortanix.themeswallpaper.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object LibraryUtils {
    /**
     * Unwraps the context to the activity it belongs to, or null if there is none.
     */
    fun getActivity(context: Context): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> getActivity(context.baseContext)
        else -> null
    }
}
