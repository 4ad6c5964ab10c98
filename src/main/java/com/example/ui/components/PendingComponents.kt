// TEMPORARY: contract declarations (empty bodies) of components other helpers write, so
// P6692MainApp compiles. Each entry is removed as the real composable merges.
package com.example.ui.components

import android.graphics.Bitmap
import androidx.compose.runtime.Composable

@Composable
fun GeminiAiAdvisorSheet(gameTitle: String, onClose: () -> Unit, onGenerate: (Bitmap) -> Unit) {}
