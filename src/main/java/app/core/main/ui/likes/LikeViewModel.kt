package app.core.main.ui.likes

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.core.main.data.state.Resource

/** Activity-wide: the screens that send likes (outside this code) report here how the last one went. */
class LikeViewModel : ViewModel() {

    val likeState = MutableLiveData<Resource<Unit>>()
}
