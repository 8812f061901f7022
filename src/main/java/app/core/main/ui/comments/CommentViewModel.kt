package app.core.main.ui.comments

import androidx.lifecycle.*

import com.evveno.android.data.api.Api
import com.evveno.android.model.ContentComment

import app.core.main.data.common.toLiveData
import app.core.main.data.state.Resource
import app.core.main.util.ContentUpdateResult

/** The replies of the comment in the screen's arguments. */
class CommentViewModel(handle: SavedStateHandle) : ViewModel() {

    private val commentId = handle.get<ContentComment>("comment")!!.id

    val replyTo = MutableLiveData<ContentComment>()
    val postText = MutableLiveData<ContentUpdateResult>()
    val postResult = Transformations.switchMap(postText) { Api.service.postReply(replyTo.value!!.id, it).toLiveData() }
    val profile = Api.service.profile().toLiveData()

    /** Follows every page load. */
    val loadState = MediatorLiveData<Resource<List<ContentComment>>>()
    private val followLoad = Observer<Resource<List<ContentComment>>> { loadState.value = it }
    private val firstPage = MutableLiveData<Resource<List<ContentComment>>>()

    /** The first page always comes in the same LiveData, so that reload() updates who shows it. */
    fun loadSubComments(commentId: Long, offset: Int, limit: Int) = Api.service.subComments(commentId, offset, limit)
        .toLiveData(if (offset == 0) firstPage else MutableLiveData())
        .also { loadState.addSource(it, followLoad) }

    fun reload() {
        loadSubComments(commentId, 0, 25)
    }
}
