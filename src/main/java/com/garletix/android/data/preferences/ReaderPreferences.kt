package com.garletix.android.data.preferences

data class ReaderPreferences(
    val loadRemoteImages: Boolean = false,
    val confirmExternalLinks: Boolean = true,
)
