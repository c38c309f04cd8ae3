/*
 * Shows a wallpaper's small thumbnail, cropped to fill its parent and clipped to the theme's large
 * shape.
 */
package com.dortanix.themeswallpaper.ui

import androidx.compose.foundation.Image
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

@Composable
internal fun PopularWallpapersContentThumbnail(wallpaper: WallpaperModel) {
    // The drawable name is built from the wallpaper's image field, so image "x" resolves
    // "small_thumbnail_x" in the app package, and getResourceId supplies the id that
    // painterResource loads.
    Image(
        painter = painterResource(id = getResourceId(
            resources = Graph.resources,
            name = "small_thumbnail_${wallpaper.image}",
            defType = "drawable",
            packageName = Graph.packageName
        )),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .clip(MaterialTheme.shapes.large)
            .fillMaxSize()
    )
}
