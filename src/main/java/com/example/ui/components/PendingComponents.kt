// TEMPORARY: contract declarations (empty bodies) of components other helpers write, so
// P6692MainApp compiles. Each entry is removed as the real composable merges.
package com.example.ui.components

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import com.example.data.CryptoEzeConfigEntity
import com.example.data.DepositEntity
import com.example.data.JazzCashConfigEntity

@Composable
fun DepositScreen(walletBalance: Double, jazzConfig: JazzCashConfigEntity?, cryptoConfig: CryptoEzeConfigEntity?,
    deposits: List<DepositEntity>,
    onSubmitDeposit: (orderId: String, method: String, amount: Double, gatewayTxnId: String, isSuccess: Boolean, failureReason: String) -> Unit,
    onUpdateJazzConfig: (JazzCashConfigEntity) -> Unit, onUpdateCryptoConfig: (CryptoEzeConfigEntity) -> Unit, onClose: () -> Unit) {}

@Composable
fun GeminiAiAdvisorSheet(gameTitle: String, onClose: () -> Unit, onGenerate: (Bitmap) -> Unit) {}
