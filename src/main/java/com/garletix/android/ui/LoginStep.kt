/*
 * Lists three login stages in declared order: instance, account, verification.
 */
package com.garletix.android.ui

internal enum class LoginStep {
    Instance,
    Account,
    Verification,
}
