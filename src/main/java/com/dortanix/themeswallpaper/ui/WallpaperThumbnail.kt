/*
 * Draws a wallpaper's small thumbnail from a drawable named "small_thumbnail_" followed by the
 * wallpaper's image. The image is cropped to fill the space and clipped to the theme's large
 * shape.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.dortanix.themeswallpaper.Graph
import com.dortanix.themeswallpaper.data.WallpaperModel
import com.dortanix.themeswallpaper.utils.getResourceId

class WallpaperThumbnail(
	private val wallpaper: WallpaperModel
) {
	@Composable
	operator fun invoke(columnScope: ColumnScope) {
		// The name is resolved at runtime, so each image value relies on a drawable of that name
		// existing.
		val resourceId = getResourceId(
			Graph.resources,
			"small_thumbnail_" + wallpaper.image,
			"drawable",
			Graph.packageName
		)
		Image(
			painter = painterResource(id = resourceId),
			contentDescription = null,
			modifier = Modifier.clip(MaterialTheme.shapes.large).fillMaxSize(),
			contentScale = ContentScale.Crop
		)
	}
}
