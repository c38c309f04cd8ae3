/*
 * Draws the content of a dialog that offers to download an app, with a layered Box holding a
 * loading spinner, a full-size background image, a round close button in the top-right corner and
 * a translucent panel along the bottom. Whether viewModel.themeToDownload is null decides both
 * which background image is shown and which label and button text the panel uses. Both panel
 * buttons call viewModel.downloadApp(), and the close button calls the caller's onClose. The panel
 * ends with a fixed-height banner ad slot.
 */
package com.dortanix.themeswallpaper.ui

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.dortanix.themeswallpaper.MainViewModel
import com.dortanix.themeswallpaper.R
import com.dortanix.themeswallpaper.components.admob.banner.BannerAds
import com.dortanix.themeswallpaper.utils.ConstantsMeth
import com.google.android.gms.ads.AdSize

/**
 * Showing and hiding the dialog is left to the caller: this composable only reports the close tap
 * through onClose and never dismisses itself.
 */
@Composable
fun DownloadAppDialogContent(
    viewModel: MainViewModel,
    onClose: () -> Unit
) {
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.Center
    ) {
        // The spinner is the first child, so everything after it draws on top. It stays visible
        // only until the image above it covers the area, such as while the remote promo image is
        // still loading.
        CircularProgressIndicator(modifier =  Modifier.align(alignment = Alignment.Center))
        // A null theme falls back to a bundled drawable. Otherwise the promo image for the chosen
        // theme is fetched from storage.
        if (viewModel.themeToDownload == null) {
            Image(
                painter = painterResource(id = R.drawable.switch_screen),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            // Promo image of the selected theme, loaded from remote storage
            val imageUrl = ConstantsMeth.storageUrl + "sms_themes%2Fpromo_" + viewModel.themeToDownload?.background + ".webp?alt=media"
            // The %2F in the path is an encoded slash, so the folder and file name travel as one
            // path segment of the storage URL.
            val asyncPainter =
                rememberAsyncImagePainter(ImageRequest.Builder(LocalContext.current).data(data = imageUrl).apply {
                    // Crossfade fades the loaded image in over the spinner instead of swapping it
                    // in abruptly.
                    crossfade(true)
                }.build())

            Image(
                painter = asyncPainter,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }

        // The 60dp corner box gives the 32dp button an even margin. Centering the button inside it
        // leaves (60 - 32) / 2 = 14dp on each side, so the TopStart content alignment is
        // overridden by the button's own Center alignment.
        Box(
            modifier = Modifier
                .size(60.dp)
                .align(alignment = Alignment.TopEnd),
            contentAlignment = Alignment.TopStart
        ) {
            // The 1dp content padding replaces the button's default padding, which would leave no
            // room for the "X" inside a 32dp circle.
            Button(
                onClick = { onClose() },
                modifier = Modifier
                    .size(32.dp)
                    .align(alignment = Alignment.Center),
                shape = CircleShape,
                contentPadding = PaddingValues(1.dp),
                content = {
                    Text(text = "X",
                        color = Color.White
                    )
                }
            )
        }

        // parseColor reads "#CE070F33" as AARRGGBB, so 0xCE = 206 sets the alpha to about 206/255
        // ≈ 81%. The panel is declared last, so it draws over the lower part of the image.
        Column(
            modifier = Modifier
               .background(color = Color(color = AndroidColor.parseColor("#CE070F33")))
                .align(alignment = Alignment.BottomCenter)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painter = painterResource(id = R.drawable.google_logo_mini),
                contentDescription = null,
                modifier = Modifier
                    .width(128.dp)
                    .height(64.dp)
                    .padding(8.dp)
                    .align(alignment = Alignment.Start),
                contentScale = ContentScale.Fit
            )
            // With no theme, the label sits above the button. With a theme, the button comes first
            // and the label follows in a smaller 12sp font.
            if (viewModel.themeToDownload == null) {
                Text(
                    text = stringResource(id = R.string.install_sms_label),
                    modifier = Modifier
                        .padding(bottom = 16.dp)
                        .align(alignment = Alignment.CenterHorizontally),
                    color = Color.White,
                    fontSize = 14.sp
                )
                Button(
                    onClick = { viewModel.downloadApp() },
                    modifier = Modifier
                        .padding(bottom = 18.dp)
                        .align(alignment = Alignment.CenterHorizontally),
                    colors = ButtonDefaults.textButtonColors(
                        containerColor = Color(color = AndroidColor.parseColor("#29B62F")),
                        contentColor = Color.White
                    )
                ) {
                    Text(text = stringResource(id = R.string.install_sms_label_button))
                }
            } else {
                // This button does the same as the one in the null branch. Only its text resource
                // differs.
                Button(
                    onClick = { viewModel.downloadApp() },
                    modifier = Modifier
                        .padding(bottom = 18.dp)
                        .align(alignment = Alignment.CenterHorizontally),
                    colors = ButtonDefaults.textButtonColors(
                        containerColor = Color(color = AndroidColor.parseColor("#29B62F")),
                        contentColor = Color.White
                    )
                ) {
                    Text(text = stringResource(id = R.string.download_playstore_label_button))
                }

                Text(
                    text = stringResource(id = R.string.download_playstore_label),
                    modifier = Modifier
                        .padding(bottom = 18.dp)
                        .align(alignment = Alignment.CenterHorizontally),
                    color = Color.White,
                    fontSize = 12.sp
                )
            }

            // The box has a fixed 64dp height, so the panel keeps the same height whether or not
            // an ad has loaded. This also leaves room for a standard 50dp BANNER ad aligned to its
            // bottom.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp),
                contentAlignment = Alignment.TopStart) {
                BannerAds(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(alignment = Alignment.BottomCenter),
                    idPro = stringResource(id = R.string.banner_ad_theme_high),
                    idNone = stringResource(id = R.string.banner_low),
                    idBase = stringResource(id = R.string.banner_ad_theme),
                    adSize = AdSize.BANNER
                )
            }
        }
    }
}
