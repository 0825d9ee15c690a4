/*
 * Holds fixed composable slot contents for the message list: four lambdas that draw nothing and a
 * footer row shown while more mail loads. Each is built once as an object property and reused on
 * every use.
 */
package com.garletix.android.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.garletix.android.R

internal object ComposableSingletonsMessageListKt {
    // Empty slot contents
    internal val emptyItem1: @Composable () -> Unit = {}
    internal val emptyItem2: @Composable () -> Unit = {}
    internal val emptyItem3: @Composable () -> Unit = {}
    internal val emptyItem4: @Composable () -> Unit = {}
    /**
     * The localized text is read here in composable scope because the semantics block is not
     * composable; screen readers get it from the full-width box rather than from the unlabeled
     * spinner.
     */
    internal val loadingMoreItem: @Composable LazyItemScope.() -> Unit = {
        val description = stringResource(R.string.loading_more_mail)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .semantics { contentDescription = description },
            contentAlignment = Alignment.Center
        ) {
            // A 24 dp size with a 2 dp stroke keeps the indicator small inside the 16 dp padded
            // row.
            CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
        }
    }
}
