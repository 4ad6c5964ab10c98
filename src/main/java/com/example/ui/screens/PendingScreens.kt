// TEMPORARY: contract declarations (empty bodies) of screens other helpers write or mend, so
// P6692MainApp compiles. Each entry is removed as the real screen merges.
package com.example.ui.screens

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import com.example.data.DailyRewardEntity
import com.example.data.TransactionEntity
import com.example.data.UserEntity
import com.example.data.WithdrawalEntity

@Composable
fun WalletScreen(user: UserEntity?, transactions: List<TransactionEntity>, withdrawals: List<WithdrawalEntity>,
    onClaimFaucet: () -> Unit, onOpenDeposit: () -> Unit,
    onRequestWithdrawal: (amount: Double, method: String, accountTitle: String, accountNumber: String, onResult: (Boolean, String) -> Unit) -> Unit,
    onApproveWithdrawalQuick: (txnId: String, providerTxnId: String) -> Unit) {}

@Composable
fun ProfileScreen(user: UserEntity?, customAvatarBitmap: Bitmap?, onOpenAiAdvisor: () -> Unit, onOpenAdmin: () -> Unit,
    onSwitchRole: (String) -> Unit, onLogout: () -> Unit) {}

@Composable
fun PromotionsScreen(user: UserEntity, dailyRewards: List<DailyRewardEntity>, onClaimDayReward: (DailyRewardEntity) -> Unit,
    onClaimMission: (Double, Int) -> Unit) {}
