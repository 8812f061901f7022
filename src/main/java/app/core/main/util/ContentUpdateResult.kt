package app.core.main.util

/** A text the user wrote, as sent to the server. */
data class ContentUpdateResult(val text: String)
