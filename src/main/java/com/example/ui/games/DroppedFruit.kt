/*
 * Holds a falling fruit's mutable position and velocity, plus its tier.
 */
package com.example.ui.games

import kotlin.random.Random

data class DroppedFruit(
    val id: Long = Random.nextLong(),
    var x: Float,
    var y: Float,
    var vx: Float = 0f,
    var vy: Float = 0f,
    val tier: FruitTier
)
