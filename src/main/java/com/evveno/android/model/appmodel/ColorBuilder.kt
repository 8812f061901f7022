/*
 * Maps each colour role to a fixed RGB value; the when must name every ColorType.
 */
package com.evveno.android.model.appmodel

import android.graphics.Color

import com.pixplicity.themeable.ColorType

object ColorBuilder {

    fun getColor(type: ColorType) = when (type) {
        ColorType.COLOR_A -> Color.rgb(250, 250, 250)
    }
}
