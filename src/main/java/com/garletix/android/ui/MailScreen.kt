/*
 * Main mail screen: a navigation drawer with mailbox scopes and pages, around a message list and a
 * reader. At 840dp or wider the list takes a 360dp column and the reader fills the rest beside it.
 * When narrower, selecting a message swaps the list out for the reader, and back clears the
 * selection to return. All actions go to AppViewModel, and everything shown is read from
 * AppUiState.
 */
package com.garletix.android.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garletix.android.R
import com.garletix.android.data.model.MailboxScope
import kotlinx.coroutines.launch

@Composable
internal fun MailScreen(state: AppUiState, viewModel: AppViewModel) {
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Starts the drawer's close animation in the coroutine scope and runs the action straight
    // away, without waiting for the drawer to finish closing.
    val closeDrawerThen = { action: () -> Unit -> scope.launch { drawerState.close() }; action() }
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(Modifier.verticalScroll(rememberScrollState())) {
                // Highlighted when the state's scope equals MailboxScope.All.
                NavigationDrawerItem(
                    label = { Text(stringResource(R.string.all_mailboxes)) },
                    selected = state.mailboxScope == MailboxScope.All,
                    onClick = { closeDrawerThen { viewModel.setMailboxScope(MailboxScope.All) } },
                )
                state.mailboxes.forEach { mailbox ->
                    val mailboxScope = MailboxScope.Mailbox(mailbox.address)
                    NavigationDrawerItem(
                        label = { Text(mailbox.address) },
                        selected = state.mailboxScope == mailboxScope,
                        onClick = { closeDrawerThen { viewModel.setMailboxScope(mailboxScope) } },
                    )
                }
                // Pages below the divider are never shown as selected.
                HorizontalDivider()
                NavigationDrawerItem(
                    label = { Text(stringResource(R.string.profile)) },
                    selected = false,
                    onClick = { closeDrawerThen { viewModel.openPage(AppPage.Profile) } },
                )
                NavigationDrawerItem(
                    label = { Text(stringResource(R.string.settings)) },
                    selected = false,
                    onClick = { closeDrawerThen { viewModel.openPage(AppPage.Settings) } },
                )
                // Logout is passed as a method reference and runs through the same drawer-closing
                // path.
                NavigationDrawerItem(
                    label = { Text(stringResource(R.string.log_out)) },
                    selected = false,
                    onClick = { closeDrawerThen(viewModel::logout) },
                )
            }
        },
    ) {
        BoxWithConstraints {
            // 840dp is the width from which the list and reader sit side by side.
            val twoPanes = maxWidth >= 840.dp
            // Shared by both layouts. No back action is given in two panes because the list stays
            // visible there.
            val reader = @Composable { modifier: Modifier ->
                MessageReader(
                    state = state,
                    onToggleStar = viewModel::toggleStar,
                    modifier = modifier,
                    onBack = if (twoPanes) null else ({ viewModel.selectMessage(null) }),
                    onReply = viewModel::replyToSelected,
                )
            }
            // On a phone the reader takes the list's place.
            if (!twoPanes && state.selectedMessageId != null) {
                // Phone width with a selection: the reader fills the screen instead of the list.
                reader(Modifier)
            } else {
                Row {
                    // The list is fixed at 360dp only in two panes. The title is the selected
                    // mailbox address, or "all mailboxes" for the All scope.
                    Scaffold(
                        modifier = if (twoPanes) Modifier.width(360.dp) else Modifier,
                        topBar = {
                            MailTopBar(
                                query = state.searchQuery,
                                title = (state.mailboxScope as? MailboxScope.Mailbox)?.value
                                    ?: stringResource(R.string.all_mailboxes),
                                onQueryChange = viewModel::search,
                                onOpenDrawer = { scope.launch { drawerState.open() } },
                                onRefresh = viewModel::refresh,
                            )
                        },
                        floatingActionButton = {
                            if (state.canComposeNew()) {
                                // Shown only when state.canComposeNew() allows a new message.
                                ExtendedFloatingActionButton(onClick = viewModel::composeNew) {
                                    Text(stringResource(R.string.compose_mail))
                                }
                            }
                        },
                    ) { padding ->
                        MessageList(state, viewModel::selectMessage, viewModel::loadMore, Modifier.padding(padding))
                    }
                    // In two panes the reader is shown even with no selection, filling the height
                    // beside the list.
                    if (twoPanes) reader(Modifier.fillMaxHeight())
                }
            }
        }
    }
}
