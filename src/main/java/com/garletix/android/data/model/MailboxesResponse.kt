/*
 * Serializable mailbox list wrapper; a missing list decodes as empty.
 */
package com.garletix.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MailboxesResponse(val mailboxes: List<MailboxAddress> = emptyList())
