package com.garletix.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MessageDetail(
    val id: String,
    val mailboxAddress: String,
    val senderName: String = "",
    val senderAddress: String = "",
    val subject: String = "",
    val receivedAt: String = "",
    val isStarred: Boolean = false,
    val hasAttachments: Boolean = false,
    val direction: String = "incoming",
    val status: String = "ready",
    val toAddress: String = "",
    val html: String = "",
    val text: String = "",
    val attachments: List<Attachment> = emptyList(),
)
