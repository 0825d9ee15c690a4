package com.garletix.android.data.preferences

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Keeps the reader preferences on the device and emits every change. */
class ReaderPreferencesStore(context: Context) {
    private val store = context.getSharedPreferences("reader_preferences", Context.MODE_PRIVATE)
    private val state = MutableStateFlow(
        ReaderPreferences(
            loadRemoteImages = store.getBoolean(LOAD_REMOTE_IMAGES, ReaderPreferences().loadRemoteImages),
            confirmExternalLinks = store.getBoolean(CONFIRM_EXTERNAL_LINKS, ReaderPreferences().confirmExternalLinks),
        )
    )
    val preferences: StateFlow<ReaderPreferences> = state

    fun update(value: ReaderPreferences) {
        store.edit()
            .putBoolean(LOAD_REMOTE_IMAGES, value.loadRemoteImages)
            .putBoolean(CONFIRM_EXTERNAL_LINKS, value.confirmExternalLinks)
            .apply()
        state.value = value
    }

    private companion object {
        const val LOAD_REMOTE_IMAGES = "load_remote_images"
        const val CONFIRM_EXTERNAL_LINKS = "confirm_external_links"
    }
}
