/*
 * Shows one selected mail message in a reading pane. MessageReader picks an empty prompt, a
 * spinner or the full view from AppUiState, and MessageDetailContent builds that view. The view
 * has a top bar with back, title, reply and star controls, and then a SafeEmailWebView that gets
 * the message body, a generated header and an attachments footer. Per-message state (image
 * loading, header expansion, pending link, star animation) is keyed to detail.id, so it resets
 * when a different message opens. External links either open at once or go through a confirmation
 * dialog, depending on reader preferences.
 */
package com.garletix.android.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garletix.android.R
import com.garletix.android.data.model.MessageDetail
import com.garletix.android.ui.components.AppIcon
import com.garletix.android.ui.components.LineIcon
import com.garletix.android.ui.components.SafeEmailWebView
import com.garletix.android.ui.components.openExternalUrl
import com.garletix.android.ui.theme.EmailNavigationBarAppearance
import kotlinx.coroutines.delay

@Composable
fun MessageReader(
    state: AppUiState,
    onToggleStar: () -> Unit,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
    onReply: (() -> Unit)? = null
) {
    val detail = state.messageDetail

    // No selection wins over everything else, so a cached detail is ignored until a message is
    // selected again.
    if (state.selectedMessageId == null) {
        EmptyPane(
            title = stringResource(R.string.select_mail_title),
            detail = stringResource(R.string.select_mail_detail),
            modifier = modifier
        )
    } else if (state.isDetailLoading || detail == null) {
        // A message is selected but its detail is still loading or not yet present, so only a
        // centred spinner is shown.
        Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else {
        // Reply is offered only when the caller gave a handler, sending is allowed, and the
        // message is incoming with status "ready"; in every other case null is passed, which hides
        // the button.
        MessageDetailContent(
            detail = detail,
            onBack = onBack,
            onToggleStar = onToggleStar,
            onReply = if (onReply != null &&
                state.canSendMail &&
                detail.direction == "incoming" &&
                detail.status == "ready"
            ) onReply else null,
            loadRemoteImages = state.readerPreferences.loadRemoteImages,
            confirmExternalLinks = state.readerPreferences.confirmExternalLinks,
            modifier = modifier
        )
    }
}

/**
 * Renders one loaded message: the top bar reads detail and the star animation state, the WebView
 * reports image loading, header expansion and link taps back through callbacks, and a pending link
 * drives the dialog at the end.
 */
@Composable
private fun MessageDetailContent(
    detail: MessageDetail,
    onBack: (() -> Unit)?,
    onToggleStar: () -> Unit,
    onReply: (() -> Unit)?,
    loadRemoteImages: Boolean,
    confirmExternalLinks: Boolean,
    modifier: Modifier
) {
    val motionEnabled = mailMotionEnabled()
    val context = LocalContext.current
    // The first configured locale is passed to the header builder for formatting.
    val locale = LocalConfiguration.current.locales[0]
    val linkPlaceholder = stringResource(R.string.link_placeholder)
    val emptyMessageBody = stringResource(R.string.empty_message_body)
    val starredState = stringResource(R.string.starred_state)
    val notStarredState = stringResource(R.string.not_starred_state)
    // Labels are resolved during composition and handed to the HTML builders below as plain
    // strings.
    val strings = EmailChromeStrings(
        noSubject = stringResource(R.string.no_subject),
        unknownSender = stringResource(R.string.unknown_sender),
        remoteImagesBlocked = stringResource(R.string.remote_images_blocked),
        showImages = stringResource(R.string.show_images),
        sentToFormat = stringResource(R.string.sent_to),
        attachments = stringResource(R.string.attachments),
        attachmentDownloadFuture = stringResource(R.string.attachment_download_future)
    )

    // Reset whenever the message or the global preference changes.
    var imagesLoaded by remember(detail.id, loadRemoteImages) {
        // Starts true only when the preference already allows remote images, and otherwise stays
        // false until the WebView asks to load them; the key on loadRemoteImages also resets it
        // when the preference changes.
        mutableStateOf(loadRemoteImages)
    }
    // A non-null value is the URL waiting for confirmation, and it makes the dialog at the end
    // appear.
    var linkToConfirm by remember(detail.id) { mutableStateOf<String?>(null) }
    var headerExpanded by remember(detail.id) { mutableStateOf(false) }
    val currentStarred by rememberUpdatedState(detail.isStarred)
    // previousStarred is seeded with the current value for each new message, so opening an already
    // starred message does not trigger the pop.
    var previousStarred by remember(detail.id) { mutableStateOf(detail.isStarred) }
    var starPopped by remember(detail.id) { mutableStateOf(false) }
    // Restarts whenever the star value changes, for example false to true: the values differ,
    // previousStarred becomes true, and with motion enabled the icon pops for 120 ms and then
    // returns.
    LaunchedEffect(currentStarred) {
        if (currentStarred != previousStarred) {
            previousStarred = currentStarred
            if (motionEnabled) {
                starPopped = true
                delay(120L)
                starPopped = false
            }
        }
    }
    // Scales to 1.16 while starPopped is true and eases back to 1 over the same 120 ms.
    val starScale by animateFloatAsState(
        targetValue = if (starPopped) 1.16f else 1f,
        animationSpec = tween(durationMillis = 120, easing = FastOutSlowInEasing),
        label = stringResource(R.string.star_feedback)
    )

    // Synchronize the bottom system-navigation bar before the WebView appears.
    EmailNavigationBarAppearance(
        emailUsesDarkBackground = detail.html.isNotBlank() && emailUsesDarkBackground(detail.html)
    )

    // The bar and divider take their natural height, and the WebView's weight(1f) fills the rest
    // of the column.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 64.dp)
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The back button appears only when a handler is given, and the title then gets no
            // extra start padding.
            if (onBack != null) {
                IconButton(onClick = onBack) {
                    LineIcon(
                        icon = AppIcon.Back,
                        contentDescription = stringResource(R.string.back_to_message_list)
                    )
                }
            }
            // The subject appears only while the WebView reports the header as expanded; otherwise
            // a generic detail label is shown.
            Text(
                text = if (headerExpanded) {
                    // A subject that is blank after readableMessageText processing falls back to
                    // the no-subject label.
                    readableMessageText(detail.subject, linkPlaceholder).ifBlank {
                        stringResource(R.string.no_subject)
                    }
                } else {
                    stringResource(R.string.message_detail)
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(start = if (onBack == null) 12.dp else 0.dp),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            if (onReply != null) {
                TextButton(onClick = onReply) {
                    // uppercase() with no locale argument follows the default locale.
                    Text(stringResource(R.string.reply_action).uppercase())
                }
            }
            // Colour, state description and content description all follow detail.isStarred, so
            // they update once the new value comes back in detail.
            IconButton(
                onClick = onToggleStar,
                colors = IconButtonDefaults.iconButtonColors(
                    contentColor = if (detail.isStarred) {
                        MaterialTheme.colorScheme.tertiary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    }
                ),
                modifier = Modifier.semantics {
                    stateDescription = if (detail.isStarred) starredState else notStarredState
                }
            ) {
                LineIcon(
                    icon = AppIcon.Star,
                    contentDescription = if (detail.isStarred) {
                        stringResource(R.string.remove_star)
                    } else {
                        stringResource(R.string.add_star)
                    },
                    filled = detail.isStarred,
                    modifier = Modifier.graphicsLayer {
                        // Scaling in the graphics layer changes only how the icon is drawn, so the
                        // row layout does not shift during the pop.
                        scaleX = starScale
                        scaleY = starScale
                    }
                )
            }
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)

        // Plain-text messages are escaped and wrapped in a div so that characters like "<" in the
        // text show as text; empty text falls back to the empty-body label.
        val sourceHtml = if (detail.html.isBlank()) {
            val text = readableMessageText(detail.text, linkPlaceholder)
            "<div class=\"garletix-plain-text\">${htmlEscape(text.ifBlank { emptyMessageBody })}</div>"
        } else {
            detail.html
        }
        // The remote-images notice in the header applies only to HTML bodies that contain remote
        // content which has not been loaded, and the plain-text path never sets it.
        val blocksRemoteContent = detail.html.isNotBlank() && !imagesLoaded && containsRemoteContent(detail.html)
        val headerHtml = messageHeaderHtml(detail, blocksRemoteContent, strings, locale)
        val attachmentsHtml = messageAttachmentsHtml(detail, strings)
        SafeEmailWebView(
            html = sourceHtml,
            loadRemoteImages = imagesLoaded,
            headerHtml = headerHtml,
            footerHtml = attachmentsHtml,
            onLoadRemoteImages = { imagesLoaded = true },
            onHeaderExpandedChanged = { headerExpanded = it },
            onExternalLinkRequested = { url ->
                if (confirmExternalLinks) {
                    // With confirmation on, the URL is only stored here and is opened by the
                    // dialog's confirm button.
                    linkToConfirm = url
                } else {
                    openExternalUrl(context, url)
                }
            },
            modifier = Modifier.weight(1f)
        )
    }

    // Confirming clears the pending link before it opens the URL, and dismissing or cancelling
    // only clears it, so the dialog closes either way.
    linkToConfirm?.let { url ->
        AlertDialog(
            onDismissRequest = { linkToConfirm = null },
            title = { Text(stringResource(R.string.open_external_link_title)) },
            text = {
                Text(
                    text = url,
                    maxLines = 5,
                    overflow = TextOverflow.Ellipsis
                )
            },
            confirmButton = {
                Button(
                    onClick = {
                        linkToConfirm = null
                        openExternalUrl(context, url)
                    }
                ) {
                    Text(stringResource(R.string.open_in_browser))
                }
            },
            dismissButton = {
                TextButton(onClick = { linkToConfirm = null }) {
                    Text(stringResource(R.string.cancel))
                }
            }
        )
    }
}
