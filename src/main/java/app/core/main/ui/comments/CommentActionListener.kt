package app.core.main.ui.comments

import com.evveno.android.model.ContentComment

interface CommentActionListener {

    fun onCommentAction(comment: ContentComment, actionId: Int, position: Int)
}
