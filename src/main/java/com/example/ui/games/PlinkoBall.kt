/*
 * Holds a ball's bet and mutable motion state, starting at slot 4, x 0.5, y 0.
 */
package com.example.ui.games

data class PlinkoBall(
    val id: Long,
    val betPkr: Double,
    var progress: Float = 0f,
    var currentSlotIndex: Int = 4,
    var currentX: Float = 0.5f,
    var currentY: Float = 0.0f
)
