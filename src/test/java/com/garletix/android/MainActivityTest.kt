/*
 * Checks that a launch with a saved session shows the Restoring stage first, then the sign-in
 * screen once the server refuses the renewal. A local HttpServer holds every request on a latch,
 * so the stage can be observed before the 401 is let through.
 */
package com.garletix.android

import android.content.Context
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.garletix.android.ui.AppStage
import com.garletix.android.ui.AppViewModel
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {
    /** Also the README's start: it prints what the sign-in screen shows. */
    @Test
    fun launchScreenGivesWayToSignIn() {
        // A saved session whose renewal the server holds, then refuses.
        val answer = CountDownLatch(1)
        // Port 0 lets the system choose a free port, which the saved instance URL then uses.
        val held = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange -> answer.await(); exchange.sendResponseHeaders(401, -1); exchange.close() }
            start()
        }
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("session", Context.MODE_PRIVATE).edit()
            .putString("instance_url", "http://127.0.0.1:${held.address.port}").putString("refresh_token", "old").commit()
        launch()
        scenario.onActivity { assertEquals(AppStage.Restoring, ViewModelProvider(it)[AppViewModel::class.java].uiState.value.stage) }
        // Releasing the latch only after the stage check keeps Restoring in place while it is
        // asserted.
        answer.countDown()
        waitFor(text(R.string.login_title))
        println(compose.onRoot().printToString())
        // stop(0) closes the server without waiting for open exchanges.
        held.stop(0)
    }
}
