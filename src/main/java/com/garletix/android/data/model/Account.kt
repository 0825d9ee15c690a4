package com.garletix.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Account(
    val email: String,
    val displayName: String = "",
    val role: String = "user",
    val canSendMail: Boolean = false,
)
