package com.example.ui.games

// ==========================================
// PIANO CHALLENGE ENGINE CORE CONSTANTS
// ==========================================

enum class PianoDifficulty(val label: String, val speed: Float, val spawnMs: Long) {
    /**
     * Harder levels raise speed and shorten spawnMs; HARD shows as Virtuoso.
     */
    EASY("Easy", 0.012f, 650L),
    NORMAL("Normal", 0.018f, 480L),
    HARD("Virtuoso", 0.025f, 340L)
}
