package at.billa.shopping.common

/** What a screen shows while it waits for its data: loading, or the error it ended with. */
sealed class UiState {
    object Loading : UiState()
    data class Error(val error: Throwable) : UiState()
}
