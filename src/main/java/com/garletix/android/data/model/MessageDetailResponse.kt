/*
 * Serializable message detail plus thread summaries, which decode as empty when absent.
 */
package com.garletix.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MessageDetailResponse(
    val message: MessageDetail,
    val thread: List<MessageSummary> = emptyList(),
)
