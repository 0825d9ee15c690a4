package com.garletix.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class OkResponse(val ok: Boolean = true)
