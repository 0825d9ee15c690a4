/*
 * Defines an enum with three stages: Restoring, Login and Mail.
 */
package com.garletix.android.ui

enum class AppStage { Restoring, Login, Mail }
