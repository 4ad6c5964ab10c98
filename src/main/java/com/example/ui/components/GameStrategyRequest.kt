/*
 * Asks for a strategy answer on the entered game title and question, writing the reply or an
 * "Error:"-prefixed message into strategyResponse while the loading flag is set.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState

import com.example.ai.GeminiService

internal suspend fun requestGameStrategy(
    isStrategyLoading: MutableState<Boolean>,
    gameTitleInput: MutableState<String>,
    userQuestion: MutableState<String>,
    strategyResponse: MutableState<String>,
) {
    isStrategyLoading.value = true
    val result = GeminiService.getGameStrategy(gameTitleInput.value, userQuestion.value)
    strategyResponse.value = if (result.isSuccess) result.getOrThrow() else "Error: ${result.exceptionOrNull()?.message}"
    isStrategyLoading.value = false
}
