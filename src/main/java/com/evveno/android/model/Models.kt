/*
 * Data classes that travel in Bundles, hence Serializable. Also a formatter that renders a comment
 * as its author's name in bold followed by its text.
 */
package com.evveno.android.model

import android.content.Context
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import java.io.Serializable

enum class UserRole { FAN, MODERATOR, ARTIST }

enum class ContentType { PHOTO, VIDEO, AUDIO, POST, SONG, LINK, MERCHANDISE, GALLERY }

data class User(val id: String, val name: String, val role: UserRole, val avatar: String?) : Serializable

data class Profile(val id: String, val avatar: String?) : Serializable

data class Content(
    val id: Long, val type: ContentType, val contentDescription: String? = null,
    val songArtist: String? = null, val songTitle: String? = null,
    val merchandiseCaption: String? = null, val buttonText: String? = null, val price: String? = null,
    val likesEnabled: Boolean? = null
) : Serializable

/**
 * hidden is the only mutable field, so a comment can be marked hidden in place.
 */
data class ContentComment(
    val id: Long, val text: String, val user: User, val subComments: List<ContentComment>, val subCommentsCount: Long,
    val likesCount: Long?, val likedByMe: Boolean, val parentCommentId: Long?, var hidden: Boolean = false
) : Serializable

/**
 * Name "Ann" and text "Hello" give "Ann Hello", with "Ann" in bold.
 */
fun ContentComment.toFormattedComment(context: Context) =
    buildSpannedString { bold { append(user.name) }; append(' ').append(text) }
