package com.garletix.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MessagesResponse(val messages: List<MessageSummary>, val page: PageInfo = PageInfo())
