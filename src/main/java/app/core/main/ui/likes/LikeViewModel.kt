/*
 * Only holds the Resource of a like request; nothing here starts one.
 */
package app.core.main.ui.likes

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.core.main.data.state.Resource

class LikeViewModel : ViewModel() {
    val likeState = MutableLiveData<Resource<Unit>>()
}
