package com.garletix.android.ui

/** The four pages of the app. */
enum class AppPage { Mail, Compose, Profile, Settings }
