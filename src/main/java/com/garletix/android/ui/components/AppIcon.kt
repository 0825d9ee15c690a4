/*
 * Icon drawables, the 24dp icon composable that draws them untinted, and the app logo.
 */
package com.garletix.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.garletix.android.R

/**
 * filledDrawable defaults to drawable, so only Star has a separate filled image.
 */
enum class AppIcon(val drawable: Int, val filledDrawable: Int = drawable) {
    Back(R.drawable.ic_arrow_back),
    Close(R.drawable.ic_close),
    Menu(R.drawable.ic_menu),
    Search(R.drawable.ic_search),
    Refresh(R.drawable.ic_refresh),
    Star(R.drawable.ic_star, R.drawable.ic_star_filled),
    Attachment(R.drawable.ic_attachment),
}

/** The icon keeps its own colours, so the filled star stays told apart from the outline one. */
@Composable
fun LineIcon(icon: AppIcon, contentDescription: String?, modifier: Modifier = Modifier, filled: Boolean = false) {
    Icon(
        painter = painterResource(if (filled) icon.filledDrawable else icon.drawable),
        contentDescription = contentDescription,
        modifier = modifier.size(24.dp),
        tint = Color.Unspecified,
    )
}

@Composable
fun GarleTixLogo(modifier: Modifier = Modifier, progress: Float = 1f) {
    // The logo is a primary-coloured circle whose opacity follows progress, clamped to 0..1: 1.5
    // draws fully opaque and -1 invisible.
    Box(modifier.background(MaterialTheme.colorScheme.primary.copy(alpha = progress.coerceIn(0f, 1f)), CircleShape))
}
