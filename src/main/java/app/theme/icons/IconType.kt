/*
 * Ties each like icon kind to its drawable resource id.
 */
package app.theme.icons

import lil.kleine.official.R

enum class IconType(val drawable: Int) {
    ICON_LIKE(R.drawable.ic_like),
    ICON_UNLIKE(R.drawable.ic_unlike)
}
