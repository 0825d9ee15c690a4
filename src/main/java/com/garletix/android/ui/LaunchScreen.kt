/*
 * Shows a full-screen launch splash where the logo and title fade and grow in during one 480 ms
 * eased animation. The flag starts false, so the first frame draws at progress 0. An effect then
 * flips the flag, and the animated progress drives the logo's opacity, scale and drawing progress,
 * and later the title's opacity.
 */
package com.garletix.android.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.garletix.android.ui.components.GarleTixLogo

@Composable
fun LaunchScreen(
    modifier: Modifier = Modifier,
) {
    var started by remember { mutableStateOf(false) }
    val logoProgress by animateFloatAsState(
        targetValue = if (started) 1f else 0f,
        animationSpec = tween(durationMillis = 480, easing = FastOutSlowInEasing),
        label = "launch-logo-progress",
    )

    // This runs once after the first composition. Setting the flag here, not in its initial value,
    // makes the animation start at 0 instead of showing the end state.
    LaunchedEffect(Unit) {
        started = true
    }

    // Clearing semantics hides the whole splash, title text included, from accessibility services.
    Box(
        modifier
            .fillMaxSize()
            .clearAndSetSemantics { },
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            GarleTixLogo(
                modifier = Modifier
                    .size(112.dp)
                    .graphicsLayer {
                        // The floor keeps the logo faintly visible from the first frame: progress
                        // 0 still draws it at 15% opacity.
                        alpha = logoProgress.coerceAtLeast(0.15f)
                        // Scale grows linearly from 0.9 at progress 0 to 1.0 at progress 1, so it
                        // is 0.95 halfway.
                        val scale = 0.9f + (logoProgress * 0.1f)
                        scaleX = scale
                        scaleY = scale
                    },
                progress = logoProgress,
            )
            Spacer(Modifier.height(20.dp))
            // The title stays invisible until progress passes 0.3, then fades in over the rest:
            // 0.65 gives alpha 0.5.
            Text(
                text = "GarleTix",
                modifier = Modifier.alpha(((logoProgress - 0.3f) / 0.7f).coerceIn(0f, 1f)),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
