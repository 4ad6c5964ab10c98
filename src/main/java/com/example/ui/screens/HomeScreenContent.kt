/*
 * Holds fixed button and card contents as top-level composable lambda values rather than
 * functions, so callers can pass them straight to content parameters. The RowScope ones fit Button
 * and OutlinedButton slots, and the plain ones fit Surface content. secureSystemItem fits a
 * LazyColumn item. None of them read parameters or state, so each renders the same text every
 * time. The home tab uses all of them; the game detail sheet uses aiTipsButtonContent.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Icon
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
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBorder
import com.example.ui.theme.darkBg
import com.example.ui.theme.neonGreen
import com.example.ui.theme.textSecondary

/**
 * The dark tint and dark text suit a bright container such as the neonGreen hero button on the
 * home tab. On a dark container they would have little contrast.
 */
@Suppress("WRONG_INVOCATION_KIND")
internal val launchNowButtonContent: @Composable() (RowScope.() -> Unit) = @Composable {
    // The icon has no contentDescription because the LAUNCH NOW label beside it already names the
    // action.
    Icon(
        imageVector = Icons.Default.PlayArrow,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = darkBg
    )
    // A 4 dp gap keeps the icon and label apart inside the Row this content is placed in.
    Spacer(modifier = Modifier.width(4.dp))
    Text(
        text = "LAUNCH NOW",
        color = darkBg,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * This content sets its own darkBg colour instead of relying on the button's content colour. The
 * home wallet button sets only containerColor, so without this the label would take that button's
 * default content colour.
 */
@Suppress("WRONG_INVOCATION_KIND")
internal val depositButtonContent: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(
        text = "+ Deposit PKR",
        color = darkBg,
        fontSize = 11.sp,
        fontWeight = FontWeight.Black
    )
}

/**
 * This is plain content for a Surface. The padding sits on the Text and gives the badge its inner
 * margin, since the home Surface sets none.
 */
@Suppress("WRONG_INVOCATION_KIND")
internal val tournamentBadgeContent: @Composable() (() -> Unit) = @Composable {
    Text(
        text = "\uD83D\uDD25 SEASON 1 CYBER TOURNAMENT",
        color = accentCyan,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
    )
}

/**
 * The reference to secureSystemCardContent must stay inside this lambda body. That property is declared
 * further down the file, so reading it while this value is being initialized would find it not yet
 * set. Inside the body it is read only when the item composes, after all top-level values exist.
 */
@Suppress("WRONG_INVOCATION_KIND")
internal val secureSystemItem: @Composable() LazyItemScope.() -> Unit = @Composable {
    // The half-transparent cardBg makes this card look dimmer than the solid cards above it in the
    // home list.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        shape = RoundedCornerShape(14.dp),
        color = cardBg.copy(alpha = 0.5f),
        border = BorderStroke(1.dp, cardBorder),
        content = secureSystemCardContent
    )
}

@Suppress("WRONG_INVOCATION_KIND")
internal val secureSystemCardContent: @Composable() (() -> Unit) = @Composable {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Icon(
                imageVector = Icons.Default.VerifiedUser,
                contentDescription = null,
                tint = neonGreen,
                modifier = Modifier.size(16.dp)
            )
            Text(
                text = "P6692 Secure Real PKR Gaming System",
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // A 14 sp lineHeight on a 10 sp font keeps the long wrapped paragraph from looking
        // cramped.
        Text(
            text = "Official 256-bit SSL encrypted JazzCash and Easypaisa payment checkout. Bets and winnings are settled atomically via the server-side wallet ledger with instant balance synchronization.",
            color = textSecondary,
            fontSize = 10.sp,
            lineHeight = 14.sp
        )
    }
}

/**
 * No colour is set here, so the text takes its colour from the surrounding content colour, such as
 * the enclosing button's.
 */
@Suppress("WRONG_INVOCATION_KIND")
internal val claimRewardButtonContent: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(
        text = "CLAIM +2.5K",
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * This is the whole content of the clickable assistant Surface on the home tab. A tap anywhere on
 * it, the chevron included, goes to that Surface's onClick.
 */
@Suppress("WRONG_INVOCATION_KIND")
internal val aiAssistantCardContent: @Composable() (() -> Unit) = @Composable {
    // SpaceBetween keeps the chevron at the far end even when the text is short.
    Row(
        modifier = Modifier.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // weight(1f) gives this inner Row all width the chevron does not take. Long titles then
        // wrap instead of pushing the chevron off the end.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The 36 dp tile is clipped before the radial gradient is drawn, so the purple-to-cyan
            // fill stays inside the 8 dp rounded corners.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Brush.radialGradient(listOf(brightPurple, accentCyan))),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.SmartToy,
                    contentDescription = null,
                    tint = darkBg,
                    modifier = Modifier.size(20.dp)
                )
            }
            Column {
                Text(
                    text = "P6692 Cyber AI Assistant",
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "Tactical analysis, oracle predictions & AI avatars",
                    color = textSecondary,
                    fontSize = 11.sp
                )
            }
        }

        // The chevron has no click of its own and no contentDescription; it only hints that the
        // card opens something.
        Icon(
            imageVector = Icons.Default.ChevronRight,
            contentDescription = null,
            tint = accentCyan
        )
    }
}

/**
 * This is the one content value used on two screens: the home hero and the game detail sheet both
 * pass it to an OutlinedButton.
 */
@Suppress("WRONG_INVOCATION_KIND")
internal val aiTipsButtonContent: @Composable() (RowScope.() -> Unit) = @Composable {
    // Without a tint the icon takes the surrounding content colour too, so it always matches the
    // label beside it.
    Icon(
        imageVector = Icons.Default.Psychology,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text(
        text = "AI TIPS",
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
}
