/*
 * App colour theme, and control over the navigation bar's button shade while an email is on
 * screen.
 */
package com.garletix.android.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

@Composable
fun GarleTixTheme(content: @Composable () -> Unit) {
    // Uses the default Material 3 light or dark scheme, chosen by the system dark-mode setting.
    MaterialTheme(colorScheme = if (isSystemInDarkTheme()) darkColorScheme() else lightColorScheme(), content = content)
}

/** Gives the navigation bar light or dark buttons to match the email shown above it, until it leaves. */
@Composable
fun EmailNavigationBarAppearance(emailUsesDarkBackground: Boolean) {
    val view = LocalView.current
    // Outside an Activity there is no window to adjust, so the call does nothing.
    val window = (view.context as? Activity)?.window ?: return
    val themeIsDark = isSystemInDarkTheme()
    // Reruns whenever the email's darkness or the system theme changes. On leaving, the bar is
    // restored to match the theme.
    DisposableEffect(window, emailUsesDarkBackground, themeIsDark) {
        val controller = WindowCompat.getInsetsController(window, view)
        controller.isAppearanceLightNavigationBars = !emailUsesDarkBackground
        onDispose { controller.isAppearanceLightNavigationBars = !themeIsDark }
    }
}
