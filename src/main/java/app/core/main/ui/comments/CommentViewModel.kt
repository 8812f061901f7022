/*
 * Holds the navigation arguments for the replies screen and its ViewModel. The ViewModel posts
 * replies, loads the profile once and funnels every page of replies into loadState. Each page
 * request gets its own LiveData as a source of loadState, except offset 0, which always reuses
 * firstPage.
 */
package app.core.main.ui.comments

import android.os.Bundle
import androidx.lifecycle.*
import androidx.navigation.NavArgs

import com.evveno.android.data.api.Api
import com.evveno.android.model.Content
import com.evveno.android.model.ContentComment

import app.core.main.data.common.toLiveData
import app.core.main.data.state.Resource
import app.core.main.util.ContentUpdateResult

data class SubCommentsArgs(val comment: ContentComment, val content: Content?, val focusInput: Boolean) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SubCommentsArgs(
            bundle.getSerializable("comment") as ContentComment,
            bundle.getSerializable("content") as Content?,
            bundle.getBoolean("focusInput")
        )
    }
}

class CommentViewModel(handle: SavedStateHandle) : ViewModel() {

    /**
     * Throws if the saved state has no "comment" argument.
     */
    private val commentId = handle.get<ContentComment>("comment")!!.id

    val replyTo = MutableLiveData<ContentComment>()
    val postText = MutableLiveData<ContentUpdateResult>()
    /**
     * Every new postText value starts a new postReply to replyTo's comment, so replyTo must be set
     * first.
     */
    val postResult = Transformations.switchMap(postText) { Api.service.postReply(replyTo.value!!.id, it).toLiveData() }
    val profile = Api.service.profile().toLiveData()

    val loadState = MediatorLiveData<Resource<List<ContentComment>>>()
    /**
     * One shared observer instance, so adding firstPage again as a source is accepted instead of
     * throwing.
     */
    private val followLoad = Observer<Resource<List<ContentComment>>> { loadState.value = it }
    private val firstPage = MutableLiveData<Resource<List<ContentComment>>>()

    /** The first page always comes in one LiveData, which reload() updates too. */
    fun loadSubComments(commentId: Long, offset: Int, limit: Int) = Api.service.subComments(commentId, offset, limit)
        .toLiveData(if (offset == 0) firstPage else MutableLiveData())
        .also { loadState.addSource(it, followLoad) }

    /**
     * Restarts at offset 0 with a page of 25.
     */
    fun reload() = loadSubComments(commentId, 0, 25)
}
