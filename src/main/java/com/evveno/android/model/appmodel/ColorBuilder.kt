package com.evveno.android.model.appmodel

import android.graphics.Color

import com.pixplicity.themeable.ColorType

/** The app's colours, by theme role. */
object ColorBuilder {

    fun getColor(type: ColorType): Int = when (type) {
        ColorType.COLOR_A -> Color.rgb(250, 250, 250)
    }
}
