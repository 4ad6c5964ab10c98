/*
 * Builds the home tab as one lazy list. The list holds a hero card for a featured game, then
 * wallet, rewards and assistant cards, a header, one row per game and a closing info card. The
 * featured game is the first with isFeatured set, falling back to the first game. The hero shows a
 * title and buttons only when the list is not empty. Every action goes upward through callbacks
 * and the screen keeps no state. Button and card contents come from the shared lambdas in
 * HomeScreenContent.kt.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.data.GameEntity
import com.example.data.UserEntity
import com.example.ui.theme.accentCyan
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBorder
import com.example.ui.theme.darkBg
import com.example.ui.theme.goldYellow
import com.example.ui.theme.neonGreen
import com.example.ui.theme.textSecondary

// Home tab: hero with the featured game, wallet and rewards shortcuts, the AI assistant and the game list.
@Composable
fun HomeScreen(
    user: UserEntity?,
    games: List<GameEntity>,
    favoriteIds: List<String>,
    onOpenDetail: (GameEntity) -> Unit,
    onToggleFavorite: (String) -> Unit,
    onPlayGame: (GameEntity) -> Unit,
    onOpenPromotions: () -> Unit,
    onOpenAiAdvisor: (String) -> Unit,
    onOpenLobby: () -> Unit,
    onOpenWallet: () -> Unit,
    onOpenDeposit: () -> Unit
) {
    // Example: for games A, B (featured), C the hero shows B. With none featured it shows A, and
    // with an empty list featured is null.
    val featured = games.firstOrNull { it.isFeatured } ?: games.firstOrNull()
    LazyColumn(modifier = Modifier.fillMaxSize().background(darkBg)) {
        // Hero banner
        item {
            // Modifier order matters here. Padding comes before height, so 190 dp is the inner
            // card height. clip comes after both, so the image and the overlay share the 16 dp
            // rounded corners.
            Box(modifier = Modifier.fillMaxWidth().padding(16.dp).height(190.dp).clip(RoundedCornerShape(16.dp))) {
                Image(
                    painter = painterResource(R.drawable.img_hero_banner),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )
                // The 0.55 alpha dark layer over the cropped image keeps white text readable.
                // SpaceBetween spreads the children: the badge at the top, the title in the middle
                // and the buttons at the bottom. With no featured game only the badge remains.
                Column(modifier = Modifier.fillMaxSize().background(darkBg.copy(alpha = 0.55f)).padding(14.dp), verticalArrangement = Arrangement.SpaceBetween) {
                    Surface(shape = RoundedCornerShape(6.dp), color = darkBg.copy(alpha = 0.7f), content = tournamentBadgeContent)
                    if (featured != null) {
                        Text(featured.title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Button(onClick = { onPlayGame(featured) }, colors = ButtonDefaults.buttonColors(containerColor = neonGreen), content = launchNowButtonContent)
                            // The featured title is passed to onOpenAiAdvisor as the topic. The
                            // assistant card further down passes the fixed string "Platform"
                            // instead.
                            OutlinedButton(onClick = { onOpenAiAdvisor(featured.title) }, content = aiTipsButtonContent)
                        }
                    }
                }
            }
        }
        // Wallet shortcut
        item {
            Surface(
                onClick = onOpenWallet,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                shape = RoundedCornerShape(14.dp),
                color = cardBg,
                border = BorderStroke(1.dp, cardBorder)
            ) {
                Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        // A null user shows "Player" in place of a name.
                        Text("Welcome, ${user?.username ?: "Player"}", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        Text("PKR wallet · JazzCash & CryptoEze", color = textSecondary, fontSize = 11.sp)
                    }
                    Button(onClick = onOpenDeposit, colors = ButtonDefaults.buttonColors(containerColor = neonGreen), content = depositButtonContent)
                }
            }
        }
        // Daily rewards shortcut
        item {
            // Unlike the wallet card, this Surface has no onClick, so only its button reacts,
            // calling onOpenPromotions.
            Surface(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                shape = RoundedCornerShape(14.dp),
                color = cardBg,
                border = BorderStroke(1.dp, goldYellow.copy(alpha = 0.5f))
            ) {
                Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Daily rewards & missions", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    Button(onClick = onOpenPromotions, colors = ButtonDefaults.buttonColors(containerColor = goldYellow, contentColor = darkBg), content = claimRewardButtonContent)
                }
            }
        }
        // AI assistant
        item {
            // The whole card is the click target, and it passes "Platform" as the topic instead of
            // a game title.
            Surface(
                onClick = { onOpenAiAdvisor("Platform") },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                shape = RoundedCornerShape(14.dp),
                color = cardBg,
                border = BorderStroke(1.dp, accentCyan.copy(alpha = 0.5f)),
                content = aiAssistantCardContent
            )
        }
        item {
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Top games", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                TextButton(onClick = onOpenLobby) { Text("See all", color = accentCyan) }
            }
        }
        // Rows are keyed by game id so they keep their identity across list changes. Ids must be
        // unique in games, because LazyColumn throws on a duplicate key.
        items(games, key = { it.id }) { game ->
            GameListItem(game, favoriteIds.contains(game.id), onOpenDetail, onToggleFavorite, onPlayGame)
        }
        // secureSystemItem is passed as a ready-made LazyItemScope lambda, so the info card always
        // renders last, after every game row.
        item(content = secureSystemItem)
    }
}
