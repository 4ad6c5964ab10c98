package com.example.ui.games

// ==========================================
// MINES GAME ENGINE
// ==========================================

data class MinesTile(val index: Int, val isMine: Boolean, var isRevealed: Boolean = false)
