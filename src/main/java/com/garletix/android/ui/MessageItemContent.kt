/*
 * Renders the message at an index as a row, marked selected when its id matches the state's
 * selected id.
 */
package com.garletix.android.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.garletix.android.data.model.MessageSummary

internal class MessageItemContent(
    private val items: List<MessageSummary>,
    private val state: AppUiState,
    private val onSelect: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val message = items[index]
        // Remembered per onSelect and message, so recomposition reuses one click lambda until
        // either changes.
        val onClick = remember(onSelect, message) { { onSelect(message.id) } }
        MessageRow(
            message,
            message.id == state.selectedMessageId,
            onClick,
        )
    }
}
