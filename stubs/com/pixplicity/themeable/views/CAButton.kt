// Stand-in for the theming library's CAButton (not served): a Button that shows an icon at its start.
package com.pixplicity.themeable.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

import app.theme.icons.IconType

class CAButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    fun setIcon(icon: IconType) = setCompoundDrawablesRelativeWithIntrinsicBounds(icon.drawable, 0, 0, 0)
}
