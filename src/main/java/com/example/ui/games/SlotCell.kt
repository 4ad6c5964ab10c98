package com.example.ui.games

// ==========================================
// JEWEL POP GAME (Match-3)
// ==========================================

data class SlotCell(val id: Int, val gemType: GemType)
