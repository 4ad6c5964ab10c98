/*
 * Shows a back bar with a mark-all action above a lazy list of notifications, each drawn as a card
 * with a title and message. Read state comes only from each entity's isRead flag. The screen
 * changes nothing itself and reports taps upward. A card loses its outline and button only after
 * the caller supplies updated entities.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.NotificationEntity
import com.example.ui.theme.accentCyan
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBorder
import com.example.ui.theme.darkBg
import com.example.ui.theme.textSecondary

// Notification centre: unread entries are outlined and offer "Mark read"; the header marks all read.
@Composable
fun NotificationsScreen(
    notifications: List<NotificationEntity>,
    onMarkRead: (Long) -> Unit,
    onMarkAllRead: () -> Unit,
    onClose: () -> Unit
) {
    Column(modifier = Modifier.fillMaxSize().background(darkBg)) {
        Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onClose) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White) }
            Text("Notifications", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // This button shows even when the list is empty or everything is read, and the
            // callback still fires in those cases.
            TextButton(onClick = onMarkAllRead) { Text("Mark all read", color = accentCyan) }
        }
        // The empty message sits above the LazyColumn. The list still composes with no items, so
        // nothing appears below the message.
        if (notifications.isEmpty()) {
            Text("No notifications yet", color = textSecondary, modifier = Modifier.padding(16.dp))
        }
        // As the last child of the column, the list gets the remaining height and scrolls within
        // it.
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(horizontal = 16.dp)) {
            // Keyed by notification id. Ids must be unique, and the same id is what onMarkRead
            // receives.
            items(notifications, key = { it.id }) { notification ->
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = cardBg,
                    border = BorderStroke(1.dp, if (notification.isRead) cardBorder else accentCyan)
                ) {
                    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(notification.title, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        Text(notification.message, color = textSecondary, fontSize = 12.sp)
                        // Read entries get no button at all, so this screen calls onMarkRead only
                        // for unread ones.
                        if (!notification.isRead) {
                            TextButton(onClick = { onMarkRead(notification.id) }) { Text("Mark read", color = accentCyan) }
                        }
                    }
                }
            }
        }
    }
}
