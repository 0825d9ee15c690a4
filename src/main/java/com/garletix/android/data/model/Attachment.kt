package com.garletix.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Attachment(val filename: String, val size: Long = 0)
