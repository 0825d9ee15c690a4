/*
 * Holds fixed composable lambdas for the mail top bar: a back icon that closes search, a one-line
 * search hint, and icons to clear search, open navigation, start search and refresh. Each lambda
 * looks up its localized label with stringResource only when composed. As properties of an object,
 * each lambda is built once and the same instance is passed on every use.
 */
package com.garletix.android.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import com.garletix.android.R
import com.garletix.android.ui.components.AppIcon
import com.garletix.android.ui.components.LineIcon

internal object ComposableSingletonsMailTopBarKt {
    internal val closeSearchIcon: @Composable () -> Unit = {
        LineIcon(AppIcon.Back, stringResource(R.string.close_search))
    }
    /**
     * Ellipsis with maxLines = 1 keeps a long translated hint on one line, cut off instead of
     * wrapped.
     */
    internal val searchHintText: @Composable () -> Unit = {
        Text(stringResource(R.string.search_mail_hint), overflow = TextOverflow.Ellipsis, maxLines = 1)
    }
    internal val clearSearchIcon: @Composable () -> Unit = {
        LineIcon(AppIcon.Close, stringResource(R.string.clear_search))
    }
    internal val openNavigationIcon: @Composable () -> Unit = {
        LineIcon(AppIcon.Menu, stringResource(R.string.open_navigation))
    }
    internal val searchIcon: @Composable () -> Unit = {
        LineIcon(AppIcon.Search, stringResource(R.string.search_mail))
    }
    internal val refreshIcon: @Composable () -> Unit = {
        LineIcon(AppIcon.Refresh, stringResource(R.string.refresh_mail))
    }
}
