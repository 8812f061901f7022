package app.shared.base.common.util

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun View.hide() = setVisibility(View.GONE)

fun View.show() = setVisibility(View.VISIBLE)

fun <T> LiveData<T>.observe(owner: LifecycleOwner, onChanged: (T) -> Unit) = observe(owner, Observer { onChanged(it) })

/** Each run of control characters, line breaks too, becomes one space. */
fun String.sanitize() = replace(Regex("\\p{Cntrl}+"), " ")
