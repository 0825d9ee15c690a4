/*
 * Serializable wrapper that holds exactly one OutboundMessage in its message property.
 */
package com.garletix.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class OutboundMessageResponse(
    val message: OutboundMessage
)
