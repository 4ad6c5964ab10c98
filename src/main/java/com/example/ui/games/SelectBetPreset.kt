/*
 * No-argument callback that writes its fixed preset amount into the shared selected-bet state and
 * resets the custom bet text to empty.
 */
package com.example.ui.games

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState

private class SelectBetPreset(
    private val bet: Double,
    private val selectedBet: MutableDoubleState,
    private val customBetText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedBet.doubleValue = bet
        customBetText.value = ""
    }
}
