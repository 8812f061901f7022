/*
 * Navigation arguments holding the Content to edit; fromBundle throws when the bundle has no
 * "content" entry.
 */
package app.shared.base.ui.description.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

import com.evveno.android.model.Content

data class EditDescriptionArgs(val content: Content) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = EditDescriptionArgs(bundle.getSerializable("content") as Content)
    }
}
