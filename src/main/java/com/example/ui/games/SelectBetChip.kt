package com.example.ui.games

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState

/**
 * Selects a preset bet chip and clears any custom bet text.
 */
class SelectBetChip(
    private val bet: Double,
    private val selectedBet: MutableDoubleState,
    private val customBetText: MutableState<String>
) : () -> Unit{


    override fun invoke() {
        // The chip amount replaces selectedBet, and any typed custom amount is discarded.
        selectedBet.doubleValue = bet
        customBetText.value = ""
    }

}
