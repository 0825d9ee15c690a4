package com.garletix.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MessageSummary(
    val id: String,
    val mailboxAddress: String,
    val senderName: String = "",
    val senderAddress: String = "",
    val subject: String = "",
    val preview: String = "",
    val receivedAt: String = "",
    val isStarred: Boolean = false,
    val hasAttachments: Boolean = false,
)
