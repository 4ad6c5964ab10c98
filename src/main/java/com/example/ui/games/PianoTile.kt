package com.example.ui.games

import kotlin.random.Random

/**
 * Ids default to random longs, so two tiles rarely but possibly collide.
 */
data class PianoTile(
    val id: Long = Random.nextLong(),
    val col: Int,
    var yProgress: Float,
    var isTapped: Boolean = false,
    val noteName: String
)
