/*
 * Checks sign-in from the UI: a full sign-in, errors that keep the user on the current step, a
 * relaunch that reuses the saved session, and that logging out makes the server refuse the old
 * access token.
 */
package com.garletix.android

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.garletix.android.data.network.ApiException
import com.garletix.android.data.network.GarleTixApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {
    @Test
    fun signsInThroughAllThreeSteps() {
        signIn()
        waitFor("Spring newsletter")
    }

    @Test
    fun badAddressAndWrongPasswordKeepTheStep() {
        launch()
        // An ftp address is refused with an error, and the right URL then replaces the text in the
        // one editable field.
        type(R.string.instance_url, "ftp://127.0.0.1")
        click(text(R.string.continue_action))
        waitFor(text(R.string.error_instance_url))
        compose.onNode(hasSetTextAction()).performTextReplacement(url)
        click(text(R.string.continue_action))
        type(R.string.login_email, "ana@garletix.test")
        type(R.string.password, "wrong")
        click(text(R.string.login_action))
        waitFor("Wrong email or password")
        click(text(R.string.previous_step))
        waitFor(text(R.string.login_title))
    }

    @Test
    fun restartWithSavedSessionOpensMail() {
        signIn()
        waitFor("Spring newsletter")
        // Closing the scenario and launching again must open mail without signing in.
        scenario.close()
        launch()
        waitFor("Spring newsletter")
    }

    @Test
    fun logOutRevokesTheSession() {
        signIn("bo@garletix.test", "bo-password", null)
        waitFor("Hello Bo")
        val session = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("session", Context.MODE_PRIVATE)
        // The token is read before logging out, so it can be tried afterwards; the 401 shows the
        // server revoked it.
        val token = session.getString("access_token", null)!!
        openDrawerItem(text(R.string.log_out))
        waitFor(text(R.string.login_title))
        val refused = runCatching { runBlocking { GarleTixApi().account(url, token) } }.exceptionOrNull() as ApiException
        assertEquals(401, refused.code)
    }
}
