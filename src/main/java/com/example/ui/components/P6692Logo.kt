/*
 * Draws the brand logo as a row with a rounded emblem box on the left and a text column on the
 * right. Two exhaustive when-expressions turn the chosen LogoSize into an emblem size and a
 * wordmark font size, and every other dimension is derived from those two values. A single
 * infinite transition drives the border pulse, and its value is read only inside the border brush.
 * The VIP pill and the tagline each appear only for certain sizes, so smaller logos drop those
 * parts.
 */
package com.example.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Gamepad
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.AccentCyan
import com.example.ui.theme.BrightPurple
import com.example.ui.theme.PrimaryPurple
import com.example.ui.theme.SecondaryBg
import com.example.ui.theme.TextSecondary

/**
 * P6692Logo is the brand emblem: a gamepad icon with a pulsing gradient border,
 * followed by the "P6692" wordmark sized by [size]; with [animated] false the border stays steady.
 */
@Composable
fun P6692Logo(
    modifier: Modifier = Modifier,
    size: LogoSize = LogoSize.MEDIUM,
    showSubtext: Boolean = true,
    animated: Boolean = true
) {
    // The transition is created and keeps running even when animated is false; in that case its
    // value is simply ignored and the border alpha is pinned to 1.0.
    val infiniteTransition = rememberInfiniteTransition(label = "logo_glow")
    // The alpha eases from 0.6 to 1.0 over 1500 ms and then back again because of Reverse, so one
    // full glow cycle lasts 3000 ms.
    val pulseAlpha by infiniteTransition.animateFloat(
        initialValue = 0.6f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulse"
    )

    // The corner radius and the icon size both scale from this value. For MEDIUM, 38 dp gives
    // corners of 38 / 3.5 ≈ 10.9 dp and an icon of 38 × 0.65 = 24.7 dp.
    val iconS = when (size) {
        LogoSize.SMALL -> 28.dp
        LogoSize.MEDIUM -> 38.dp
        LogoSize.LARGE -> 52.dp
        LogoSize.HERO -> 76.dp
    }

    // This is the base size for both wordmark parts, and the VIP label scales from it as well.
    val textS = when (size) {
        LogoSize.SMALL -> 16.sp
        LogoSize.MEDIUM -> 22.sp
        LogoSize.LARGE -> 28.sp
        LogoSize.HERO -> 38.sp
    }

    // The caller's modifier goes on this outer row only, and the row keeps 8 dp between the emblem
    // and the text column.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Rounded emblem with radial purple background and pulsing gradient border
        Box(
            modifier = Modifier
                .size(iconS)
                .clip(RoundedCornerShape(iconS / 3.5f))
                .background(
                    Brush.radialGradient(
                        colors = listOf(
                            BrightPurple.copy(alpha = 0.9f),
                            PrimaryPurple,
                            SecondaryBg
                        )
                    )
                )
                .border(
                    width = 1.5.dp,
                    brush = Brush.linearGradient(
                        colors = listOf(
                            AccentCyan.copy(alpha = if (animated) pulseAlpha else 1.0f),
                            BrightPurple,
                            PrimaryPurple
                        )
                    ),
                    shape = RoundedCornerShape(iconS / 3.5f)
                ),
            contentAlignment = Alignment.Center
        ) {
            // The icon fills 65% of the box, which leaves a margin inside the clipped, bordered
            // shape.
            Icon(
                imageVector = Icons.Default.Gamepad,
                contentDescription = "P6692 Logo Emblem",
                modifier = Modifier.size(iconS * 0.65f),
                tint = Color.White
            )
        }

        // Text System
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // "P" and "6692" are separate Text calls so that each part can have its own colour and
            // letter spacing.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // "P" in Cyan
                Text(
                    text = "P",
                    color = AccentCyan,
                    fontSize = textS,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 1.sp
                )
                // "6692" in White
                Text(
                    text = "6692",
                    color = Color.White,
                    fontSize = textS,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 1.5.sp
                )
                
                // VIP pill indicator
                if (size != LogoSize.SMALL) {
                    // Modifier order matters here. The first padding sits outside the clip and
                    // background, so it makes a 6 dp gap before the pill. The last padding comes
                    // after the border, so it insets the label inside the pill.
                    Box(
                        modifier = Modifier
                            .padding(start = 6.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(
                                Brush.horizontalGradient(
                                    colors = listOf(AccentCyan.copy(alpha = 0.25f), BrightPurple.copy(alpha = 0.25f))
                                )
                            )
                            .border(0.5.dp, AccentCyan.copy(alpha = 0.6f), RoundedCornerShape(4.dp))
                            .padding(horizontal = 4.dp, vertical = 1.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The label size is 42% of the wordmark size, giving 9.24 sp for MEDIUM,
                        // 11.76 sp for LARGE and 15.96 sp for HERO.
                        Text(
                            text = "VIP",
                            color = AccentCyan,
                            fontSize = (textS.value * 0.42).sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // The tagline needs both showSubtext and a LARGE or HERO size, so showSubtext has no
            // effect for SMALL or MEDIUM. Its 9 sp size stays fixed and does not scale with textS.
            if (showSubtext && (size == LogoSize.LARGE || size == LogoSize.HERO)) {
                Text(
                    text = "PREMIUM CYBER ENTERTAINMENT",
                    color = TextSecondary,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 2.sp
                )
            }
        }
    }
}
