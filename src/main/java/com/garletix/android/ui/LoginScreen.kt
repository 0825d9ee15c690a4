/*
 * Runs sign-in as three steps: instance URL, then email and password, then a verification code.
 * Every field and the current step are held in rememberSaveable, so they survive recreation. The
 * same login lambda is used by the Account and Verification steps. It sends a code only on the
 * Verification step. The callback passed to viewModel.login moves the screen to that step. The
 * back button walks one step down by enum ordinal, so LoginStep's declaration order must match the
 * flow.
 */
package com.garletix.android.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.garletix.android.R
import com.garletix.android.ui.components.GarleTixLogo
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

@Composable
internal fun LoginScreen(state: AppUiState, viewModel: AppViewModel) {
    var step by rememberSaveable { mutableStateOf(LoginStep.Instance) }
    var instanceUrl by rememberSaveable { mutableStateOf("") }
    // Set only by a failed Continue press and cleared by any edit, so the error text disappears as
    // soon as the user types.
    var urlRejected by rememberSaveable { mutableStateOf(false) }
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }
    val baseUrl = instanceUrl.trim().trimEnd('/')
    // The code is null on the Account step, so the first attempt sends none. On the Verification
    // step it is trimmed, so a pasted code with spaces still works.
    val login = {
        viewModel.login(baseUrl, email, password, code.trim().takeIf { step == LoginStep.Verification }) {
            step = LoginStep.Verification
        }
    }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        GarleTixLogo(Modifier.size(56.dp))
        val fieldModifier = Modifier.fillMaxWidth()
        when (step) {
            LoginStep.Instance -> {
                Text(stringResource(R.string.login_title), style = MaterialTheme.typography.headlineSmall)
                // Editing the URL keeps the step at Instance; only Continue moves on.
                OutlinedTextField(
                    value = instanceUrl,
                    onValueChange = { instanceUrl = it; urlRejected = false },
                    label = { Text(stringResource(R.string.instance_url)) },
                    supportingText = {
                        Text(stringResource(if (urlRejected) R.string.error_instance_url else R.string.instance_url_supporting))
                    },
                    isError = urlRejected,
                    singleLine = true,
                    modifier = fieldModifier,
                )
                Button(onClick = {
                    // OkHttp parses only http and https URLs.
                    if (baseUrl.toHttpUrlOrNull() == null) urlRejected = true else step = LoginStep.Account
                }) { Text(stringResource(R.string.continue_action)) }
            }
            LoginStep.Account -> {
                Text(stringResource(R.string.account_login_title), style = MaterialTheme.typography.headlineSmall)
                OutlinedTextField(
                    email, { email = it }, fieldModifier,
                    label = { Text(stringResource(R.string.login_email)) }, singleLine = true,
                )
                OutlinedTextField(
                    password, { password = it }, fieldModifier,
                    label = { Text(stringResource(R.string.password)) },
                    visualTransformation = PasswordVisualTransformation(), singleLine = true,
                )
                // Disabled while the view model is busy, so repeated taps can't start a second
                // login.
                Button(onClick = login, enabled = !state.isBusy) { Text(stringResource(R.string.login_action)) }
            }
            LoginStep.Verification -> {
                Text(stringResource(R.string.verification_title), style = MaterialTheme.typography.headlineSmall)
                OutlinedTextField(
                    code, { code = it }, fieldModifier,
                    label = { Text(stringResource(R.string.mfa_code)) },
                    placeholder = { Text(stringResource(R.string.mfa_code_hint)) }, singleLine = true,
                )
                Button(onClick = login, enabled = !state.isBusy) { Text(stringResource(R.string.verify_and_login)) }
            }
        }
        // Back appears from the second step on. Going back keeps the typed values.
        if (step != LoginStep.Instance) {
            // entries[ordinal - 1] steps from Verification to Account and from Account to
            // Instance. dismissMessage is called on every step back.
            TextButton(
                onClick = { step = LoginStep.entries[step.ordinal - 1]; viewModel.dismissMessage() },
                content = previousStepButtonLambda,
            )
        }
    }
}
