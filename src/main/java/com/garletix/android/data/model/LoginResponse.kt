package com.garletix.android.data.model

import kotlinx.serialization.Serializable

/** Either mfaRequired, or the token pair. */
@Serializable
data class LoginResponse(
    val mfaRequired: Boolean = false,
    val accessToken: String? = null,
    val refreshToken: String? = null,
)
