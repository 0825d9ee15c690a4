/*
 * Immutable draft of a message being composed; every field defaults to null or an empty string.
 */
package com.garletix.android.ui

data class ComposerState(
    val replyMessageId: String? = null,
    val mailboxAddress: String = "",
    val to: String = "",
    val subject: String = "",
    val text: String = "",
    val idempotencyKey: String = ""
)
