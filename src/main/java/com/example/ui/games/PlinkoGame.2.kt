package com.example.ui.games

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private fun getSelectedBet(state: MutableDoubleState): Double = state.doubleValue
private fun setSelectedBet(state: MutableDoubleState, value: Double) { state.doubleValue = value }
private fun getSelectedRisk(state: MutableState<String>): String = state.value
private fun setSelectedRisk(state: MutableState<String>, value: String) { state.value = value }
private fun getIsDropping(state: MutableState<Boolean>): Boolean = state.value
private fun setIsDropping(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun getBetErrorMessage(state: MutableState<String>): String = state.value
private fun setBetErrorMessage(state: MutableState<String>, value: String) { state.value = value }
private fun getLastMultiplier(state: MutableState<Double?>): Double? = state.value
private fun setLastMultiplier(state: MutableState<Double?>, value: Double?) { state.value = value }
private fun getLastWinAmount(state: MutableState<Double?>): Double? = state.value
private fun setLastWinAmount(state: MutableState<Double?>, value: Double?) { state.value = value }
private fun getActiveSlotHit(state: MutableState<Int?>): Int? = state.value
private fun setActiveSlotHit(state: MutableState<Int?>, value: Int?) { state.value = value }

private fun dropBall(
    pkrBalance: Double,
    coroutineScope: CoroutineScope,
    isDropping: MutableState<Boolean>,
    selectedBet: MutableDoubleState,
    betErrorMessage: MutableState<String>,
    activeSlotHit: MutableState<Int?>,
    onPlaceBet: suspend (Double) -> Result<Double>,
    ballX: Animatable<Float, AnimationVector1D>,
    ballY: Animatable<Float, AnimationVector1D>,
    slots: List<PlinkoSlot>,
    onCashoutWin: (Double, Double, Double) -> Unit,
    onRoundLost: (Double) -> Unit,
    history: SnapshotStateList<PlinkoHistoryItem>,
    lastMultiplier: MutableState<Double?>,
    lastWinAmount: MutableState<Double?>
) {
    if (getIsDropping(isDropping)) return
    
    // Check PKR balance
    if (pkrBalance < getSelectedBet(selectedBet)) {
        setBetErrorMessage(betErrorMessage, "Insufficient PKR balance (Available: PKR ${String.format("%,.0f", pkrBalance)}). Please deposit.")
        return
    }
    
    setBetErrorMessage(betErrorMessage, "")
    setIsDropping(isDropping, true)
    setActiveSlotHit(activeSlotHit, null)

    coroutineScope.launch {
        val betResult = onPlaceBet(getSelectedBet(selectedBet))
        if (betResult.isFailure) {
            setBetErrorMessage(betErrorMessage, betResult.exceptionOrNull()?.message ?: "Bet could not be placed.")
            setIsDropping(isDropping, false)
            return@launch
        }

        // Generate coordinates for Plinko path
        val rowCount = 8
        val colCount = 8
        var currentX = colCount / 2 // Start at column 4 (center)
        val points = mutableListOf<Pair<Float, Float>>()
        
        // Starting position at top
        points.add(Pair(0.5f, 0.05f)) 
        
        // Build the bounce path row by row
        for (row in 1..rowCount) {
            // Bounce left (-1) or right (+1) — keep ball within the 9-slot range (0..colCount)
            val direction = if (Random.nextBoolean()) 1 else -1
            currentX = (currentX + direction).coerceIn(0, colCount)

            val normalizedY = 0.05f + (row.toFloat() / (rowCount + 0.5f)) * 0.82f
            
            // Normalize X to canvas grid (approx range 0.12 to 0.88)
            val normalizedXPosition = 0.12f + (currentX.toFloat() / colCount) * 0.76f + (Random.nextFloat() - 0.5f) * 0.02f
            
            points.add(Pair(normalizedXPosition, normalizedY))
        }

        // Snap to middle top and animate the drop frame-by-frame
        ballX.snapTo(0.5f)
        ballY.snapTo(0.05f)

        for (point in points) {
            // Move ball smoothly to each peg
            ballX.animateTo(point.first, tween(durationMillis = 110, easing = LinearEasing))
            ballY.animateTo(point.second, tween(durationMillis = 110, easing = LinearEasing))
        }

        // Final landing slot (last row x position corresponds to actual slot index)
        val finalSlotIndex = currentX.coerceIn(0, slots.size - 1)
        setActiveSlotHit(activeSlotHit, finalSlotIndex)

        val resultingSlot = slots[finalSlotIndex]
        val winAmount = resultingSlot.multiplier * getSelectedBet(selectedBet)

        setLastMultiplier(lastMultiplier, resultingSlot.multiplier)
        setLastWinAmount(lastWinAmount, winAmount)

        // Pay out on a win, otherwise report the loss
        if (resultingSlot.multiplier >= 1.0) {
            onCashoutWin(winAmount, resultingSlot.multiplier, getSelectedBet(selectedBet))
        } else {
            if (winAmount > 0.0) {
                onCashoutWin(winAmount, resultingSlot.multiplier, getSelectedBet(selectedBet))
            } else {
                onRoundLost(getSelectedBet(selectedBet))
            }
        }

        // Prepend to history, keeping at most 12 entries
        history.add(0, PlinkoHistoryItem(
            finalSlotIndex,
            resultingSlot.multiplier,
            winAmount,
            resultingSlot.color
        ))
        if (history.size > 12) {
            history.removeLast()
        }

        delay(350) // Small dwell at final slot
        setIsDropping(isDropping, false)
    }
}
