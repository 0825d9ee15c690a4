/*
 * Serializable record of one outbound message; decoding needs id and status, and providerId is
 * null when absent.
 */
package com.garletix.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class OutboundMessage(
    val id: String,
    val status: String,
    val providerId: String? = null
)
