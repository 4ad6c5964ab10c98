package com.example.ui.games

// ==========================================
// HOT SEVENS SLOT MACHINE
// ==========================================

data class SlotSymbol(val icon: String, val name: String, val multiplier: Double)
