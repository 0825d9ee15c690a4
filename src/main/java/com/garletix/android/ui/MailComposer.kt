/*
 * Builds composer state for new messages and replies, and sends it through the mail repository.
 * Each composer carries a fresh random key as its idempotency key. A set reply message id selects
 * the reply path, and the readiness check uses the same split.
 */
package com.garletix.android.ui

import com.garletix.android.data.model.MailboxScope
import com.garletix.android.data.model.MessageDetail
import com.garletix.android.data.model.ReplyRequest
import com.garletix.android.data.model.SendMessageRequest
import com.garletix.android.data.repository.MailRepository
import java.util.UUID

internal class MailComposer(private val repository: MailRepository) {
    fun newMessage(state: AppUiState): ComposerState {
        val activeAddresses = state.mailboxes.filter { address -> address.isActive }
        // Only a single-mailbox scope yields an address. Any other scope gives null, so the first
        // lookup falls through.
        val scopedAddress = (state.mailboxScope as? MailboxScope.Mailbox)?.value
        // Prefer the scoped mailbox, then the primary one, then any active one.
        val mailboxAddress = activeAddresses.firstOrNull { it.address == scopedAddress }?.address
            ?: activeAddresses.firstOrNull { it.isPrimary }?.address
            ?: activeAddresses.firstOrNull()?.address
            .orEmpty()
        return ComposerState(
            mailboxAddress = mailboxAddress,
            idempotencyKey = requestId(),
        )
    }

    fun replyTo(detail: MessageDetail): ComposerState =
        ComposerState(
            replyMessageId = detail.id,
            mailboxAddress = detail.mailboxAddress,
            to = detail.senderAddress,
            subject = replySubject(detail.subject),
            idempotencyKey = requestId(),
        )

    /**
     * A reply sends only the trimmed body and the key. The to, subject and mailbox fields are not
     * passed on that path.
     */
    suspend fun send(composer: ComposerState) {
        val replyMessageId = composer.replyMessageId
        if (replyMessageId != null) {
            repository.reply(
                messageId = replyMessageId,
                request = ReplyRequest(
                    body = composer.text.trim(),
                    idempotencyKey = composer.idempotencyKey,
                ),
            )
            return
        }

        repository.sendMessage(
            SendMessageRequest(
                fromAddress = composer.mailboxAddress,
                to = composer.to.trim(),
                subject = composer.subject.trim(),
                body = composer.text.trim(),
                idempotencyKey = composer.idempotencyKey,
            ),
        )
    }

    /**
     * The result is 32 hex characters: a random UUID with its four dashes removed.
     */
    private fun requestId(): String = UUID.randomUUID().toString().replace("-", "")

    private fun replySubject(subject: String): String {
        val trimmed = subject.trim()
        // The case-insensitive check avoids stacking prefixes: "re: Hi" is kept as is, while "Hi"
        // becomes "Re: Hi".
        return if (trimmed.startsWith("Re:", ignoreCase = true)) trimmed else "Re: $trimmed"
    }
}

internal fun ComposerState.isReadyToSend(): Boolean {
    if (text.isBlank()) return false
    if (replyMessageId != null) return true
    return mailboxAddress.isNotBlank() && to.isNotBlank() && subject.isNotBlank()
}

/**
 * New mail needs the send flag and at least one active mailbox, the same list newMessage picks its
 * sender from.
 */
internal fun AppUiState.canComposeNew(): Boolean =
    canSendMail && mailboxes.any { it.isActive }
