// TEMPORARY: contract declarations (empty bodies) of screens other helpers write or mend, so
// P6692MainApp compiles. Each entry is removed as the real screen merges.
package com.example.ui.screens

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import com.example.data.AuditLogEntity
import com.example.data.DailyRewardEntity
import com.example.data.DepositEntity
import com.example.data.GameEntity
import com.example.data.JazzCashConfigEntity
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

@Composable
fun AdminDashboardScreen(
    users: List<UserEntity>,
    games: List<GameEntity>,
    deposits: List<DepositEntity>,
    withdrawals: List<WithdrawalEntity>,
    transactions: List<TransactionEntity>,
    jazzCashConfig: JazzCashConfigEntity?,
    auditLogs: List<AuditLogEntity>,
    onToggleGameEnabled: (String, Boolean) -> Unit,
    onToggleGameFeatured: (String, Boolean) -> Unit,
    onGrantCredits: (String, Double) -> Unit,
    onToggleBanUser: (String, Boolean) -> Unit,
    onVerifyDeposit: (depositId: Long, isSuccessful: Boolean, rrn: String) -> Unit,
    onProcessWithdrawal: (withdrawalId: Long, isSuccessful: Boolean, reject: Boolean, rrn: String) -> Unit,
    onSaveJazzCashConfig: (JazzCashConfigEntity) -> Unit,
    onBack: () -> Unit
) {}
