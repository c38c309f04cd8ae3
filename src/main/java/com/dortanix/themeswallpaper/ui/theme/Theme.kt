/*
 * Defines the app's fixed colours and one shared dimension, and wraps content in a Material 3
 * theme built from them.
 */
package com.dortanix.themeswallpaper.ui.theme

import androidx.compose.foundation.LocalIndication
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val BACKGROUND = Color(0xFF070F33)
val White = Color(0xFFFFFFFF)
val Green = Color(0xFF29B62F)
val CharcoalBlue = Color(0xFF36454F)

class Dimens(val themeCardCornerRadius: Dp)

object AppTheme {
    val dimens = Dimens(themeCardCornerRadius = 12.dp)
}

/**
 * Material 3 in the dark app colours. The indication of plain clickables stays foundation's own: the
 * ripple this Material 3 provides is of an older kind that this Compose's clickable refuses.
 */
@Composable
fun ThemesWallpaperTheme(content: @Composable () -> Unit) {
    // Read outside MaterialTheme so it captures the indication in force before Material 3 installs
    // its own, then restores that indication for content.
    val indication = LocalIndication.current
    // Only background and onBackground are overridden. Every other colour role keeps the light
    // scheme's defaults.
    MaterialTheme(colorScheme = lightColorScheme(background = BACKGROUND, onBackground = White)) {
        CompositionLocalProvider(LocalIndication provides indication, content = content)
    }
}
