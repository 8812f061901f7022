/*
 * Loads a user's or a profile's avatar URL into the ImageView with Glide, cropped to a circle,
 * through one private helper.
 */
package app.core.main.util.images

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.evveno.android.model.Profile
import com.evveno.android.model.User

fun ImageView.loadUserAvatar(user: User) = loadAvatar(user.avatar)

fun ImageView.loadProfileAvatar(profile: Profile) = loadAvatar(profile.avatar)

private fun ImageView.loadAvatar(url: String?) = Glide.with(this).load(url).circleCrop().into(this)
