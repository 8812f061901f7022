// Stand-in for the themeable library's CAButton (not served): a Button with an icon.
package com.pixplicity.themeable.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

import app.theme.icons.IconType

class CAButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    fun setIcon(icon: IconType) = setCompoundDrawablesRelativeWithIntrinsicBounds(icon.drawable, 0, 0, 0)
}
