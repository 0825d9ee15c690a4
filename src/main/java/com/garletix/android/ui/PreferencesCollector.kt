/*
 * Copies each emitted ReaderPreferences into the view model's UI state.
 */
package com.garletix.android.ui

import com.garletix.android.data.preferences.ReaderPreferences
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class PreferencesCollector(
    private val model: AppViewModel
) : FlowCollector<ReaderPreferences> {
    override suspend fun emit(value: ReaderPreferences) {
        // update retries the copy if another write lands first, so other UI-state fields changed
        // in the meantime are kept.
        model._uiState.update { it.copy(readerPreferences = value) }
    }
}
