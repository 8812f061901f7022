package app.core.main.data.common

import android.util.LongSparseArray

/** Likes and unlikes sent by the user that the server's counts may not show yet, by id. */
class ContentRepository {

    val likedIds = LongSparseArray<Boolean>()
    val unlikedIds = LongSparseArray<Boolean>()
}
