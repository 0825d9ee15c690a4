package com.garletix.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageRequest(
    val fromAddress: String,
    val to: String,
    val subject: String,
    val body: String,
    val idempotencyKey: String,
)
