/*
 * A request's stage plus optional data or error message; status aliases state.
 */
package app.core.main.data.state

enum class LoadState { LOADING, SUCCESS, ERROR }

data class Resource<T>(val state: LoadState, val data: T? = null, val message: String? = null) {
    val status get() = state
}
