package androidx.compose.foundation.gestures

import androidx.compose.ui.unit.Density

/**
 * Scope that lets a press gesture wait for the pointer to be released.
 */
interface PressGestureScope : Density {
    /**
     * Suspends until the pointer that started the press is released.
     */
    suspend fun awaitRelease()

    /**
     * Returns true when the pointer is released and false when the gesture is canceled.
     */
    suspend fun tryAwaitRelease(): Boolean
}
