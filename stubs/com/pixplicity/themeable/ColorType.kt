// Stand-in for the theming library com.pixplicity.themeable (not served): the colour roles the app uses.
package com.pixplicity.themeable

enum class ColorType { COLOR_A }
