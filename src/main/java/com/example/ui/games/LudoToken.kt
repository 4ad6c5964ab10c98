/*
 * Holds one Ludo token's owner and mutable position, which defaults to -1.
 */
package com.example.ui.games

data class LudoToken(
    val id: Int,
    val player: LudoPlayer,
    var position: Int = -1
)
