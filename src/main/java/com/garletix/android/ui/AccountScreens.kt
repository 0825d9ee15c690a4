package com.garletix.android.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.garletix.android.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AccountPage(title: Int, viewModel: AppViewModel, content: @Composable () -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(title)) },
                navigationIcon = { IconButton(onClick = { viewModel.openPage(AppPage.Mail) }, content = backToMailIconLambda) },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) { content() }
    }
}

@Composable
internal fun ProfileScreen(state: AppUiState, viewModel: AppViewModel) {
    val account = state.account
    var displayName by rememberSaveable(account?.displayName) { mutableStateOf(account?.displayName.orEmpty()) }
    val role = when (account?.role) {
        "admin" -> R.string.role_admin
        "super_admin" -> R.string.role_super_admin
        "temporary" -> R.string.role_temporary
        else -> R.string.role_user
    }
    AccountPage(R.string.profile, viewModel) {
        Text(account?.email.orEmpty(), style = MaterialTheme.typography.titleMedium)
        Text(stringResource(R.string.account_role, stringResource(role)))
        OutlinedTextField(
            displayName, { displayName = it }, Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.display_name)) },
            supportingText = { Text(stringResource(R.string.display_name_supporting)) },
            singleLine = true,
        )
        Button(onClick = { viewModel.saveDisplayName(displayName) }) { Text(stringResource(R.string.save_display_name)) }
    }
}

@Composable
internal fun SettingsScreen(state: AppUiState, viewModel: AppViewModel) {
    val preferences = state.readerPreferences
    AccountPage(R.string.settings, viewModel) {
        SettingSwitch(
            stringResource(R.string.load_remote_images),
            stringResource(
                if (preferences.loadRemoteImages) R.string.remote_images_enabled_detail else R.string.remote_images_disabled_detail,
            ),
            preferences.loadRemoteImages,
        ) { viewModel.setReaderPreferences(preferences.copy(loadRemoteImages = it)) }
        SettingSwitch(
            stringResource(R.string.confirm_external_links),
            stringResource(R.string.confirm_external_links_detail),
            preferences.confirmExternalLinks,
        ) { viewModel.setReaderPreferences(preferences.copy(confirmExternalLinks = it)) }
    }
}

@Composable
private fun SettingSwitch(title: String, detail: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = { Text(detail) },
        trailingContent = { Switch(checked = checked, onCheckedChange = null) },
        modifier = Modifier.toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange),
    )
}
