package com.garletix.android.data.model

/** Which mailboxes the list shows: all of the account's, or one. */
sealed interface MailboxScope {
    data object All : MailboxScope
    data class Mailbox(val value: String) : MailboxScope
}
