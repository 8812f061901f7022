/*
 * Shows one comment as a header with its replies listed below, and lets the user post, page
 * through, refresh, like and delete replies. onActivityCreated fills the header from the
 * navigation args and seeds the list with the comment's embedded sub-comments. It then wires
 * CommentViewModel's profile, postResult and loadState streams to the input bar, list and
 * swipe-refresh layout. Replies are fetched 25 at a time through loadSubComments: a refresh
 * replaces the list starting from offset 0, while onCommentClick appends starting at the current
 * item count. The like button merges the comment's server count with pending like and unlike ids
 * held in the injected ContentRepository.
 */
package com.evveno.android.ui.content_details

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager

import com.evveno.android.data.analytics.Analytics
import com.evveno.android.data.api.Api
import com.evveno.android.model.ContentComment
import com.evveno.android.model.UserRole
import com.evveno.android.model.appmodel.ColorBuilder
import com.evveno.android.model.toFormattedComment
import com.evveno.android.ui.BaseFragment
import com.google.android.material.snackbar.Snackbar
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.views.CAButton

import app.core.main.ui.comments.CommentActionListener
import app.core.main.ui.comments.CommentViewModel
import app.core.main.ui.comments.CommentsAdapter
import app.core.main.ui.comments.SubCommentsArgs
import app.core.main.ui.likes.LikeViewModel
import app.core.main.data.common.ContentRepository
import app.core.main.data.common.formatCount
import app.core.main.data.common.gone
import app.core.main.data.common.hideKeyboard
import app.core.main.data.common.nullIfBlank
import app.core.main.data.common.observeNonNull
import app.core.main.data.common.setupWindow
import app.core.main.data.common.showKeyboard
import app.core.main.data.common.toLiveData
import app.core.main.data.state.LoadState
import app.core.main.util.ContentUpdateResult
import app.core.main.util.images.loadProfileAvatar
import app.core.main.util.images.loadUserAvatar
import app.theme.icons.IconType

import kotlinx.android.synthetic.main.content_details_fragment.*
import kotlinx.android.synthetic.main.li_comment.*

import lil.kleine.official.R

import org.koin.android.ext.android.inject

class SubCommentsFragment : BaseFragment(R.layout.content_details_fragment), CommentActionListener {

    private val commentViewModel: CommentViewModel by viewModels()
    /**
     * Assigned in onActivityCreated before any observer is registered; the post, refresh, delete
     * and paging callbacks all read it, and touching it before that assignment throws.
     */
    private lateinit var adapter: CommentsAdapter
    private val likeViewModel: LikeViewModel by activityViewModels()
    private val args: SubCommentsArgs by navArgs()
    /**
     * Its likedIds and unlikedIds record local like and unlike actions; updateLikeButton checks
     * whether the comment's id is present in either to adjust what the server reported.
     */
    private val likeStates: ContentRepository by inject()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.setupWindow()
        Analytics.selectSubComments(
            firebaseAnalytics(),
            session().userId() ?: "00000000-0000-0000-0000-000000000000",
            args.comment
        )

        // The focusInput argument decides whether the screen opens ready for typing a reply or
        // with the keyboard closed.
        if (args.focusInput)
            et_message.showKeyboard()
        else
            et_message.hideKeyboard()

        text_input_container.visibility = View.VISIBLE

        // Keep the list's last items above the input bar
        text_input_container.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            rv_comments.updatePadding(bottom = view.measuredHeight)
        }

        // Blank or whitespace-only text is ignored; otherwise the reply target is set before the
        // text, and the outcome arrives through postResult below.
        ib_send.setOnClickListener {
            val content = et_message.text.toString().nullIfBlank()
            if (content != null) {
                commentViewModel.replyTo.value = args.comment
                commentViewModel.postText.value = ContentUpdateResult(content)
            }
        }

        with(rv_comments) {
            layoutManager = LinearLayoutManager(this@SubCommentsFragment.context)
            val adapter = CommentsAdapter(onUserClick, onCommentClick, this@SubCommentsFragment)
            adapter.submit(args.comment.subComments)
            this.adapter = adapter
            this@SubCommentsFragment.adapter = adapter
        }

        // The parent comment's row layout serves as the header; the reply button, nested reply
        // list and load-more button are hidden because this screen already shows the replies.
        val header = li_comment

        val commentsText = header.findViewById<TextView>(R.id.tv_text)
        commentsText.text = args.comment.toFormattedComment(commentsText.context)

        header.findViewById<ImageView>(R.id.iv_avatar).loadUserAvatar(args.comment.user)

        val btCommentsCount = header.findViewById<CAButton>(R.id.bt_comments_count)
        btCommentsCount.text = args.comment.subCommentsCount.formatCount()
        // Seeded from the args so that each successful post increments the server's figure, not
        // zero.
        subCommentsCount = args.comment.subCommentsCount

        header.findViewById<View>(R.id.bt_reply).gone()
        header.findViewById<View>(R.id.rv_subcomments).gone()

        header.findViewById<View>(R.id.bt_load_more).gone()

        val btLikesCount = header.findViewById<CAButton>(R.id.bt_likes_count)
        // Hidden only when likesEnabled is explicitly false; a null content or a null flag leaves
        // the button visible.
        btLikesCount.visibility = if (args.content?.likesEnabled == false) View.GONE else View.VISIBLE

        btLikesCount.setOnClickListener {
            updateLikeButton(btLikesCount)
        }

        // Renders the initial count and icon before any tap.
        updateLikeButton(btLikesCount)

        // Converts dp to pixels with the system density, so at density 2.0 the start margin is 138
        // px; this indents the replies under the header.
        rv_comments.updateLayoutParams<FrameLayout.LayoutParams> {
            this.marginStart = (69 * Resources.getSystem().displayMetrics.density).toInt()
        }

        commentViewModel.profile.observe(viewLifecycleOwner, Observer { result ->
            result.data?.let { profile ->
                text_input_container.findViewById<ImageView>(R.id.iv_avatar).loadProfileAvatar(profile)
            }
        })

        // LOADING disables send and shows progress; SUCCESS and ERROR both re-enable send, so only
        // one post can be in flight from this button.
        commentViewModel.postResult.observeNonNull(viewLifecycleOwner) {
            when (it.state) {
                LoadState.LOADING -> {
                    ib_send.isEnabled = false
                    progress_post_comment.show()
                }
                LoadState.SUCCESS -> {
                    progress_post_comment.hide()
                    et_message.setText("")
                    et_message.clearFocus()
                    et_message.hideKeyboard()
                    ib_send.isEnabled = true
                    subCommentsCount += 1
                    bt_comments_count.text = subCommentsCount.formatCount()
                    // A returned comment is inserted at the top and scrolled into view without a
                    // reload; with no data the view model reloads instead.
                    if (it.data != null) {
                        adapter.items.add(0, it.data)
                        adapter.notifyItemInserted(0)
                        rv_comments.smoothScrollToPosition(0)
                        tv_empty.gone()
                    } else {
                        commentViewModel.reload()
                    }
                }
                LoadState.ERROR -> {
                    progress_post_comment.hide()
                    ib_send.isEnabled = true
                    Snackbar.make(sr_layout, it.message ?: "error post comment", Snackbar.LENGTH_SHORT).show()
                }
                else -> {
                }
            }
        }

        // The swipe spinner mirrors the view model's load state, so it also shows for loads this
        // layout did not trigger.
        commentViewModel.loadState.observe(viewLifecycleOwner, Observer { loadingState ->
            sr_layout.isRefreshing = loadingState.state == LoadState.LOADING
        })
        // Starts the spinner below the tall toolbar so it is not drawn underneath it.
        sr_layout.setProgressViewOffset(true, 0, resources.getDimensionPixelOffset(R.dimen.toolbar_height_tall))
        // A pull fetches the first 25 replies and replaces the list; the submit is posted to the
        // RecyclerView so it runs on its next message loop turn rather than mid-callback.
        sr_layout.setOnRefreshListener {
            commentViewModel.loadSubComments(args.comment.id, 0, 25)
                .observe(viewLifecycleOwner, Observer { result ->
                    rv_comments.post { result.data?.let { adapter.submit(it) } }
                })
        }

        // Only like failures surface here; successes are not shown by this observer.
        likeViewModel.likeState.observe(viewLifecycleOwner, Observer {
            if (it?.state == LoadState.ERROR)
                Snackbar.make(sr_layout, R.string.error_like, Snackbar.LENGTH_SHORT).show()
        })
    }

    /**
     * Example: with a server count of 5, an id in likedIds gives 6 and the unlike icon, and an id
     * in unlikedIds gives 4 and the like icon. With a server count of 0 or null, unliking gives 0
     * and liking gives 1. The likedIds check comes first, so if an id sits in both maps it counts
     * as liked. When neither holds the id, the server count and likedByMe are shown unchanged.
     */
    fun updateLikeButton(button: CAButton?) {
        var localLike = args.comment.likedByMe
        val serverCount = args.comment.likesCount
        val isLiked = likeStates.likedIds.indexOfKey(args.comment.id) >= 0
        val isUnLiked = likeStates.unlikedIds.indexOfKey(args.comment.id) >= 0

        // Pending local like/unlike actions override the server's count and state
        val finalCount = when {
            isLiked -> {
                localLike = true
                serverCount?.let { it + 1L } ?: 1L
            }
            isUnLiked -> {
                localLike = false
                serverCount?.let { if (it.toInt() == 0) 0L else it - 1L } ?: 0L
            }
            else -> {
                serverCount
            }
        }

        button?.text = finalCount.formatCount()
        button?.setIcon(if (localLike) IconType.ICON_UNLIKE else IconType.ICON_LIKE)
    }

    /**
     * Sets up the toolbar and paints the theme's primary colour as the background before
     * onActivityCreated fills the views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(true)
        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))
    }

    /**
     * Delete asks for confirmation, then calls the API with the comment id and its parent id,
     * using 0 when the parent is null. On success the row is marked hidden in place and the list
     * reloads. isAdded guards both branches because the response can arrive after the fragment has
     * left its activity.
     */
    override fun onCommentAction(comment: ContentComment, actionId: Int, position: Int) {
        when (actionId) {
            R.id.action_delete -> {
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.delete_comment_confirm)
                    .setPositiveButton(R.string.bt_hide) { _, _ ->
                        Api.service
                            .deleteSubcomment(comment.id.toString(), comment.parentCommentId ?: 0)
                            .toLiveData()
                            .observeNonNull(viewLifecycleOwner) {
                                when (it.state) {
                                    LoadState.SUCCESS -> {
                                        if (isAdded) {
                                            comment.hidden = true
                                            adapter.notifyItemChanged(position)
                                            commentViewModel.reload()
                                        }
                                    }
                                    LoadState.ERROR -> {
                                        if (isAdded)
                                            Toast.makeText(
                                                requireContext(),
                                                R.string.error_delete_comment,
                                                Toast.LENGTH_LONG
                                            ).show()
                                    }
                                    else -> {
                                    }
                                }
                            }
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }

            // Only a Toast is shown here, and only when the author's role is not FAN; a fan's
            // comment gets no response in this branch.
            R.id.action_ban -> {
                if (comment.user.role != UserRole.FAN)
                    Toast.makeText(requireContext(), "Cannot ban other moderators", Toast.LENGTH_LONG)
                        .show()
            }
        }
    }

    /**
     * A tap on the viewer's own id opens their own profile, and a fan opens the public profile
     * with the id passed as "userId"; any other role does nothing. Until the profile loads,
     * profileId is null, so no id matches it.
     */
    private val onUserClick: (String, String) -> Unit = { userId, role ->
        val profileId = commentViewModel.profile.value?.data?.id
        if (userId == profileId)
            findNavController().navigate(R.id.myProfileFragment)
        else if (role == UserRole.FAN.name)
            findNavController().navigate(R.id.publicProfileFragment, bundleOf("userId" to userId))
    }

    /**
     * Running reply count shown on the header's comments button; only a successful post increments
     * it.
     */
    private var subCommentsCount: Long = 0
    /**
     * Fetches up to 25 more replies, starting after as many as the list holds, and appends them
     * to the list.
     */
    private val onCommentClick: (ContentComment) -> Unit = {
        commentViewModel.loadSubComments(args.comment.id, adapter.items.size, 25)
            .observe(viewLifecycleOwner, Observer { result ->
                result.data?.let { loaded ->
                    adapter.items.addAll(loaded)
                    // Items are appended to the adapter's own list, so the next offset grows by
                    // the loaded size; for example, 25 held plus 25 loaded makes the next fetch
                    // start at 50.
                    adapter.notifyDataSetChanged()
                }
            })
    }
}
