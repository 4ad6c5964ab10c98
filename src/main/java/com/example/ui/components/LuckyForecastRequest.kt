/*
 * Requests a forecast for the chosen category, putting the text or a "Forecast error:" message
 * into oracleResponse, with the loading flag set during the call.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState

import com.example.ai.GeminiService

internal suspend fun requestLuckyForecast(
    isOracleLoading: MutableState<Boolean>,
    oracleCategory: MutableState<String>,
    oracleResponse: MutableState<String>,
) {
    isOracleLoading.value = true
    val result = GeminiService.getLuckyForecast(oracleCategory.value)
    oracleResponse.value = if (result.isSuccess) result.getOrThrow() else "Forecast error: ${result.exceptionOrNull()?.message}"
    isOracleLoading.value = false
}
