/*
 * Renders the game catalogue as a lazy list with a count header. It also defines the row that both
 * this lobby and the home tab use for each game. The row forwards three separate actions through
 * callbacks: a tap on the card opens details, the heart toggles the favourite by id, and the play
 * icon starts the game. The caller decides favourite state from favoriteIds and passes it in as a
 * Boolean. accentColor turns the game's stored hex string into a Compose Color for the row's dot
 * and the detail title.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.PlayArrow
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
import com.example.data.GameEntity
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBorder
import com.example.ui.theme.coralRed
import com.example.ui.theme.darkBg
import com.example.ui.theme.neonGreen
import com.example.ui.theme.textSecondary

// Full game list: a tap opens the detail, the heart toggles the favourite, the play button starts the game.
@Composable
fun LobbyScreen(
    games: List<GameEntity>,
    favoriteIds: List<String>,
    onOpenDetail: (GameEntity) -> Unit,
    onToggleFavorite: (String) -> Unit,
    onPlayGame: (GameEntity) -> Unit
) {
    LazyColumn(modifier = Modifier.fillMaxSize().background(darkBg)) {
        item {
            Text(
                "Game Lobby · ${games.size} games",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(16.dp)
            )
        }
        // Rows are keyed by id as on the home tab, and a duplicate id in games makes LazyColumn
        // throw.
        items(games, key = { it.id }) { game ->
            GameListItem(game, favoriteIds.contains(game.id), onOpenDetail, onToggleFavorite, onPlayGame)
        }
    }
}

// One game row, shared by the home and lobby lists.
@Composable
fun GameListItem(
    game: GameEntity,
    isFavorite: Boolean,
    onOpenDetail: (GameEntity) -> Unit,
    onToggleFavorite: (String) -> Unit,
    onPlayGame: (GameEntity) -> Unit
) {
    // The nested IconButtons consume their own clicks, so tapping the heart or play icon does not
    // also open the detail.
    Surface(
        onClick = { onOpenDetail(game) },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        color = cardBg,
        border = BorderStroke(1.dp, cardBorder)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The 5 dp corners on a 10 dp box make the dot a circle. accentColor throws
            // IllegalArgumentException when accentColorHex is not a string parseColor accepts. One
            // bad entry then breaks both this row and the detail title.
            Box(modifier = Modifier.size(10.dp).clip(RoundedCornerShape(5.dp)).background(accentColor(game)))
            Column(modifier = Modifier.weight(1f)) {
                Text(game.title, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text("${game.category} · up to ${game.maxMultiplier}", color = textSecondary, fontSize = 11.sp)
            }
            // The callback gets only the id, the same form favourites are held in favoriteIds.
            IconButton(onClick = { onToggleFavorite(game.id) }) {
                Icon(
                    if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                    contentDescription = if (isFavorite) "Remove ${game.title} from favourites" else "Add ${game.title} to favourites",
                    tint = if (isFavorite) coralRed else textSecondary
                )
            }
            IconButton(onClick = { onPlayGame(game) }) {
                Icon(Icons.Default.PlayArrow, contentDescription = "Play ${game.title}", tint = neonGreen)
            }
        }
    }
}

// The catalogue colour of a game ("#RRGGBB").
internal fun accentColor(game: GameEntity): Color = Color(android.graphics.Color.parseColor(game.accentColorHex))
