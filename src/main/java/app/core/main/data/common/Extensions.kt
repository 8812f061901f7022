package app.core.main.data.common

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.Locale

import app.core.main.data.state.LoadState
import app.core.main.data.state.Resource
import app.shared.base.common.util.hide

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun Long?.formatCount(): String = when {
    this == null -> "0"
    this < 1000 -> toString()
    this < 1_000_000 -> String.format(Locale.US, "%.1fK", this / 1e3)
    else -> String.format(Locale.US, "%.1fM", this / 1e6)
}

fun View.gone() = hide()

private val View.inputMethods get() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

fun View.showKeyboard() {
    requestFocus()
    post { inputMethods.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT) }
}

fun View.hideKeyboard() {
    inputMethods.hideSoftInputFromWindow(windowToken, 0)
}

fun String.nullIfBlank() = takeIf { it.isNotBlank() }

fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, onChanged: (T) -> Unit) =
    observe(owner, Observer { if (it != null) onChanged(it) })

fun Activity.setupWindow() = window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

/** LOADING at once, then SUCCESS with the body or ERROR with the server's message, posted from OkHttp's thread. */
fun <T> Call<T>.toLiveData(into: MutableLiveData<Resource<T>> = MutableLiveData()): LiveData<Resource<T>> {
    into.value = Resource(LoadState.LOADING)
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) = into.postValue(
            if (response.isSuccessful) Resource(LoadState.SUCCESS, response.body())
            else Resource(LoadState.ERROR, message = response.errorBody()?.string() ?: response.message())
        )

        override fun onFailure(call: Call<T>, t: Throwable) = into.postValue(Resource(LoadState.ERROR, message = t.message))
    })
    return into
}
