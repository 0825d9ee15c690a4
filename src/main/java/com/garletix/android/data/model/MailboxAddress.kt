/*
 * Serializable value for one mailbox address, its domain and two flags.
 */
package com.garletix.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MailboxAddress(
    val address: String,
    val domain: String,
    val isPrimary: Boolean,
    val isActive: Boolean,
)
