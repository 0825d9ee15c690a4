/*
 * Serializable paging info; missing fields decode as no more pages, no cursor and a limit of 30.
 */
package com.garletix.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class PageInfo(
    val hasMore: Boolean = false,
    val nextCursor: String? = null,
    val limit: Int = 30
)
