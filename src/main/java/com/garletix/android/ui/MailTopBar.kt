/*
 * App bar that switches between the mailbox title and a search field. The query itself belongs to
 * the caller and flows in through query and out through onQueryChange. Only the open/closed flag
 * is local. Closing search also clears the query, so the list never stays filtered with the field
 * hidden.
 */
package com.garletix.android.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.garletix.android.ui.ComposableSingletonsMailTopBarKt.clearSearchIcon
import com.garletix.android.ui.ComposableSingletonsMailTopBarKt.closeSearchIcon
import com.garletix.android.ui.ComposableSingletonsMailTopBarKt.openNavigationIcon
import com.garletix.android.ui.ComposableSingletonsMailTopBarKt.refreshIcon
import com.garletix.android.ui.ComposableSingletonsMailTopBarKt.searchHintText
import com.garletix.android.ui.ComposableSingletonsMailTopBarKt.searchIcon

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MailTopBar(
    query: String,
    title: String,
    onQueryChange: (String) -> Unit,
    onOpenDrawer: () -> Unit,
    onRefresh: () -> Unit,
) {
    // Starts open if a query already exists. rememberSaveable keeps the flag across recreation,
    // after which the initial value is not read again.
    var searching by rememberSaveable { mutableStateOf(query.isNotEmpty()) }
    TopAppBar(
        title = {
            if (searching) {
                // Each keystroke goes straight to onQueryChange. The clear icon appears only while
                // there is text to clear.
                TextField(
                    value = query,
                    onValueChange = onQueryChange,
                    placeholder = searchHintText,
                    singleLine = true,
                    trailingIcon = if (query.isEmpty()) null else {
                        { IconButton(onClick = { onQueryChange("") }, content = clearSearchIcon) }
                    },
                )
            } else {
                Text(title, maxLines = 1)
            }
        },
        navigationIcon = {
            if (searching) {
                // Clears the query only when it has text, to avoid a needless empty search.
                IconButton(onClick = { searching = false; if (query.isNotEmpty()) onQueryChange("") }, content = closeSearchIcon)
            } else {
                // Outside search the navigation slot opens the drawer.
                IconButton(onClick = onOpenDrawer, content = openNavigationIcon)
            }
        },
        actions = {
            if (!searching) IconButton(onClick = { searching = true }, content = searchIcon)
            IconButton(onClick = onRefresh, content = refreshIcon)
        },
    )
}
