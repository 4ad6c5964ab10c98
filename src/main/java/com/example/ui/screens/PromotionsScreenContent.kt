/*
 * Holds fixed composable lambdas for a promotions screen: a VIP tier card, an XP badge label, a
 * claim button label and a daily quest header. Each lambda is built once as a private object
 * property and exposed through an internal getter that returns that same instance. The tier card
 * and quest header use a LazyItemScope receiver, so they can only be invoked where such a scope
 * exists, such as a lazy list's item content. The tier card places the XP label inside a Surface
 * by passing it as that Surface's content. All text and progress values are literals, so nothing
 * here reads or shares state.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentCyan
import com.example.ui.theme.brightPurple
import com.example.ui.theme.darkBg
import com.example.ui.theme.goldYellow
import com.example.ui.theme.primaryPurple
import com.example.ui.theme.secondaryBg
import com.example.ui.theme.textSecondary

/**
 * Shared composable lambdas used by the promotions screen.
 */
object PromotionsScreenContent {

    /**
     * Takes no receiver, so it matches the plain content slot of Surface and can be passed there
     * directly, as the tier card does.
     */
    private val xpLabelLambda: @Composable () -> Unit = {
        Text(
            text = "4,850 / 10,000 XP",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = accentCyan,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Modifier order matters here: clip comes before background so the gradient is cut to the
     * rounded shape, and padding comes last so it insets the content without shrinking the border
     * or gradient.
     */
    private val tierCardLambda: @Composable LazyItemScope.() -> Unit = {
        // Tier header card
        val cardModifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(
                Brush.horizontalGradient(
                    listOf(brightPurple, primaryPurple, secondaryBg)
                )
            )
            .border(1.5.dp, goldYellow.copy(alpha = 0.5f), RoundedCornerShape(22.dp))
            .padding(18.dp)
        Box(
            modifier = cardModifier
        ) {
            // Stacks the header row, the progress bar and the unlock text with 12.dp gaps between
            // them.
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // SpaceBetween pushes the icon and name group to the start and the XP badge to the
                // end of the full-width row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // VIP crown icon
                        Text(
                            text = "\uD83D\uDC51",
                            fontSize = 28.sp
                        )
                        // Puts the tier name above the level line, next to the icon.
                        Column {
                            // Tier name
                            Text(
                                text = "P6692 VIP CLUB",
                                color = goldYellow,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Black,
                                letterSpacing = 1.sp
                            )
                            // Current level indicator
                            Text(
                                text = "Tier 3: Cyber Elite",
                                color = Color.White,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    // The content is the shared xpLabel lambda, so the badge text lives in one
                    // place.
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = darkBg.copy(alpha = 0.7f),
                        content = xpLabelLambda
                    )
                }
                // Tier progress bar & details
                LinearProgressIndicator(
                    progress = { 0.485f },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .clip(RoundedCornerShape(4.dp)),
                    color = goldYellow,
                    trackColor = darkBg.copy(alpha = 0.5f)
                )
                // A long single string with no maxLines, so it wraps onto as many lines as the
                // card width needs.
                Text(
                    text = "Next Tier Unlocks: +50% Daily Faucet Bonus & Priority Gemini AI Strategy Generation",
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 11.sp
                )
            }
        }
    }

    /**
     * The RowScope receiver lets this be passed as content to a composable whose slot expects a
     * Row scope.
     */
    private val claimButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = "CLAIM",
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Uses the same SpaceBetween layout as the tier card header: the title group sits at the start
     * and the reset text at the end.
     */
    private val questHeaderLambda: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Quest Header
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shares the title's 16.sp size so the icon and the title line up in the
                // CenterVertically row.
                Text(
                    text = "\uD83C\uDFAF",
                    fontSize = 16.sp
                )
                Text(
                    text = "Daily Quests & Missions",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // Reset time text
            Text(
                text = "Resets in 11h",
                color = textSecondary,
                fontSize = 11.sp
            )
        }
    }

    /**
     * Each getter returns the stored lambda rather than building a new one, so callers get the
     * same instance on every read.
     */
    internal val tierCard: @Composable LazyItemScope.() -> Unit
        get() = tierCardLambda

    /**
     * Exposes the claim label with its RowScope receiver unchanged.
     */
    internal val claimButton: @Composable RowScope.() -> Unit
        get() = claimButtonLambda

    /**
     * Same lambda the tier card uses inside its Surface.
     */
    internal val xpLabel: @Composable () -> Unit
        get() = xpLabelLambda

    /**
     * Keeps its LazyItemScope receiver, so like tierCard it is only callable inside lazy list item
     * content.
     */
    internal val questHeader: @Composable LazyItemScope.() -> Unit
        get() = questHeaderLambda
}
