package app.theme.icons

import androidx.annotation.DrawableRes

import lil.kleine.official.R

enum class IconType(@DrawableRes val drawable: Int) {
    ICON_LIKE(R.drawable.ic_like),
    ICON_UNLIKE(R.drawable.ic_unlike)
}
