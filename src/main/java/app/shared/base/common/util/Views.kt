package app.shared.base.common.util

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun <T> LiveData<T>.observe(owner: LifecycleOwner, onChanged: (T) -> Unit) = observe(owner, Observer { onChanged(it) })

/** Each run of line breaks and other control characters becomes a single space. */
fun String.sanitize() = replace(Regex("\\p{Cntrl}+"), " ")
