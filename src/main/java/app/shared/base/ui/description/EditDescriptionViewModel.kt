/*
 * Keeps the edited content's type and description as plain fields. It sends each update as a form
 * PUT whose result comes back as a LiveData of Resource.
 */
package app.shared.base.ui.description

import androidx.lifecycle.ViewModel

import com.evveno.android.data.api.Api
import com.evveno.android.model.ContentType

import app.core.main.data.common.toLiveData

class EditDescriptionViewModel : ViewModel() {

    var contentType: ContentType? = null
    var description: String? = null

    fun updateContent(id: Long, type: ContentType, description: String, extra1: String, extra2: String, extra3: String) =
        Api.service.updateContent(id, type, description, extra1, extra2, extra3).toLiveData()
}
