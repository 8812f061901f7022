/*
 * Binds a flat list of comments to rows. submit replaces the whole list and redraws it. Each row
 * forwards avatar taps, row taps and long-press menu choices to the callbacks given at
 * construction.
 */
package app.core.main.ui.comments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.evveno.android.model.ContentComment
import com.evveno.android.model.toFormattedComment

import app.core.main.util.images.loadUserAvatar

import kotlinx.android.synthetic.main.li_comment.view.*

import lil.kleine.official.R

/**
 * Receives the chosen menu item id and the row's position at the moment of the choice.
 */
interface CommentActionListener {
    fun onCommentAction(comment: ContentComment, actionId: Int, position: Int)
}

class CommentsAdapter(
    private val onUserClick: (String, String) -> Unit,
    private val onCommentClick: (ContentComment) -> Unit,
    private val listener: CommentActionListener
) : RecyclerView.Adapter<CommentsAdapter.Holder>() {

    /**
     * Public and mutable; code that changes it directly must notify the adapter itself.
     */
    val items = mutableListOf<ContentComment>()

    fun submit(list: List<ContentComment>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.li_comment, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = with(holder.itemView) {
        val comment = items[position]
        // A hidden comment shows the placeholder string instead of "name text".
        tv_text.text = if (comment.hidden) context.getString(R.string.comment_hidden) else comment.toFormattedComment(context)
        iv_avatar.loadUserAvatar(comment.user)
        // Passes the user id and the role's enum name, such as "FAN".
        iv_avatar.setOnClickListener { onUserClick(comment.user.id, comment.user.role.name) }
        setOnClickListener { onCommentClick(comment) }
        setOnLongClickListener {
            PopupMenu(context, this).run {
                inflate(R.menu.comment_actions)
                // adapterPosition is read when the item is chosen, so it follows moves since
                // binding and is -1 once the row is gone.
                setOnMenuItemClickListener { listener.onCommentAction(comment, it.itemId, holder.adapterPosition); true }
                show()
            }
            // Consumes the long click.
            true
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
