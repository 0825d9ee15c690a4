package com.garletix.android.data.model

import kotlinx.serialization.Serializable

/** Body of both the refresh and the revoke calls. */
@Serializable
data class RefreshTokenBody(val refreshToken: String)
