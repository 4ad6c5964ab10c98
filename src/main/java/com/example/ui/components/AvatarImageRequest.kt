/*
 * Generates an avatar from the current prompt and size, keeping a loading flag set for the call
 * and storing either the bitmap or the error message.
 */
package com.example.ui.components

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import com.example.ai.GeminiService

internal suspend fun requestAvatarImage(
    isAvatarLoading: MutableState<Boolean>,
    avatarError: MutableState<String?>,
    avatarPrompt: MutableState<String>,
    selectedImageSize: MutableState<String>,
    onAvatarGenerated: (Bitmap) -> Unit,
    generatedBitmap: MutableState<Bitmap?>,
) {
    isAvatarLoading.value = true
    // Clears a previous error so a retry does not show a stale one.
    avatarError.value = null

    val result = GeminiService.generateAvatarImage(avatarPrompt.value, selectedImageSize.value)
    if (result.isSuccess) {
        val bitmap = result.getOrThrow()
        generatedBitmap.value = bitmap
        onAvatarGenerated(bitmap)
    } else {
        // The error becomes null if the exception carries no message.
        avatarError.value = result.exceptionOrNull()?.message
    }
    isAvatarLoading.value = false
}
