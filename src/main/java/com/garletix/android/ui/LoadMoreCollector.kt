package com.garletix.android.ui

import kotlinx.coroutines.flow.FlowCollector

// Requests the next page once the observed index comes within five items of the end of the list.
internal class LoadMoreCollector(
    private val state: AppUiState,
    private val onLoadMore: () -> Unit,
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // Clamped at zero so that with fewer than five messages (say 3) any observed index
        // triggers a load.
        val preloadIndex = (state.messages.size - 5).coerceAtLeast(0)
        // A null index never loads; the in-flight check stops repeat requests while a page is
        // loading.
        if (value != null && value >= preloadIndex && state.messagePage.hasMore && !state.isLoadingMore) {
            onLoadMore()
        }
    }
}
