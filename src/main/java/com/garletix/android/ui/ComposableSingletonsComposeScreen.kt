/*
 * Keeps the composer's fixed composables as top-level lambdas, so each lambda object is created
 * once and reused by every caller.
 */
package com.garletix.android.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garletix.android.R
import com.garletix.android.ui.components.AppIcon
import com.garletix.android.ui.components.LineIcon

val closeComposerIconLambda: @Composable () -> Unit = { LineIcon(AppIcon.Back, stringResource(R.string.close_composer)) }

/**
 * The RowScope receiver fits the content slot of Material 3 buttons; the title and detail lambdas
 * below take no receiver.
 */
val discardButtonLambda: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.discard)) }

val keepEditingButtonLambda: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.keep_editing)) }

val discardMailTitleLambda: @Composable () -> Unit = { Text(stringResource(R.string.discard_mail_title)) }

val discardMailDetailLambda: @Composable () -> Unit = { Text(stringResource(R.string.discard_mail_detail)) }
