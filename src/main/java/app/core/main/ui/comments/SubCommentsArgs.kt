package app.core.main.ui.comments

import android.os.Bundle
import androidx.navigation.NavArgs

import com.evveno.android.model.Content
import com.evveno.android.model.ContentComment

data class SubCommentsArgs(val comment: ContentComment, val content: Content?, val focusInput: Boolean) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SubCommentsArgs(
            bundle.getSerializable("comment") as ContentComment,
            bundle.getSerializable("content") as Content?,
            bundle.getBoolean("focusInput")
        )
    }
}
