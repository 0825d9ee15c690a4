/*
 * Exposes the view model's closeComposer as a no-argument function value.
 */
package com.garletix.android.ui

internal class ComposerCloseAction(
    private val viewModel: AppViewModel
) : () -> Unit {
    override fun invoke() = viewModel.closeComposer()
}
