/*
 * Base for Robolectric app tests. Each test instance starts a StubServer seeded from the stubs
 * file and points sign-in at its local port. The helpers wait up to ten seconds for text before
 * acting, and drive the login flow step by step. webView() returns the reader's WebView and its
 * Robolectric shadow for checking loaded HTML. tearDown closes the activity if one was launched
 * and stops the server.
 */
package com.garletix.android

import android.content.Context
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.garletix.stub.StubServer
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import java.io.File

/** Shared setup: the stand-in server with the sample seed, MainActivity, and the steps every test takes. */
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Started when the test class is constructed, so each test gets its own server. tearDown stops
     * it.
     */
    val server = StubServer(File("stubs/seed.json")).start()
    val url = "http://127.0.0.1:${server.port}"
    lateinit var scenario: ActivityScenario<MainActivity>

    @After
    fun tearDown() {
        // A test can fail before launch, leaving no scenario to close.
        if (::scenario.isInitialized) scenario.close()
        server.stop()
    }

    fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun text(id: Int): String = ApplicationProvider.getApplicationContext<Context>().getString(id)

    fun waitFor(text: String) = waitFor(hasText(text))

    /**
     * Polls the semantics tree until a matching node exists, failing after 10 seconds.
     */
    fun waitFor(matcher: SemanticsMatcher) = compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    fun waitGone(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    fun click(text: String) {
        waitFor(text)
        compose.onNodeWithText(text).performClick()
    }

    fun clickIcon(description: Int) {
        waitFor(hasContentDescription(text(description)))
        compose.onNodeWithContentDescription(text(description)).performClick()
    }

    /**
     * Finds the editable node whose text matches the field's label.
     */
    fun type(label: Int, value: String) = compose.onNode(hasSetTextAction() and hasText(text(label))).performTextInput(value)

    fun scrollTo(index: Int) = compose.onNode(hasScrollToIndexAction()).performScrollToIndex(index)

    fun open(subject: String) {
        signIn()
        click(subject)
        waitFor(text(R.string.message_detail))
    }

    /**
     * The defaults sign in the seeded account. A null code skips the verification step.
     */
    fun signIn(email: String = "ana@garletix.test", password: String = "ana-password", code: String? = "246810") {
        launch()
        waitFor(text(R.string.login_title))
        type(R.string.instance_url, url)
        click(text(R.string.continue_action))
        type(R.string.login_email, email)
        type(R.string.password, password)
        click(text(R.string.login_action))
        if (code != null) {
            waitFor(text(R.string.verification_title))
            type(R.string.mfa_code, code)
            click(text(R.string.verify_and_login))
        }
    }

    fun openDrawerItem(label: String) {
        clickIcon(R.string.open_navigation)
        click(label)
    }

    /** The reader's web view, with what it was last given to show. */
    fun webView(): Pair<WebView, ShadowWebView> {
        // Waits for idle first, so the view has received its latest load.
        compose.waitForIdle()
        var view: WebView? = null
        scenario.onActivity { activity -> view = find(activity.window.decorView) }
        return view!! to shadowOf(view)
    }

    /**
     * Depth-first search of the view tree, returning the first WebView found.
     */
    private fun find(view: android.view.View): WebView? = view as? WebView
        ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
}
