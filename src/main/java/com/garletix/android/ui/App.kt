package com.garletix.android.ui

import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

@Composable
fun GarleTixApp(viewModel: AppViewModel) {
    val state by viewModel.uiState.collectAsState()
    Surface(Modifier.fillMaxSize()) {
        Column {
            Box(Modifier.weight(1f)) {
                when (state.stage) {
                    AppStage.Restoring -> LaunchScreen()
                    AppStage.Login -> LoginScreen(state, viewModel)
                    AppStage.Mail -> when (state.page) {
                        AppPage.Mail -> MailScreen(state, viewModel)
                        AppPage.Compose -> ComposeScreen(state, viewModel)
                        AppPage.Profile -> ProfileScreen(state, viewModel)
                        AppPage.Settings -> SettingsScreen(state, viewModel)
                    }
                }
            }
            state.message?.let { message ->
                // Tapping the notice dismisses it.
                Text(
                    text = message,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.inverseSurface)
                        .clickable(onClick = viewModel::dismissMessage)
                        .padding(16.dp),
                    color = MaterialTheme.colorScheme.inverseOnSurface,
                )
            }
        }
    }
}

/** False when the user has turned animations off on the device. */
@Composable
fun mailMotionEnabled(): Boolean {
    val resolver = LocalContext.current.contentResolver
    return remember(resolver) { Settings.Global.getFloat(resolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f }
}
