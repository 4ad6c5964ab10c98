package com.example.ui.components

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentCyan
import com.example.ui.theme.cardBg
import com.example.ui.theme.secondaryBg
import com.example.ui.theme.textMuted

// ──────────────────────────────────────────────────────────
//  BOTTOM NAVIGATION: one item per NavScreen, in declaration order
// ──────────────────────────────────────────────────────────
@Composable
fun P6692BottomNav(
    currentScreen: NavScreen,
    onNavigate: (NavScreen) -> Unit,
) {
    NavigationBar(containerColor = secondaryBg) {
        NavScreen.values().forEach { screen ->
            val selected = screen == currentScreen
            NavigationBarItem(
                selected = selected,
                onClick = { onNavigate(screen) },
                icon = { Icon(if (selected) screen.activeIcon else screen.inactiveIcon, contentDescription = null) },
                label = { Text(screen.label, fontSize = 11.sp) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = accentCyan,
                    selectedTextColor = accentCyan,
                    indicatorColor = cardBg,
                    unselectedIconColor = textMuted,
                    unselectedTextColor = textMuted
                )
            )
        }
    }
}
