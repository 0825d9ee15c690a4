package com.garletix.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(val error: String)
