package com.evveno.android

import android.view.View
import android.widget.TextView
import com.evveno.android.model.Content
import com.evveno.android.model.ContentType.*
import lil.kleine.official.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class EditDescriptionTest : ScreenTest() {

    private fun text(id: Int) = find<TextView>(id).text.toString()
    private fun shown(id: Int) = find<View>(id).visibility == View.VISIBLE

    @Test
    fun opensSongWithItsArtistAndTitle() {
        open(R.id.editDescriptionMediaFragment, "content" to Content(1, SONG, "Old", songArtist = "Ann", songTitle = "Hey"))
        assertEquals("SONG", activity.supportActionBar!!.title)
        assertEquals(listOf("Old", "Ann", "Hey", "Artist", "Song title", "Done"),
            listOf(R.id.et_text, R.id.et_text_additional_1, R.id.et_text_additional_2,
                R.id.tv_write_post_description_additional_1, R.id.tv_write_post_description_additional_2, R.id.bt_next).map(::text))
        assertEquals(listOf(true, false, false), listOf(R.id.et_text_additional_2, R.id.et_text_additional_3, R.id.bt_add_media).map(::shown))
    }

    @Test
    fun linkAndPostShowTheirOwnFields() {
        open(R.id.editDescriptionMediaFragment, "content" to Content(2, LINK, "D", merchandiseCaption = "C", buttonText = "Buy", price = "9"))
        assertEquals(listOf("Link", "C", "Buy", "9", "Price"), listOf(R.id.tv_write_post_description, R.id.et_text_additional_1,
            R.id.et_text_additional_2, R.id.et_text_additional_3, R.id.tv_write_post_description_additional_3).map(::text))
        open(R.id.editDescriptionMediaFragment, "content" to Content(3, POST, "P"))
        assertEquals("Write your post", text(R.id.tv_write_post_description))
        assertEquals(false, shown(R.id.et_text_additional_1))
    }

    @Test
    fun savesTrimmedAndSanitizedTextsThenLeaves() {
        server.contents[4] = Content(4, LINK, "D", likesEnabled = true)
        open(R.id.editDescriptionMediaFragment, "content" to server.contents[4])
        find<TextView>(R.id.et_text).text = " New\ntext "
        find<TextView>(R.id.et_text_additional_1).text = "A\nB"
        find<TextView>(R.id.et_text_additional_2).text = " Buy\r\nnow\t"
        find<View>(R.id.bt_next).performClick()
        waitFor { nav.currentDestination!!.id == R.id.homeFragment }
        assertEquals("Content updated", ShadowToast.getTextOfLatestToast())
        assertEquals(Content(4, LINK, "New\ntext", null, null, "A\nB", "Buy now", "", true), server.contents[4])
    }

    @Test
    fun failedSaveKeepsTheScreenAndEdits() {
        open(R.id.editDescriptionMediaFragment, "content" to Content(5, POST, "Old"))
        find<TextView>(R.id.et_text).text = "Mine"
        find<View>(R.id.bt_next).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Content could not be updated" }
        assertEquals(R.id.editDescriptionMediaFragment, nav.currentDestination!!.id)
        assertEquals("Mine", text(R.id.et_text))
    }
}
