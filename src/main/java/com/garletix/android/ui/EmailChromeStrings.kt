/*
 * Bundles the label texts an email view shows into one value; every field must be supplied, since
 * none has a default.
 */
package com.garletix.android.ui

data class EmailChromeStrings(
    val noSubject: String,
    val unknownSender: String,
    val remoteImagesBlocked: String,
    val showImages: String,
    val sentToFormat: String,
    val attachments: String,
    val attachmentDownloadFuture: String
)
