/*
 * Shows a full-screen preview of the wallpaper held in MainViewModel, with a round close button at
 * the top end and a translucent bar at the bottom holding the apply button and a banner ad.
 * Children of the outer Box stack in the order they are declared, so the loading spinner lies
 * under the image, and the close button and bottom bar lie over it. Closing only calls onClose.
 * Applying uses the click handler built by WallpaperApplyAction from the same view model.
 */
package com.dortanix.themeswallpaper.ui

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.dortanix.themeswallpaper.MainViewModel
import com.dortanix.themeswallpaper.R
import com.dortanix.themeswallpaper.components.admob.banner.BannerAds
import com.dortanix.themeswallpaper.utils.ConstantsMeth
import com.google.android.gms.ads.AdSize

@Composable
fun WallpaperDialogContent(viewModel: MainViewModel, onClose: () -> Unit) {


    Box(contentAlignment = Alignment.Center) {

        // This is declared first, so it sits under the image and shows while the painter has
        // nothing loaded yet.
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.Center)
        )

        // If wallpaperToApply is null, the string template writes "null" into the file name. For
        // an image value "abc", the path ends in root_wallpaper%2Fpreview_abc.webp?alt=media,
        // where %2F is an encoded slash inside one object name.
        val url =
            "${ConstantsMeth.storageUrl}root_wallpaper%2Fpreview_${viewModel.wallpaperToApply?.image}.webp?alt=media"
        val context = LocalContext.current
        // Coil loads the URL in the background and redraws when the image arrives, and crossfade
        // fades it in over the spinner.
        val painter = rememberAsyncImagePainter(ImageRequest.Builder(context).apply {
            data(url)
            crossfade(true)
        }.build())

        // Crop scales the preview to cover the whole box and cuts off any overflow, so once it has
        // loaded the spinner beneath is fully hidden.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // close button in the top end corner
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .size(60.dp)
                .align(Alignment.TopEnd)
        ) {
            // A 32dp circle centred in the 60dp corner box leaves a margin from the screen edges.
            // The 1dp content padding replaces the default button padding so the close icon fits
            // inside the small circle.
            Button(
                onClick = { onClose() },
                contentPadding = PaddingValues(1.dp),
                shape = CircleShape,
                modifier = Modifier
                    .size(32.dp)
                    .align(Alignment.Center)
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_round_close_24),
                    contentDescription = null,
                )
            }
        }




        // bottom area
        Column(
            modifier = Modifier
                .background(color = Color(AndroidColor.parseColor("#99070F33")))
                .align(Alignment.BottomCenter)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {


            // parseColor reads hex colour strings, and the result is wrapped into a Compose Color
            // for the button's container.
            val colorsButton = ButtonDefaults.textButtonColors(
                containerColor = Color(AndroidColor.parseColor("#2196F3")),
                contentColor = Color.White
            )


            // WallpaperApplyAction(viewModel) runs while composing, and the handler it returns
            // becomes onClick, so it is rebuilt on each recomposition.
            Button(
                onClick = WallpaperApplyAction(viewModel),
                modifier = Modifier
                    .padding(top = 24.dp, bottom = 16.dp)
                    .align(Alignment.CenterHorizontally),
                colors = colorsButton
            ) {
                Text(text = stringResource(id = R.string.apply_wallpaper))
            }


            // banner ad ---------------------------------------------------------------
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The ad gets three unit ids from string resources and the standard banner size.
                // It is aligned to the bottom of a fixed 64dp box, so the bar keeps its height
                // before an ad loads.
                BannerAds(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter),
                    idPro = stringResource(id = R.string.banner_ad_theme_high),
                    idNone = stringResource(id = R.string.banner_low),
                    idBase = stringResource(id = R.string.banner_ad_theme),
                    adSize = AdSize.BANNER
                )
            }

        }


    }
}
