/*
 * Shows the message list, or an empty pane when there are no messages. A snapshotFlow of the last
 * visible item's index feeds LoadMoreCollector together with the current state and onLoadMore.
 * Rows are drawn through the item lookups and content builders used in items(). A loading row is
 * appended while more messages are loading. MessageRow and EmptyPane are the building blocks used
 * for rows and for the empty case.
 */
package com.garletix.android.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garletix.android.R
import com.garletix.android.data.model.MessageSummary
import com.garletix.android.ui.components.AppIcon
import com.garletix.android.ui.components.LineIcon

@Suppress("UNCHECKED_CAST")
@Composable
internal fun MessageList(
    state: AppUiState,
    onSelect: (String) -> Unit,
    onLoadMore: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The empty text depends on whether a search is active. The early return means no list state
    // or effect exists while empty.
    if (state.messages.isEmpty()) {
        if (state.searchQuery.isBlank()) {
            EmptyPane(stringResource(R.string.empty_mail_title), stringResource(R.string.empty_mail_detail), modifier)
        } else {
            EmptyPane(stringResource(R.string.no_search_results_title), stringResource(R.string.no_search_results_detail), modifier)
        }
        return
    }
    val listState = rememberLazyListState()
    // Keyed on state, so every new state restarts collection with fresh values. The flow emits
    // null while no item is visible.
    LaunchedEffect(listState, state) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .collect(LoadMoreCollector(state, onLoadMore))
    }
    val items = state.messages
    LazyColumn(modifier.fillMaxSize(), listState) {
        items(
            count = items.size,
            // No explicit keys: the list keeps its place by position, so new mail shows at the top.
            key = ItemKeyLookup(NullItemKey, items) as (Int) -> Any,
            contentType = ItemContentTypeLookup(NullItemKey, items),
        ) { index -> MessageItemContent(items, state, onSelect)(this, index) }
        // A footer row is added after the messages while isLoadingMore is true.
        if (state.isLoadingMore) {
            item(content = ComposableSingletonsMessageListKt.loadingMoreItem)
        }
    }
}

/**
 * The sender falls back to the address and the subject to the no-subject text. The selected flag
 * sets both the container colour and the accessibility selected property.
 */
@Composable
fun MessageRow(message: MessageSummary, selected: Boolean, onClick: () -> Unit) {
    ListItem(
        headlineContent = {
            Text(message.senderName.ifBlank { message.senderAddress }, maxLines = 1, overflow = TextOverflow.Ellipsis)
        },
        supportingContent = {
            Column {
                Text(message.subject.ifBlank { stringResource(R.string.no_subject) }, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(message.preview, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        },
        trailingContent = {
            Row {
                // Icons are added only for attachments and starred mail; the star uses its filled
                // drawable.
                if (message.hasAttachments) LineIcon(AppIcon.Attachment, stringResource(R.string.has_attachments))
                if (message.isStarred) LineIcon(AppIcon.Star, stringResource(R.string.starred_state), filled = true)
            }
        },
        colors = ListItemDefaults.colors(
            containerColor = if (selected) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surface,
        ),
        modifier = Modifier.clickable(onClick = onClick).semantics { this.selected = selected },
    )
}

/**
 * Centers a title and a detail line in the space given. It is used for both the empty-mailbox and
 * no-search-results cases.
 */
@Composable
fun EmptyPane(title: String, detail: String, modifier: Modifier = Modifier) {
    Column(
        modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        Text(detail, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
    }
}
