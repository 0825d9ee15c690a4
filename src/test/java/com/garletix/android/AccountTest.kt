/*
 * Robolectric end-to-end tests of the profile and settings pages, each checked again after a
 * restart.
 */
package com.garletix.android

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {
    @Test
    fun displayNameIsSavedAndAnOverlongOneRefused() {
        signIn()
        waitFor("Spring newsletter")
        openDrawerItem(text(R.string.profile))
        // 65 characters is one past the 64 allowed, so the save is refused.
        compose.onNode(hasSetTextAction()).performTextReplacement("x".repeat(65))
        click(text(R.string.save_display_name))
        waitFor("Display name must be 1 to 64 characters")
        compose.onNode(hasSetTextAction()).performTextReplacement("Ana L.")
        click(text(R.string.save_display_name))
        waitFor(text(R.string.saved))
        // Closing and relaunching the activity checks that the name was stored, not just kept on
        // screen.
        scenario.close()
        launch()
        waitFor("Spring newsletter")
        openDrawerItem(text(R.string.profile))
        waitFor("Ana L.")
    }

    @Test
    fun readerSettingOutlastsARestartAndApplies() {
        signIn()
        waitFor("Spring newsletter")
        openDrawerItem(text(R.string.settings))
        click(text(R.string.load_remote_images))
        waitFor(text(R.string.remote_images_enabled_detail))
        scenario.close()
        launch()
        click("Spring newsletter")
        waitFor(text(R.string.message_detail))
        val (view, page) = webView()
        // With remote images on, the header has no blocked notice and network loads are not
        // blocked.
        assertFalse(text(R.string.remote_images_blocked) in page.lastLoadDataWithBaseURL.data)
        assertFalse(view.settings.blockNetworkLoads)
    }
}
