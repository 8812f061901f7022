/*
 * Shared helpers for views, counts and requests. ContentRepository keeps id-keyed like and unlike
 * maps. toLiveData turns a Retrofit Call into a LiveData of Resource that reads LOADING at once
 * and later SUCCESS or ERROR.
 */
package app.core.main.data.common

import android.app.Activity
import android.content.Context
import android.util.LongSparseArray
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.*
import java.util.Locale

import app.core.main.data.state.LoadState
import app.core.main.data.state.Resource
import app.shared.base.common.util.hide

import retrofit2.*

class ContentRepository {
    val likedIds = LongSparseArray<Boolean>()
    val unlikedIds = LongSparseArray<Boolean>()
}

/**
 * Null gives "0", 999 stays "999", 1234 gives "1.2K" and 1234567 gives "1.2M"; Locale.US keeps the
 * dot as the decimal separator.
 */
fun Long?.formatCount() = when {
    this == null -> "0"
    this < 1000 -> toString()
    this < 1_000_000 -> "%.1fK".format(Locale.US, this / 1e3)
    else -> "%.1fM".format(Locale.US, this / 1e6)
}

fun View.gone() = hide()

private val View.keyboard get() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

fun View.showKeyboard() {
    requestFocus()
    // Showing is posted, so it runs on a later pass of the message queue, after the focus request.
    post { keyboard.showSoftInput(this, 0) }
}

fun View.hideKeyboard() = keyboard.hideSoftInputFromWindow(windowToken, 0)

fun String.nullIfBlank() = takeIf { it.isNotBlank() }

fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, onChanged: (T) -> Unit) =
    observe(owner, Observer { if (it != null) onChanged(it) })

fun Activity.setupWindow() = window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

/**
 * value is set directly, so the call must come from the main thread, while the callbacks use
 * postValue. Passing an existing LiveData lets a repeated request reach the observers it already
 * has.
 */
fun <T> Call<T>.toLiveData(into: MutableLiveData<Resource<T>> = MutableLiveData()): LiveData<Resource<T>> {
    into.value = Resource(LoadState.LOADING)
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) = into.postValue(
            if (response.isSuccessful) Resource(LoadState.SUCCESS, response.body())
            else Resource(LoadState.ERROR, message = response.errorBody()?.string())
        )

        override fun onFailure(call: Call<T>, t: Throwable) = into.postValue(Resource(LoadState.ERROR, message = t.message))
    })
    return into
}
