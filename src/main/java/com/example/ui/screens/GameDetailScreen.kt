/*
 * Draws a bottom sheet for one game over a dimmed full-screen backdrop and hands every action back
 * to the caller through the callbacks. It holds no state of its own. The heart icon follows
 * isFavorite, so it changes only when the caller passes a new value after onToggleFavorite. The
 * title colour comes from accentColor in LobbyScreen.kt, and the AI tips button reuses
 * aiTipsButtonContent from HomeScreenContent.kt, so changes there show up here too.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.GameEntity
import com.example.ui.theme.coralRed
import com.example.ui.theme.darkBg
import com.example.ui.theme.neonGreen
import com.example.ui.theme.secondaryBg
import com.example.ui.theme.textSecondary

// Detail sheet of one game, laid over the current tab: facts, favourite, AI tips and play.
@Composable
fun GameDetailScreen(
    game: GameEntity,
    isFavorite: Boolean,
    onClose: () -> Unit,
    onToggleFavorite: () -> Unit,
    onPlay: () -> Unit,
    onOpenAiAdvisor: () -> Unit
) {
    // The 0.85 alpha backdrop fills the screen and BottomCenter pins the sheet to the bottom edge.
    // The backdrop has no click handler of its own, so dismissing goes through the close button.
    Box(modifier = Modifier.fillMaxSize().background(darkBg.copy(alpha = 0.85f)), contentAlignment = Alignment.BottomCenter) {
        Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp), color = secondaryBg) {
            // The scroll state lets a long description scroll inside the sheet instead of being
            // cut off at the screen edge.
            Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) gives the title the width the two icon buttons leave, so a long
                    // title wraps rather than pushing them off.
                    Text(game.title, color = accentColor(game), fontSize = 20.sp, fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
                    IconButton(onClick = onToggleFavorite) {
                        Icon(
                            if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                            contentDescription = if (isFavorite) "Remove ${game.title} from favourites" else "Add ${game.title} to favourites",
                            tint = if (isFavorite) coralRed else textSecondary
                        )
                    }
                    IconButton(onClick = onClose) { Icon(Icons.Default.Close, contentDescription = "Close detail", tint = textSecondary) }
                }
                Text(game.description, color = Color.White, fontSize = 13.sp)
                // %,d groups the digits of playsCount with the default locale's separator, e.g.
                // 1234567 becomes 1,234,567 in an English locale. playsCount must be an integer
                // type for %d.
                Text("${game.category} · ★ ${game.rating} · ${"%,d".format(game.playsCount)} plays", color = textSecondary, fontSize = 12.sp)
                // %,.0f rounds both bet limits to whole rupees with grouping, e.g. 2500.75 prints
                // as 2,501. Both limits must be floating-point values for %f.
                Text("RTP ${game.rtpPercent}% · max ${game.maxMultiplier} · bet PKR ${"%,.0f".format(game.minBetPkr)} – ${"%,.0f".format(game.maxBetPkr)}", color = textSecondary, fontSize = 12.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    Button(onClick = onPlay, modifier = Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = neonGreen, contentColor = darkBg)) {
                        Text("PLAY NOW", fontWeight = FontWeight.Bold)
                    }
                    OutlinedButton(onClick = onOpenAiAdvisor, modifier = Modifier.weight(1f), content = aiTipsButtonContent)
                }
            }
        }
    }
}
