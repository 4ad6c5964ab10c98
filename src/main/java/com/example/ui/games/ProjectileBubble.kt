package com.example.ui.games

// ==========================================
// BUBBLE SHOOTER GAME
// ==========================================

data class ProjectileBubble(
    var x: Float,
    var y: Float,
    val vx: Float,
    val vy: Float,
    val color: BubbleColor
)
