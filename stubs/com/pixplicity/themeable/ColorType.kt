// Stand-in for the themeable library (not served): the colour roles.
package com.pixplicity.themeable

enum class ColorType { COLOR_A }
