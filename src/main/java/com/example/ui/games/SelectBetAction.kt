/*
 * Click action that makes a preset amount the selected bet and empties the custom bet text.
 */
package com.example.ui.games

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState

internal class SelectBetAction(
    private val bet: Double,
    private val selectedBet: MutableDoubleState,
    private val customBetText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedBet.doubleValue = bet
        // Emptied so no custom entry remains next to the preset just chosen.
        customBetText.value = ""
    }
}
