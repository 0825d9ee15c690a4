/*
 * Unit tests of the HTML helpers behind the reader page: escaping, link placeholders, detection of
 * remote content and of dark backgrounds, and the header and attachment markup.
 */
package com.garletix.android.ui

import com.garletix.android.data.model.MessageDetail
import com.garletix.android.ui.components.SHOW_IMAGES_URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Locale

class EmailHtmlTest {
    @Test
    fun escapingAndLinkPlaceholders() {
        assertEquals("&lt;b id=&quot;x&quot;&gt;Jo&#39;s &amp; co&lt;/b&gt;", htmlEscape("<b id=\"x\">Jo's & co</b>"))
        // The placeholder is inserted literally: "$0" in it is not read as a regex group
        // reference.
        assertEquals("See \$0 link now", readableMessageText("See https://a.test/b?c=1 now", "\$0 link"))
    }

    @Test
    fun remoteContentIsImagesAndStylesNotLinks() {
        assertTrue(containsRemoteContent("<img src=\"https://a.test/b.png\">"))
        assertTrue(containsRemoteContent("<div style=\"background:url( '//a.test/b.png')\">"))
        // Links and cid: image references don't count as remote content.
        assertFalse(containsRemoteContent("<a href=\"https://a.test\">a</a><img src=\"cid:logo\">"))
    }

    @Test
    fun darkBackgroundComesFromTheFirstColourSet() {
        assertTrue(emailUsesDarkBackground("<body bgcolor=\"#000\">"))
        assertTrue(emailUsesDarkBackground("<div style=\"background-color: rgb(20, 20, 30)\">"))
        // Only the first background colour decides: a light #fafafa before a dark paragraph means
        // a light mail.
        assertFalse(emailUsesDarkBackground("<div style=\"background:#fafafa\"><p style=\"background:#000\">"))
        assertFalse(emailUsesDarkBackground("<p>plain</p>"))
    }

    @Test
    fun headerFallsBackAndEscapes() {
        // With no sender or subject set, the header falls back to the given strings, and a blocked
        // header carries the show-images link.
        val strings = EmailChromeStrings("(none)", "Unknown", "Blocked", "Show", "To %s", "Files", "Later")
        val detail = MessageDetail("m1", "a@x.test", toAddress = "a@x.test", receivedAt = "2026-12-01T08:00:00Z")
        val blocked = messageHeaderHtml(detail, true, strings, Locale.US)
        assertTrue(listOf("Unknown", "(none)", "To a@x.test", "Blocked", SHOW_IMAGES_URL).all { it in blocked })
        val named = messageHeaderHtml(detail.copy(senderName = "<Eve>"), false, strings, Locale.US)
        assertTrue("&lt;Eve&gt;" in named && "Blocked" !in named)
        // A message without attachments gives no attachment markup at all.
        assertEquals("", messageAttachmentsHtml(detail, strings))
    }
}
