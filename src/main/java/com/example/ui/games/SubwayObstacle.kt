package com.example.ui.games

import kotlin.random.Random

// ==========================================
// SUBWAY RUNNER GAME
// ==========================================

data class SubwayObstacle(
    val id: Long = Random.nextLong(),
    val lane: Int,
    var yProgress: Float,
    val type: SubwayObstacleType,
    var collected: Boolean = false
)
