/*
 * Covers the message list: paging as the user scrolls, search and clearing it, narrowing to one
 * mailbox, and a refresh that fails after the server is stopped.
 */
package com.garletix.android

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MailListTest : AppTest() {
    @Test
    fun scrollingNearTheEndLoadsTheNextPage() {
        signIn()
        waitFor("Spring newsletter")
        // Index 19 is the last row of the first page. Reaching it should start the next load, and
        // index 21 can only be scrolled to once that page is in.
        scrollTo(19)
        // The oldest of 22 messages comes only with the second page of 20.
        compose.waitUntil(10_000) { runCatching { scrollTo(21) }.isSuccess }
        waitFor("Team lunch on Friday")
    }

    @Test
    fun searchFiltersAndClearingShowsAllAgain() {
        signIn()
        waitFor("Spring newsletter")
        clickIcon(R.string.search_mail)
        compose.onNode(hasSetTextAction()).performTextInput("invoice")
        waitFor("Invoice 1042")
        waitGone("Spring newsletter")
        // performTextInput adds to the existing query, so the search becomes "invoicezzz", which
        // matches nothing.
        compose.onNode(hasSetTextAction()).performTextInput("zzz")
        waitFor(text(R.string.no_search_results_title))
        clickIcon(R.string.clear_search)
        waitFor("Spring newsletter")
        clickIcon(R.string.close_search)
        waitFor(text(R.string.all_mailboxes))
    }

    @Test
    fun mailboxScopeListsOnlyItsMail() {
        signIn()
        waitFor("Spring newsletter")
        openDrawerItem("ana@garletix.test")
        waitFor("Training sign-up")
        waitGone("Spring newsletter")
    }

    @Test
    fun failedRefreshShowsTheErrorAndKeepsTheList() {
        signIn()
        waitFor("Spring newsletter")
        server.stop()
        clickIcon(R.string.refresh_mail)
        waitFor(text(R.string.error_network))
        waitFor("Spring newsletter")
    }
}
