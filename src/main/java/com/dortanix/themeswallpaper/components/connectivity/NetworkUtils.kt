/*
 * Gives Compose code the connection state, either read once or as a State that follows a flow.
 */
package com.dortanix.themeswallpaper.components.connectivity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun currentConnectionState(): ConnectionState {
    val context = LocalContext.current
    val connectivityManager = getConnectivityManager(context)
    // Unkeyed remember reads the state only on first composition, so later changes never show.
    return remember { connectivityManager.getCurrentConnectivityState() }
}

@Composable
fun connectivityState() : State<ConnectionState> {
    val context = LocalContext.current
    val cm = getConnectivityManager(context)
    // Collection runs until this call leaves composition, and each emitted state replaces value.
    return produceState(initialValue = cm.getCurrentConnectivityState()) {
        cm.observeConnectivityAsFlow().collect{ state ->
            value = state
        }
    }
}
