/*
 * Defines five navigation destinations, each with a display label, a filled icon used as
 * activeIcon and an outlined icon as inactiveIcon; entry order sets each destination's ordinal.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.EmojiEvents
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.SportsEsports
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The icon arguments are evaluated once, when the enum class initialises, and every use shares
 * them.
 */
enum class NavScreen(val label: String, val activeIcon: ImageVector, val inactiveIcon: ImageVector) {
    HOME("Home", Icons.Filled.Home, Icons.Outlined.Home),
    LOBBY("Lobby", Icons.Filled.SportsEsports, Icons.Outlined.SportsEsports),
    WALLET("Wallet", Icons.Filled.AccountBalanceWallet, Icons.Outlined.AccountBalanceWallet),
    /**
     * PROMOTIONS shows the label "Rewards", so the constant name and the on-screen text differ.
     */
    PROMOTIONS("Rewards", Icons.Filled.EmojiEvents, Icons.Outlined.EmojiEvents),
    PROFILE("Profile", Icons.Filled.Person, Icons.Outlined.Person)
}
