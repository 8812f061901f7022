/*
 * Holds one text, which postReply sends as the JSON request body.
 */
package app.core.main.util

data class ContentUpdateResult(val text: String)
