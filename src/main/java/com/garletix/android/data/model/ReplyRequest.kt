package com.garletix.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ReplyRequest(val body: String, val idempotencyKey: String)
