/*
 * Reports network connectivity as two states, both as a one-off reading and as a Flow, and draws
 * an offline bar from a boolean. The flow first sends the current reading, then one value per
 * default-network callback. It unregisters the callback when its collector stops.
 */
package com.dortanix.themeswallpaper.components.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

sealed class ConnectionState {
    object Available : ConnectionState()
    object Unavailable : ConnectionState()
}

fun getConnectivityManager(context: Context) =
    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

/**
 * Reads the deprecated activeNetworkInfo. A missing network counts as Unavailable.
 */
@Suppress("DEPRECATION")
fun ConnectivityManager.getCurrentConnectivityState(): ConnectionState =
    if (activeNetworkInfo?.isConnected == true) ConnectionState.Available else ConnectionState.Unavailable

/**
 * The current state, then each change of the default network.
 */
fun ConnectivityManager.observeConnectivityAsFlow(): Flow<ConnectionState> = callbackFlow {
    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // trySend never suspends. When the flow's buffer is full, the value is dropped rather
            // than blocking the system callback.
            trySend(ConnectionState.Available)
        }

        override fun onLost(network: Network) {
            trySend(ConnectionState.Unavailable)
        }
    }
    registerDefaultNetworkCallback(callback)
    trySend(getCurrentConnectivityState())
    // Keeps the flow open until collection is cancelled and then unregisters, so each collector
    // owns exactly one callback registration.
    awaitClose { unregisterNetworkCallback(callback) }
}

/**
 * A bar saying that the device is offline; nothing while it is connected.
 */
@Composable
fun ConnectivityStatus(isConnected: Boolean) {
    if (!isConnected) {
        Text(
            text = "No internet connection",
            color = Color.White,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFD32F2F))
                .padding(8.dp)
        )
    }
}
