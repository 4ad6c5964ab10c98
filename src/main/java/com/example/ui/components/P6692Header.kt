/*
 * Draws a full-width app header with a clickable logo on the left and, on the right, a balance
 * pill, a sound toggle and a notification bell. The composable holds no state of its own. Every
 * value it shows arrives as a parameter, and each tap goes straight back out through a callback.
 * For anything to change on screen, the caller must update pkrBalance, soundEnabled or
 * unreadNotifications and recompose. SpaceBetween on the outer Row pushes the logo and the
 * right-hand group to opposite edges.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentCyan
import com.example.ui.theme.cardBg
import com.example.ui.theme.coralRed
import com.example.ui.theme.darkBg
import com.example.ui.theme.goldYellow
import com.example.ui.theme.neonGreen
import com.example.ui.theme.secondaryBg
import com.example.ui.theme.textMuted
import com.example.ui.theme.textSecondary

// ──────────────────────────────────────────────────────────
//  TOP HEADER
// ──────────────────────────────────────────────────────────
@Composable
fun P6692TopHeader(
    pkrBalance: Double,
    vipLevel: Int,
    unreadNotifications: Int,
    soundEnabled: Boolean,
    onBalanceClick: () -> Unit,
    onNotificationsClick: () -> Unit,
    onSoundToggle: () -> Unit,
    onLogoClick: () -> Unit = {},
) {
    // The Surface spans the full width, so its background also fills the area behind the status
    // bar, while the inner Row's statusBarsPadding keeps the content below it.
    Surface(modifier = Modifier.fillMaxWidth(), color = secondaryBg, tonalElevation = 6.dp) {
        // statusBarsPadding comes first, so the 16 dp and 10 dp insets are added on top of the
        // status-bar inset.
        Row(
            modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Logo
            Box(modifier = Modifier.clickable(onClick = onLogoClick)) {
                // The surrounding Box takes the click, so the whole logo area calls onLogoClick;
                // the logo itself is asked not to animate here.
                P6692Logo(size = LogoSize.MEDIUM, animated = false)
            }

            // Right side
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // PKR Balance
                Surface(
                    modifier = Modifier.clip(RoundedCornerShape(20.dp)).clickable(onClick = onBalanceClick),
                    shape = RoundedCornerShape(20.dp),
                    color = cardBg,
                    border = BorderStroke(1.dp, neonGreen.copy(alpha = 0.6f)),
                ) {
                    // The 5 dp spacing separates the currency disc, the amount and the add icon
                    // inside the pill.
                    Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp), horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The 18 dp box is clipped to a circle before the neonGreen background is
                        // drawn, so the fill comes out round.
                        Box(
                            modifier = Modifier
                                .size(18.dp)
                                .clip(CircleShape)
                                .background(neonGreen),
                            contentAlignment = Alignment.Center
                        ) {
                            // The glyph is drawn in darkBg, centered on the green disc.
                            Text("\u20a8", color = darkBg, fontSize = 11.sp, fontWeight = FontWeight.Black)
                        }
                        // "%,.0f" rounds to whole units and groups thousands with the default
                        // locale's separator, so 1234567.89 shows as 1,234,568 in an English
                        // locale.
                        Text("%,.0f".format(pkrBalance), color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        // The icon has no click handler of its own, so a tap on it reaches the
                        // pill's onBalanceClick.
                        Icon(Icons.Default.AddCircle, "Deposit PKR", Modifier.size(16.dp), neonGreen)
                    }
                }

                // Sound toggle - compact icon only
                IconButton(onClick = onSoundToggle, modifier = Modifier.size(34.dp)) {
                    // Both the icon and its tint follow soundEnabled: VolumeUp in accentCyan when
                    // true, VolumeOff in textMuted when false. Flipping the flag is left to the
                    // caller.
                    Icon(
                        if (soundEnabled) Icons.AutoMirrored.Filled.VolumeUp else Icons.AutoMirrored.Filled.VolumeOff,
                        contentDescription = "Sound Toggle",
                        modifier = Modifier.size(20.dp),
                        tint = if (soundEnabled) accentCyan else textMuted
                    )
                }

                // Notifications
                Box(modifier = Modifier.size(34.dp), contentAlignment = Alignment.Center) {
                    // The IconButton fills the 34 dp Box, so its tap target matches the box and
                    // the badge can sit over its corner.
                    IconButton(onClick = onNotificationsClick, modifier = Modifier.fillMaxSize()) {
                        // Any count above zero turns the bell goldYellow; zero or a negative count
                        // leaves it textSecondary.
                        Icon(Icons.Default.Notifications, "Notifications", Modifier.size(20.dp), tint = if (unreadNotifications > 0) goldYellow else textSecondary)
                    }
                    // Only a dot is shown, never the number, and it uses the same test as the bell
                    // tint, so the dot and the gold tint appear together.
                    if (unreadNotifications > 0) {
                        // It is declared after the IconButton, so it draws on top, aligned to the
                        // top-end corner as an 8 dp coral circle.
                        Box(modifier = Modifier.size(8.dp).align(Alignment.TopEnd).clip(CircleShape).background(coralRed))
                    }
                }
            }
        }
    }
}
