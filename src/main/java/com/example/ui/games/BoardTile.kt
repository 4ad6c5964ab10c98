/*
 * Holds one candy tile for a matching board, with a random identity.
 */
package com.example.ui.games

import kotlin.random.Random

data class BoardTile(
    val type: CandyType,
    val id: Long = Random.nextLong(),
    val isMatched: Boolean = false
)
