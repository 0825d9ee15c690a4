/*
 * Drives the mail composer end to end through the Compose UI under Robolectric: a new mail to
 * another mailbox, a reply to an open message, the prompt on closing a draft, and the missing
 * compose button for an account that may not send. Each UI test starts from sign-in or an opened
 * message and waits on visible text, since loading and sending finish asynchronously. The last
 * test calls MailComposer directly to pin how the sender mailbox and the reply subject are picked,
 * and when a draft counts as ready to send.
 */
package com.garletix.android

import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.garletix.android.data.model.MailboxAddress
import com.garletix.android.data.model.MailboxScope
import com.garletix.android.data.model.MessageDetail
import com.garletix.android.data.repository.MailRepository
import com.garletix.android.ui.AppUiState
import com.garletix.android.ui.ComposerState
import com.garletix.android.ui.MailComposer
import com.garletix.android.ui.isReadyToSend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComposeTest : AppTest() {
    @Test
    fun sentMailIsDeliveredToTheOtherMailbox() {
        signIn()
        // Waiting for a known message first means the list has loaded before the compose button is
        // pressed.
        waitFor("Spring newsletter")
        click(text(R.string.compose_mail))
        type(R.string.to_recipient, "sales@garletix.test")
        type(R.string.mail_subject, "Stand-up moved")
        type(R.string.mail_body, "To ten.")
        click(text(R.string.send_mail))
        waitFor(text(R.string.message_queued))
        // The queued notice alone proves nothing about delivery; the subject turning up in the
        // recipient's mailbox does.
        openDrawerItem("sales@garletix.test")
        waitFor("Stand-up moved")
    }

    @Test
    fun repliesToAnIncomingMessage() {
        open("Lead from the fair")
        click(text(R.string.reply_action).uppercase())
        type(R.string.reply_hint, "Confirmed.")
        click(text(R.string.send_reply))
        waitFor(text(R.string.message_queued))
        // The reply appears in the list only after going back and refreshing, under the subject
        // with "Re: " put in front.
        clickIcon(R.string.back_to_message_list)
        clickIcon(R.string.refresh_mail)
        waitFor("Re: Lead from the fair")
    }

    @Test
    fun closingAsksOnlyWhenTheDraftHasText() {
        signIn()
        waitFor("Spring newsletter")
        click(text(R.string.compose_mail))
        // Closing an untouched composer asks nothing, so the compose button is visible again at
        // once.
        clickIcon(R.string.close_composer)
        waitFor(text(R.string.compose_mail))
        click(text(R.string.compose_mail))
        type(R.string.mail_subject, "Draft")
        clickIcon(R.string.close_composer)
        // With a subject typed, closing asks first, and keeping on editing leaves the draft text
        // on screen.
        click(text(R.string.keep_editing))
        waitFor("Draft")
        clickIcon(R.string.close_composer)
        click(text(R.string.discard))
        waitFor(text(R.string.compose_mail))
    }

    @Test
    fun accountThatCannotSendHasNoComposeButton() {
        signIn("bo@garletix.test", "bo-password", null)
        waitFor("Hello Bo")
        // assertDoesNotExist fails on any matching node, so the button must be absent, not merely
        // disabled.
        compose.onNodeWithText(text(R.string.compose_mail)).assertDoesNotExist()
    }

    @Test
    fun composerPicksTheSenderAndChecksTheDraft() {
        val composer = MailComposer(MailRepository(ApplicationProvider.getApplicationContext()))
        val state = AppUiState(
            mailboxes = listOf(
                MailboxAddress("old@x.test", "x.test", isPrimary = false, isActive = false),
                MailboxAddress("a@x.test", "x.test", isPrimary = true, isActive = true),
                MailboxAddress("b@x.test", "x.test", isPrimary = false, isActive = true),
            ),
        )
        // With no scope, the primary mailbox sends. A scope on an active mailbox picks that one,
        // and a scope on an inactive one falls back to the primary.
        assertEquals("a@x.test", composer.newMessage(state).mailboxAddress)
        assertEquals("b@x.test", composer.newMessage(state.copy(mailboxScope = MailboxScope.Mailbox("b@x.test"))).mailboxAddress)
        assertEquals("a@x.test", composer.newMessage(state.copy(mailboxScope = MailboxScope.Mailbox("old@x.test"))).mailboxAddress)
        // A subject that already starts with "RE" in any case is kept as it is, and the reply goes
        // to the original sender. Otherwise the subject is trimmed and "Re: " is put in front, so
        // " Hi " becomes "Re: Hi".
        val reply = composer.replyTo(MessageDetail("m1", "a@x.test", senderAddress = "c@y.test", subject = "RE: Hi"))
        assertEquals("RE: Hi" to "c@y.test", reply.subject to reply.to)
        assertEquals("Re: Hi", composer.replyTo(MessageDetail("m1", "a@x.test", subject = " Hi ")).subject)
        // A reply is not ready until it has text. A bare ComposerState holding only sender,
        // recipient and text is still not ready, unlike the reply with text.
        assertFalse(reply.isReadyToSend())
        assertTrue(reply.copy(text = "Ok").isReadyToSend())
        assertFalse(ComposerState(mailboxAddress = "a@x.test", to = "c@y.test", text = "Ok").isReadyToSend())
    }
}
