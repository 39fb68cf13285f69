package loadingstate

/** Whether a screen waits for a call. */
sealed class LoadingState {
    object Idle : LoadingState()
    object Loading : LoadingState()
}
