package com.evveno.android

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.main.data.common.ContentRepository
import app.core.main.data.state.LoadState
import app.core.main.data.state.Resource
import app.core.main.ui.comments.CommentsAdapter
import app.core.main.ui.likes.LikeViewModel
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.evveno.android.model.*
import com.evveno.android.model.UserRole.*
import lil.kleine.official.R
import org.junit.Assert.*
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

class SubCommentsTest : ScreenTest() {

    private fun reply(id: Long, parent: Long, role: UserRole = FAN, userId: String = "u$id") =
        ContentComment(id, "r$id", User(userId, "U$id", role, null), listOf(), 0, 0, false, parent)

    private fun openReplies(id: Long, replies: List<ContentComment> = listOf(), likes: Long? = 5, count: Long = 2,
                            likesEnabled: Boolean? = null, focusInput: Boolean = false) {
        val comment = ContentComment(id, "Hello", User("ann", "Ann", FAN, null), replies, count, likes, false, null)
        open(R.id.subCommentsFragment, "comment" to comment, "content" to Content(9, ContentType.POST, likesEnabled = likesEnabled),
            "focusInput" to focusInput)
        waitFor { inputAvatar().getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null }
    }

    private fun inputAvatar() = find<View>(R.id.text_input_container).findViewById<View>(R.id.iv_avatar)
    private fun header(id: Int) = find<View>(R.id.li_comment).findViewById<TextView>(id)
    private val adapter get() = find<RecyclerView>(R.id.rv_comments).adapter as CommentsAdapter
    private fun row(i: Int) = find<RecyclerView>(R.id.rv_comments).findViewHolderForAdapterPosition(i)!!.itemView
    private fun snackbar() = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    private fun icon(button: TextView) = shadowOf(button.compoundDrawablesRelative[0]).createdFromResId

    private fun act(i: Int, action: Int) {
        row(i).performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(action))
        idle()
    }

    @Test
    fun opensWithHeaderRepliesAndInputBar() {
        openReplies(1, listOf(reply(11, 1), reply(12, 1)), likesEnabled = false, focusInput = true)
        assertEquals("Ann Hello", header(R.id.tv_text).text.toString())
        assertEquals("2", header(R.id.bt_comments_count).text)
        assertEquals(View.GONE, header(R.id.bt_likes_count).visibility)
        assertEquals(listOf(11L, 12L), adapter.items.map { it.id })
        assertEquals("r11", row(0).findViewById<TextView>(R.id.tv_text).text.toString().substringAfter(' '))
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").last().msg.contains("comment_id=1"))
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
    }

    @Test
    fun postsAReplyOnTopOrShowsTheServerError() {
        server.replies[2] = mutableListOf(reply(21, 2))
        openReplies(2, listOf(reply(21, 2)))
        val message = find<TextView>(R.id.et_message)
        val send = find<View>(R.id.ib_send)
        message.text = " \n "
        send.performClick()
        assertTrue(send.isEnabled)
        message.text = "Hi"
        send.performClick()
        assertFalse(send.isEnabled)
        waitFor { adapter.itemCount == 2 }
        assertEquals(listOf("Hi", "r21"), adapter.items.map { it.text })
        assertEquals(listOf("", "3", "Hi"), listOf(message.text.toString(), header(R.id.bt_comments_count).text, server.replies[2]!![0].text))
        openReplies(3)
        find<TextView>(R.id.et_message).text = "Hi"
        find<View>(R.id.ib_send).performClick()
        waitFor { snackbar() == "No such comment" }
    }

    @Test
    fun refreshReplacesTheListWithTheFirst25() {
        server.replies[4] = (41L..70).map { reply(it, 4) }.toMutableList()
        openReplies(4, listOf(reply(70, 4)))
        val refresh = find<SwipeRefreshLayout>(R.id.sr_layout)
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").run { isAccessible = true; get(refresh) }
            .let { (it as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        assertTrue(refresh.isRefreshing)
        waitFor { !refresh.isRefreshing }
        assertEquals((41L..65).toList(), adapter.items.map { it.id })
    }

    @Test
    fun tappingARowAppendsTheNextReplies() {
        server.replies[4] = (41L..70).map { reply(it, 4) }.toMutableList()
        openReplies(4, listOf(reply(41, 4), reply(42, 4)))
        row(0).performClick()
        waitFor { adapter.itemCount == 27 }
        row(1).performClick()
        waitFor { adapter.itemCount == 30 }
        assertEquals((41L..70).toList(), adapter.items.map { it.id })
    }

    @Test
    fun deleteHidesTheReplyOrToastsTheError() {
        server.replies[5] = mutableListOf(reply(51, 5))
        openReplies(5, listOf(reply(51, 5), reply(52, 5)))
        act(0, R.id.action_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { row(0).findViewById<TextView>(R.id.tv_text).text == "Comment hidden" }
        assertEquals(listOf<ContentComment>(), server.replies[5])
        act(1, R.id.action_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "The comment could not be deleted" }
    }

    @Test
    fun banIsRefusedForNonFans() {
        openReplies(6, listOf(reply(61, 6), reply(62, 6, MODERATOR)))
        act(0, R.id.action_ban)
        assertEquals(0, ShadowToast.shownToastCount())
        act(1, R.id.action_ban)
        assertEquals("Cannot ban other moderators", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun avatarOpensOwnOrFanProfile() {
        openReplies(7, listOf(reply(71, 7, userId = "me"), reply(72, 7), reply(73, 7, ARTIST)))
        for ((i, destination) in listOf(R.id.myProfileFragment, R.id.publicProfileFragment, R.id.subCommentsFragment).withIndex()) {
            row(i).findViewById<View>(R.id.iv_avatar).performClick()
            idle()
            assertEquals(destination, nav.currentDestination!!.id)
            if (i == 1) assertEquals("u72", nav.currentBackStackEntry!!.arguments!!.getString("userId"))
            if (i < 2) nav.popBackStack()
            idle()
        }
    }

    @Test
    fun likeButtonShowsPendingLikesAndErrors() {
        openReplies(8, likes = 999, count = 2500)
        val likes = header(R.id.bt_likes_count)
        val pending = GlobalContext.get().get<ContentRepository>()
        assertEquals(listOf("999", "2.5K"), listOf(likes.text, header(R.id.bt_comments_count).text))
        pending.likedIds.put(8, true)
        likes.performClick()
        assertEquals(listOf("1.0K", R.drawable.ic_unlike), listOf(likes.text, icon(likes)))
        pending.likedIds.clear()
        pending.unlikedIds.put(8, true)
        likes.performClick()
        assertEquals(listOf("998", R.drawable.ic_like), listOf(likes.text, icon(likes)))
        ViewModelProvider(activity).get(LikeViewModel::class.java).likeState.value = Resource(LoadState.ERROR)
        idle()
        assertEquals("The like could not be saved", snackbar())
    }

    @Test
    fun pendingCountsTreatNullAsZeroAndStayAtZero() {
        openReplies(9, likes = null, count = 1_234_567)
        val likes = header(R.id.bt_likes_count)
        val pending = GlobalContext.get().get<ContentRepository>()
        assertEquals(listOf("0", "1.2M"), listOf(likes.text, header(R.id.bt_comments_count).text))
        pending.likedIds.put(9, true)
        likes.performClick()
        assertEquals("1", likes.text)
        pending.likedIds.clear()
        pending.unlikedIds.put(9, true)
        likes.performClick()
        assertEquals("0", likes.text)
        openReplies(9, likes = 0)
        assertEquals("0", header(R.id.bt_likes_count).text)
    }
}
