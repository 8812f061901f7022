/*
 * Logs the opening of a comment's replies to Firebase Analytics, with the user id and the comment
 * id as parameters.
 */
package com.evveno.android.data.analytics

import androidx.core.os.bundleOf

import com.evveno.android.model.ContentComment
import com.google.firebase.analytics.FirebaseAnalytics

object Analytics {

    fun selectSubComments(analytics: FirebaseAnalytics, userId: String, comment: ContentComment) =
        analytics.logEvent("select_sub_comments", bundleOf("user_id" to userId, "comment_id" to comment.id))
}
