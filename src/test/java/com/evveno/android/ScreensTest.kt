/*
 * Robolectric tests that open screens through deep links and drive them against an in-process
 * ApiServer. Helpers read views, act on comment rows and set pending likes in the Koin
 * ContentRepository. Koin is stopped after each test so the next App can start it again.
 */
package com.evveno.android

import android.os.Looper
import android.view.View
import android.view.View.*
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.*
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.main.data.common.ContentRepository
import app.core.main.data.state.*
import app.core.main.ui.comments.CommentsAdapter
import app.core.main.ui.likes.LikeViewModel
import com.evveno.android.model.*
import com.evveno.android.model.ContentType.*
import com.evveno.android.model.UserRole.*
import com.evveno.android.ui.MainActivity
import lil.kleine.official.R.drawable.*
import lil.kleine.official.R.id.*
import lil.kleine.official.R.navigation.nav_graph
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import server.ApiServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    lateinit var activity: MainActivity
    val nav get() = activity.findNavController(nav_host)

    /**
     * Touching server first starts it and sets api.url before any screen can build Api.service.
     */
    fun open(destination: Int, vararg args: Pair<String, Any?>) {
        server
        // setup() takes the activity through create, start and resume; the first intent of the
        // deep-link stack carries the destination and arguments.
        activity = Robolectric.buildActivity(MainActivity::class.java, NavDeepLinkBuilder(RuntimeEnvironment.getApplication())
            .setComponentName(MainActivity::class.java).setGraph(nav_graph).setDestination(destination)
            .setArguments(bundleOf(*args)).createTaskStackBuilder().intents[0]).setup().get()
        idle()
    }

    /**
     * Runs the main-looper tasks due within the next 20 ms of fake time.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    fun waitFor(done: () -> Boolean) {
        // Up to 500 rounds of a 10 ms real sleep, letting the server threads work, then an idle:
        // about 5 s before failing.
        repeat(500) { if (done()) return; Thread.sleep(10); idle() }
        fail("timed out")
    }

    fun <T : View> find(id: Int): T = activity.findViewById(id)
    fun text(id: Int) = find<TextView>(id).text.toString()
    fun type(id: Int, text: String) = find<TextView>(id).setText(text)
    fun click(id: Int) = find<View>(id).performClick()
    fun toast() = ShadowToast.getTextOfLatestToast()

    @After
    fun stopApp() = stopKoin()

    @Test
    fun opensASongWithItsArtistAndTitle() {
        open(editDescriptionMediaFragment, "content" to Content(1, SONG, "Old", songArtist = "Ann", songTitle = "Hey"))
        assertEquals("SONG", activity.supportActionBar!!.title)
        assertEquals(listOf("Old", "Ann", "Hey", "Song title", "Done"), listOf(et_text, et_text_additional_1,
            et_text_additional_2, tv_write_post_description_additional_2, bt_next).map(::text))
        // A song uses two extra fields, so the third is gone.
        assertEquals(listOf(VISIBLE, GONE), listOf(et_text_additional_2, et_text_additional_3).map { find<View>(it).visibility })
    }

    @Test
    fun savesALinkTrimmedWithExtras2And3SanitizedOnceTheServerTakesIt() {
        val content = Content(4, LINK, "D", merchandiseCaption = "A\nB", buttonText = " Buy\r\nnow", price = " 9\n", likesEnabled = true)
        open(editDescriptionMediaFragment, "content" to content)
        assertEquals(listOf("Link", "Price"), listOf(tv_write_post_description, tv_write_post_description_additional_3).map(::text))
        assertEquals(VISIBLE, find<View>(et_text_additional_3).visibility)
        type(et_text, " New\ntext ")
        click(bt_next)
        // The server has no content 4 yet, so the PUT answers 404.
        waitFor { toast() == "Update failed" }
        server.contents[4] = content
        click(bt_next)
        waitFor { nav.currentDestination!!.id == homeFragment }
        assertEquals("Updated", toast())
        // The description is trimmed but keeps its inner break, and extra1 is untouched. "
        // Buy\r\nnow" becomes "Buy now", since the \r\n run turns into one space before trimming.
        // likesEnabled is kept from the stored content.
        assertEquals(Content(4, LINK, "New\ntext", null, null, "A\nB", "Buy now", "9", true), server.contents[4])
    }

    /** A reply to comment id / 100. */
    fun reply(id: Long, role: UserRole = FAN, user: String = "u$id") =
        ContentComment(id, "r$id", User(user, "U", role, null), listOf(), 0, 0, false, id / 100)

    /**
     * Builds a top-level comment with the given replies and counts; focusInput is true only when
     * content is passed.
     */
    fun openReplies(id: Long, vararg replies: ContentComment, likes: Long? = 5, count: Long = 0, content: Content? = null) {
        val comment = ContentComment(id, "Hello", User("ann", "Ann", FAN, null), replies.toList(), count, likes, false, null)
        open(subCommentsFragment, "comment" to comment, "content" to content, "focusInput" to (content != null))
        val inputAvatar = find<View>(text_input_container).findViewById<View>(iv_avatar)
        // Waits until Glide has attached a request to the input bar's avatar view.
        waitFor { inputAvatar.getTag(glide_custom_view_target_tag) != null }
    }

    val adapter get() = find<RecyclerView>(rv_comments).adapter as CommentsAdapter
    fun ids() = adapter.items.map { it.id }
    fun row(i: Int) = find<RecyclerView>(rv_comments).findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * The first view with id li_comment in the hierarchy.
     */
    fun header(id: Int) = find<View>(li_comment).findViewById<TextView>(id)
    fun snackbar() = activity.findViewById<TextView>(snackbar_text)?.text?.toString()

    fun act(i: Int, action: Int) {
        row(i).performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's item listener directly with the chosen action's item.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(action))
        idle()
        // Delete needs a confirmation, given here by the dialog's positive button.
        if (action == action_delete) (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** The likes button's text and icon after a tap, a like or unlike of [id] pending. */
    fun pending(liked: Boolean, id: Long) = with(GlobalContext.get().get<ContentRepository>()) {
        likedIds.clear()
        (if (liked) likedIds else unlikedIds).put(id, true)
        // Taps the header's likes button and returns its text plus the resource its start icon
        // came from.
        header(bt_likes_count).run { performClick(); text to shadowOf(compoundDrawablesRelative[0]).createdFromResId }
    }

    @Test
    fun opensWithTheCommentItsRepliesAndTheInputBar() {
        // 1,234,567 replies show as "1.2M", and content with likes disabled hides the likes
        // button.
        openReplies(1, reply(101), reply(102), count = 1_234_567, content = Content(9, POST, likesEnabled = false))
        assertEquals(listOf("Ann Hello", "1.2M", GONE, listOf(101L, 102L)), listOf(header(tv_text).text.toString(),
            header(bt_comments_count).text, header(bt_likes_count).visibility, ids()))
        // The analytics stub writes each event to the log.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").last().msg.contains("comment_id=1"))
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
    }

    @Test
    fun postsAReplyOnTopAfterShowingTheServerError() {
        openReplies(2, reply(201), count = 999)
        type(et_message, "Hi")
        click(ib_send)
        assertFalse(find<View>(ib_send).isEnabled)
        // Comment 2 has no replies list on the server, so the 404 body reaches the snackbar as the
        // error message.
        waitFor { snackbar() == "No such comment" }
        server.replies[2] = mutableListOf(reply(201))
        type(et_message, " \n ")
        // The blank input sends nothing, since the server ends with only two replies.
        click(ib_send)
        type(et_message, "Hi")
        click(ib_send)
        waitFor { adapter.itemCount == 2 }
        assertEquals(listOf("Hi", "r201"), server.replies[2]!!.map { it.text })
        // The new reply sits on top, the input is cleared, and 999 + 1 replies show as "1.0K".
        assertEquals(listOf(201L, "", "1.0K"), listOf(adapter.items[1].id, text(et_message), header(bt_comments_count).text))
    }

    @Test
    fun pullToRefreshShowsTheFirst25AndTappingARowAppendsTheNext() {
        server.replies[4] = (400L..429).map { reply(it) }.toMutableList()
        openReplies(4, reply(429))
        val refresh = find<SwipeRefreshLayout>(sr_layout)
        // The refresh listener is private, so reflection fetches it to trigger a pull.
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").run { isAccessible = true; get(refresh) }
            .let { (it as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        assertTrue(refresh.isRefreshing)
        waitFor { !refresh.isRefreshing }
        // Reload asks for offset 0 and limit 25, which gives ids 400 to 424.
        assertEquals((400L..424).toList(), ids())
        row(0).performClick()
        waitFor { adapter.itemCount == 30 }
        // Tapping a row fetches from offset 25, which appends 425 to 429 for 30 rows.
        assertEquals((400L..429).toList(), ids())
    }

    @Test
    fun longPressDeletesAReplyOrRefusesToBanANonFan() {
        server.replies[5] = mutableListOf(reply(501))
        openReplies(5, reply(501), reply(502, MODERATOR))
        act(0, action_ban)
        assertEquals(0, ShadowToast.shownToastCount())
        act(1, action_ban)
        assertEquals("Cannot ban other moderators", toast())
        act(0, action_delete)
        // The deleted reply stays as a hidden row but leaves the server's list.
        waitFor { row(0).findViewById<TextView>(tv_text).text == "Comment hidden" }
        assertEquals(0, server.replies[5]!!.size)
        act(1, action_delete)
        // Reply 502 is not on the server, so its delete answers 404.
        waitFor { toast() == "Delete failed" }
    }

    @Test
    fun avatarOpensOwnOrAFansProfile() {
        openReplies(7, reply(701, user = "me"), reply(702), reply(703, ARTIST))
        // The avatar of "me", the server's profile id, opens the own profile. A fan's avatar opens
        // the public profile, and an artist's stays put.
        for ((i, destination) in listOf(myProfileFragment, publicProfileFragment, subCommentsFragment).withIndex()) {
            row(i).findViewById<View>(iv_avatar).performClick()
            idle()
            assertEquals(destination, nav.currentDestination!!.id)
            if (i == 1) assertEquals("u702", nav.currentBackStackEntry!!.arguments!!.getString("userId"))
            if (i < 2) nav.popBackStack()
            idle()
        }
    }

    @Test
    fun likeButtonShowsPendingLikesOverTheServerCount() {
        openReplies(8, likes = 999)
        assertEquals("999", header(bt_likes_count).text)
        // A pending like lifts 999 to 1000, shown as "1.0K", with the unlike icon. A pending
        // unlike gives 998.
        assertEquals("1.0K" to ic_unlike, pending(true, 8))
        assertEquals("998" to ic_like, pending(false, 8))
        ViewModelProvider(activity).get(LikeViewModel::class.java).likeState.value = Resource(LoadState.ERROR)
        idle()
        assertEquals("Like failed", snackbar())
        openReplies(9, likes = null)
        // Null likes read "0" and one pending like makes "1"; from 0, a pending unlike stays "0".
        assertEquals(listOf("0", "1"), listOf(header(bt_likes_count).text, pending(true, 9).first))
        openReplies(9, likes = 0)
        assertEquals("0", pending(false, 9).first)
    }

    companion object {
        /**
         * One server for the whole test process, because Api.service is built once and keeps the
         * first URL it reads.
         */
        val server by lazy { ApiServer().also { System.setProperty("api.url", it.url) } }
    }
}
