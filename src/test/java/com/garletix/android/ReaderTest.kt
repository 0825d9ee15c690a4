/*
 * Tests the message reader: opening and leaving a message, starring, and the web view rules for
 * remote images and links. The loaded HTML and the view's settings are read through Robolectric
 * shadows. Link clicks are simulated by calling the view client's shouldOverrideUrlLoading
 * directly.
 */
package com.garletix.android

import androidx.compose.ui.test.hasContentDescription
import com.garletix.android.ui.components.SHOW_IMAGES_URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class ReaderTest : AppTest() {
    @Test
    fun opensAMessageAndGoesBack() {
        open("Lead from the fair")
        // A plain-text mail is wrapped in a garletix-plain-text div before it is loaded.
        assertTrue("<div class=\"garletix-plain-text\">About lead from the fair.</div>" in webView().second.lastLoadDataWithBaseURL.data)
        clickIcon(R.string.back_to_message_list)
        waitFor("Spring newsletter")
    }

    @Test
    fun starsAndUnstars() {
        open("Lead from the fair")
        clickIcon(R.string.add_star)
        clickIcon(R.string.back_to_message_list)
        // Back in the list, the starred state shows as a content description.
        waitFor(hasContentDescription(text(R.string.starred_state)))
        click("Lead from the fair")
        clickIcon(R.string.remove_star)
        waitFor(hasContentDescription(text(R.string.add_star)))
    }

    @Test
    fun remoteImagesWaitAndLinksAsk() {
        open("Spring newsletter")
        val (view, page) = webView()
        assertTrue(text(R.string.remote_images_blocked) in page.lastLoadDataWithBaseURL.data)
        assertTrue(view.settings.blockNetworkLoads)
        // Following SHOW_IMAGES_URL reloads the page without the blocked notice and lifts the
        // network block.
        scenario.onActivity { page.webViewClient.shouldOverrideUrlLoading(view, SHOW_IMAGES_URL) }
        compose.waitForIdle()
        assertFalse(text(R.string.remote_images_blocked) in page.lastLoadDataWithBaseURL.data)
        assertFalse(view.settings.blockNetworkLoads)
        // Any other link asks first. The browser is started only after confirmation, which the
        // next started activity shows.
        scenario.onActivity { page.webViewClient.shouldOverrideUrlLoading(view, "https://shop.example.com/spring") }
        waitFor(text(R.string.open_external_link_title))
        click(text(R.string.open_in_browser))
        scenario.onActivity { assertEquals("https://shop.example.com/spring", shadowOf(it).nextStartedActivity.dataString) }
    }
}
