package com.example.ui.games

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.AccentCyan
import com.example.ui.theme.GoldYellow

/**
 * Composable lambdas held as vals in an object are built once, and the same instances are reused
 * on every recomposition.
 */
internal object PianoTilesGameContent {
    /**
     * The AutoMirrored arrow flips in right-to-left layouts.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White)
    }

    val pauseIcon: @Composable () -> Unit = {
        Icon(Icons.Default.PlayArrow, "Pause", tint = GoldYellow)
    }

    val restartIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Refresh, "Restart", tint = AccentCyan)
    }

    /**
     * The RowScope receiver matches button content slots. The icon has no content description
     * because the text label beside it already names the action.
     */
    val startConcertButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.PlayArrow, null)
        Spacer(Modifier.width(6.dp))
        Text("START CONCERT", fontWeight = FontWeight.Bold, fontSize = 14.sp)
    }

    val playAgainButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Refresh, null, tint = Color.Black)
        Spacer(Modifier.width(6.dp))
        Text("PLAY AGAIN", color = Color.Black, fontWeight = FontWeight.Bold)
    }
}
