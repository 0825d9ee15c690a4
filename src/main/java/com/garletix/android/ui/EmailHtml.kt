/*
 * Builds and inspects the HTML around an email shown in the reader. It escapes text, detects
 * anything that would load from the network, and judges whether the email's own background is
 * dark. It also renders the header and attachment blocks that are placed before and after the
 * body. The header's sender link and show-images link use the garletix: URLs that SafeEmailWebView
 * intercepts. The part with class garletix-more is hidden until the header is toggled open.
 */
package com.garletix.android.ui

import com.garletix.android.data.model.MessageDetail
import com.garletix.android.ui.components.HEADER_TOGGLE_URL
import com.garletix.android.ui.components.SHOW_IMAGES_URL
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

private val linkPattern = Regex("""\b(?:https?://|www\.)\S+""", RegexOption.IGNORE_CASE)
private val remotePattern = Regex(
    """(?:\b(?:src|srcset|background|poster)\s*=\s*["']?\s*|url\(\s*["']?\s*|@import\s+["']?\s*)(?:https?:)?//""",
    RegexOption.IGNORE_CASE,
)
/**
 * Captures the colour from a bgcolor attribute or a background / background-color CSS declaration,
 * as a hex value, an rgb()/rgba() call or a bare word.
 */
private val backgroundPattern = Regex(
    """(?:\bbgcolor\s*=\s*["']?|\bbackground(?:-color)?\s*:\s*)(#[0-9a-f]+|rgba?\([^)]*\)|[a-z]+)""",
    RegexOption.IGNORE_CASE,
)

/** Replaces the links in a plain text with the placeholder, so that none is shown as a bare URL. */
fun readableMessageText(text: String, linkPlaceholder: String): String = text.replace(linkPattern) { linkPlaceholder }

/**
 * Escapes the five characters that can end element text or a quoted attribute, so a sender name or
 * subject can't open a tag or break out of href="...".
 */
fun htmlEscape(text: String): String = buildString {
    text.forEach { c ->
        when (c) {
            '&' -> append("&amp;")
            '<' -> append("&lt;")
            '>' -> append("&gt;")
            '"' -> append("&quot;")
            '\'' -> append("&#39;")
            else -> append(c)
        }
    }
}

/** True when the html would load anything from the network: images, backgrounds, styles. */
fun containsRemoteContent(html: String): Boolean = remotePattern.containsMatchIn(html)

/** Judges by the first background colour the html sets; none, or one it can't read, is light. */
fun emailUsesDarkBackground(html: String): Boolean {
    // Only the first colour in the document counts, even if later rules override it.
    val color = backgroundPattern.find(html)?.groupValues?.get(1)?.lowercase() ?: return false
    val rgb = when {
        color == "black" -> listOf(0, 0, 0)
        // Three- and four-digit hex doubles each digit and eight-digit drops alpha: "#333" gives
        // 51,51,51. Any other length, such as "#12", counts as light.
        color.startsWith("#") -> when (color.length) {
            4, 5 -> color.substring(1, 4).map { "$it$it".toInt(16) }
            7, 9 -> color.substring(1, 7).chunked(2).map { it.toInt(16) }
            else -> return false
        }
        // Takes the first three tokens split on commas, spaces and slashes: "rgb(20 20 20 / 50%)"
        // gives 20,20,20. A percentage or decimal fails toIntOrNull and counts as light.
        color.startsWith("rgb") -> color.substringAfter('(').substringBefore(')')
            .split(',', ' ', '/').filter { it.isNotBlank() }.take(3)
            .map { it.toIntOrNull() ?: return false }
        else -> return false
    }
    // Fewer than three numbers, as in "rgb(10,20)", counts as light.
    if (rgb.size < 3) return false
    // Weighted luma below the midpoint means dark: pure blue rgb(0,0,255) gives about 29, so dark.
    // Named colours other than black fall through as light.
    return 0.299 * rgb[0] + 0.587 * rgb[1] + 0.114 * rgb[2] < 128
}

/**
 * The sender falls back to the address, then to unknownSender. receivedAt is parsed as an ISO
 * instant and formatted in the device zone, or shown raw if parsing fails.
 */
fun messageHeaderHtml(
    detail: MessageDetail,
    blocksRemoteContent: Boolean,
    strings: EmailChromeStrings,
    locale: Locale,
): String {
    val sender = detail.senderName.ifBlank { detail.senderAddress }.ifBlank { strings.unknownSender }
    val date = runCatching {
        DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM).withLocale(locale)
            .withZone(ZoneId.systemDefault()).format(Instant.parse(detail.receivedAt))
    }.getOrDefault(detail.receivedAt)
    return buildString {
        append("<div class=\"garletix-header\"><a href=\"$HEADER_TOGGLE_URL\"><b>${htmlEscape(sender)}</b></a>")
        append(" <span>${htmlEscape(date)}</span>")
        append("<div class=\"garletix-more\">${htmlEscape(detail.senderAddress)}<br>")
        append("${htmlEscape(strings.sentToFormat.format(detail.toAddress))}</div>")
        append("<h3>${htmlEscape(detail.subject.ifBlank { strings.noSubject })}</h3>")
        // The blocked notice appears only when asked; its link goes to SHOW_IMAGES_URL.
        if (blocksRemoteContent) {
            append("<p>${htmlEscape(strings.remoteImagesBlocked)} <a href=\"$SHOW_IMAGES_URL\">${htmlEscape(strings.showImages)}</a></p>")
        }
        append("</div>")
    }
}

/**
 * Sizes round up to whole KB: 1 byte shows 1 KB, 1024 shows 1 KB, 1025 shows 2 KB. No attachments
 * gives an empty string, so nothing is added.
 */
fun messageAttachmentsHtml(detail: MessageDetail, strings: EmailChromeStrings): String {
    if (detail.attachments.isEmpty()) return ""
    val items = detail.attachments.joinToString("") { "<li>${htmlEscape(it.filename)} (${(it.size + 1023) / 1024} KB)</li>" }
    return "<div class=\"garletix-attachments\"><b>${htmlEscape(strings.attachments)}</b><ul>$items</ul>" +
        "<p>${htmlEscape(strings.attachmentDownloadFuture)}</p></div>"
}
