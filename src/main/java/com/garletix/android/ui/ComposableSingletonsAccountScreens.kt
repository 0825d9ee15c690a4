/*
 * Holds one composable lambda, created once at top level, that draws the back icon with the
 * back_to_mail text.
 */
package com.garletix.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garletix.android.R
import com.garletix.android.ui.components.AppIcon
import com.garletix.android.ui.components.LineIcon

val backToMailIconLambda: @Composable () -> Unit = { LineIcon(AppIcon.Back, stringResource(R.string.back_to_mail)) }
