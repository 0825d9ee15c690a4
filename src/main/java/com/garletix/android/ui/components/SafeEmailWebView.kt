/*
 * Email reader view built on a WebView. The header, the body and the footer are joined into one
 * document with a small stylesheet. Every navigation inside the view is intercepted: the two
 * garletix: URLs drive the show-images and header toggles, and any other URL is handed to the
 * caller. The document is reloaded only when its text changes. openExternalUrl is the usual way to
 * act on a handed-out link.
 */
package com.garletix.android.ui.components

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

// Links in the header that the page itself handles; scripts stay off, so the header works by links.
const val SHOW_IMAGES_URL = "garletix:show-images"
const val HEADER_TOGGLE_URL = "garletix:toggle-header"

/**
 * Shows an email without scripts, file access or (unless loadRemoteImages) network loads; every
 * other link goes to onExternalLinkRequested instead of opening in the view.
 */
@Composable
fun SafeEmailWebView(
    html: String,
    loadRemoteImages: Boolean,
    headerHtml: String,
    footerHtml: String,
    onLoadRemoteImages: () -> Unit,
    onHeaderExpandedChanged: (Boolean) -> Unit,
    onExternalLinkRequested: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Reset to collapsed whenever a different email body arrives.
    var headerExpanded by remember(html) { mutableStateOf(false) }
    // The WebViewClient is created once in factory. rememberUpdatedState lets it always reach the
    // latest callbacks and header state.
    val onLink by rememberUpdatedState<(String) -> Unit> { url ->
        when (url) {
            SHOW_IMAGES_URL -> onLoadRemoteImages()
            HEADER_TOGGLE_URL -> {
                headerExpanded = !headerExpanded
                onHeaderExpandedChanged(headerExpanded)
            }
            else -> onExternalLinkRequested(url)
        }
    }
    // When collapsed, the sender address and recipient line in .garletix-more are hidden by CSS.
    val collapsedStyle = if (headerExpanded) "" else ".garletix-more{display:none}"
    // The body HTML is inserted unescaped between the header and footer. Images are kept within
    // the view's width.
    val document = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">" +
        "<style>img{max-width:100%}$collapsedStyle</style></head><body>$headerHtml$html$footerHtml</body></html>"
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = false
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                webViewClient = object : WebViewClient() {
                    @Suppress("OVERRIDE_DEPRECATION") // the WebResourceRequest overload calls this one
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        // Returning true keeps every link, including the garletix: ones, from
                        // loading inside the view.
                        onLink(url)
                        return true
                    }
                }
            }
        },
        update = { view ->
            view.settings.blockNetworkLoads = !loadRemoteImages
            if (view.tag != document) {
                // The tag remembers the last loaded document, so recompositions with the same
                // content do not reload the page. blockNetworkLoads is still updated on every
                // pass.
                view.tag = document
                view.loadDataWithBaseURL(null, document, "text/html", "utf-8", null)
            }
        },
        modifier = modifier,
    )
}

/**
 * Asks the system to view the URL. If no app can handle it, the exception is swallowed and nothing
 * happens.
 */
fun openExternalUrl(context: Context, url: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        // No app on the device opens this kind of link.
    }
}
