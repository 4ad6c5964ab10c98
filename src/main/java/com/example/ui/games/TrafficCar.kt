/*
 * Tracks one traffic car; speedFactor defaults to a random value from 0.8 up to, but not
 * including, 1.2.
 */
package com.example.ui.games

import androidx.compose.ui.graphics.Color
import kotlin.random.Random

data class TrafficCar(
    val id: Long = Random.nextLong(),
    var lane: Int,
    var yProgress: Float,
    val color: Color,
    val speedFactor: Float = 0.8f + (Random.nextFloat() * 0.4f)
)
