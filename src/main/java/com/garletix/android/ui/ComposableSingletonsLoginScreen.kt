/*
 * Holds top-level composable lambdas for the login screen: the body of a previous-step button and
 * an empty placeholder.
 */
package com.garletix.android.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garletix.android.R
import com.garletix.android.ui.components.AppIcon
import com.garletix.android.ui.components.LineIcon

/**
 * The icon gets null as its second argument, and the 8 dp spacer separates it from the label in
 * the row.
 */
val previousStepButtonLambda: @Composable RowScope.() -> Unit = { LineIcon(AppIcon.Back, null); Spacer(Modifier.width(8.dp)); Text(stringResource(R.string.previous_step)) }

val emptyLoginLambda: @Composable () -> Unit = {}
