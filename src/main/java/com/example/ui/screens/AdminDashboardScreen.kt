package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.AuditLogEntity
import com.example.data.DepositEntity
import com.example.data.GameEntity
import com.example.data.JazzCashConfigEntity
import com.example.data.TransactionEntity
import com.example.data.UserEntity
import com.example.data.WithdrawalEntity
import com.example.ui.theme.accentCyan
import com.example.ui.theme.darkBg
import com.example.ui.theme.secondaryBg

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
) {
    // This is remembered without a key, so the selected tab survives data refreshes. It is only
    // reset when this composable leaves the composition.
    val adminTab = remember { mutableIntStateOf(0) } // 0 = Overview, 1 = Deposits, 2 = Withdrawals, 3 = Ledger, 4 = JazzCash, 5 = Games, 6 = Users, 7 = Logs
    
    // These counts are recomputed only when a new list instance is passed in. They feed both the
    // tab labels and the overview.
    val pendingDepCount = remember(deposits) { deposits.count { it.status == "PENDING" } }
    val pendingWthCount = remember(withdrawals) { withdrawals.count { it.status == "PENDING" } }

    // The order of this list must match the indices handled by the `when` on adminTab. Adding,
    // removing or reordering an entry shifts which content each tab opens. The list is rebuilt on
    // every recomposition so the counts in the labels stay current.
    val tabs = listOf(
        "📊 Overview",
        "💳 Deposits ($pendingDepCount)",
        "📤 Withdrawals ($pendingWthCount)",
        "📜 Ledger (${transactions.size})",
        "⚙️ JazzCash",
        "🎮 Games",
        "👥 Users",
        "📋 Logs"
    )

    val selectedEntry = remember { mutableStateOf<String?>(null) }
    val grantAmountInput = remember { mutableStateOf("10000") }

    // A null config falls back to a default entity, so the edit fields start from its defaults
    // rather than being null.
    val initialConfig = jazzCashConfig ?: JazzCashConfigEntity()

    // Local editing states for JazzCash Configs (for manual editing input form fields)
    val jcBusinessName = remember(jazzCashConfig) { mutableStateOf(initialConfig.businessName) }
    // These fields are keyed on the jazzCashConfig instance, so any new config object from
    // upstream (including the one produced after a save) resets every field and drops unsaved
    // edits.
    val jcAccountNumber = remember(jazzCashConfig) { mutableStateOf(initialConfig.accountNumber) }
    val jcMerchantId = remember(jazzCashConfig) { mutableStateOf(initialConfig.merchantId) }
    val jcApiPassword = remember(jazzCashConfig) { mutableStateOf(initialConfig.apiPassword) }
    val jcIntegritySalt = remember(jazzCashConfig) { mutableStateOf(initialConfig.integritySalt) }
    val jcReturnUrl = remember(jazzCashConfig) { mutableStateOf(initialConfig.returnUrl) }
    val paymentEnv = remember(jazzCashConfig) { mutableStateOf(initialConfig.environment) }
    
    // This is not keyed on jazzCashConfig, so the flag persists when a new config arrives.
    val configSaveSuccess = remember { mutableStateOf(false) }

    // This stays null until set from the JazzCash tab. It is not keyed, so a prior result remains
    // after the config reloads.
    val testConnectionResult = remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBg)
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        // Top Header bar
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(secondaryBg)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBack, modifier = Modifier.size(36.dp)) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                }
                Column {
                    Text("P6692 Admin Portal", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text("Financial Telemetry & User Controls", color = accentCyan, fontSize = 11.sp)
                }
            }

            Surface(
                shape = RoundedCornerShape(8.dp),
                color = accentCyan.copy(alpha = 0.2f),
                border = androidx.compose.foundation.BorderStroke(1.dp, accentCyan)
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text("⚡ JazzCash Mode:", color = accentCyan, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        // Navigation Tabs Row (Horizontal Scrollable!)
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .background(secondaryBg)
                .padding(horizontal = 16.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The tab row receives the state holder itself, so selecting a tab writes adminTab
            // directly and switches the content below.
            tabRowItems(tabs, adminTab, this)
        }

        // Main Tab View Content Area
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(16.dp)
        ) {
            // Any index outside 0–7 matches no branch and leaves the content area empty.
            when (adminTab.intValue) {
                0 -> {
                    // Overview Cards View
                    val totalDepositsSum = remember(deposits) { deposits.filter { it.status == "SUCCESSFUL" }.sumOf { it.amountPkr } }
                    // Only SUCCESSFUL deposits and COMPLETED withdrawals count toward these
                    // totals. For example, deposits of 500 SUCCESSFUL and 300 PENDING sum to 500.
                    // Each total is recomputed only when a new list instance arrives.
                    val totalWithdrawalsSum = remember(withdrawals) { withdrawals.filter { it.status == "COMPLETED" }.sumOf { it.amountPkr } }
                    // This sums every user in the list, with no filter on ban or any other status.
                    val totalActiveUserBalance = remember(users) { users.sumOf { it.pkrBalance } }
                    
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                        // The JazzCash fields are passed as live state holders, not saved values,
                        // so this overview shows any unsaved edits typed on the JazzCash tab.
                        overviewItems(
                            totalDepositsSum,
                            totalWithdrawalsSum,
                            totalActiveUserBalance,
                            pendingDepCount,
                            pendingWthCount,
                            jcBusinessName,
                            jcAccountNumber,
                            jcMerchantId,
                            this,
                        )
                    }
                }
                1 -> {
                    // All Deposits Screen
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        depositItems(deposits, onVerifyDeposit, this)
                    }
                }
                2 -> {
                    // All Withdrawals Screen
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        withdrawalItems(withdrawals, onProcessWithdrawal, this)
                    }
                }
                3 -> {
                    // Full PKR Ledger History
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        ledgerItems(transactions, this)
                    }
                }
                4 -> {
                    // JazzCash Config Settings View
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Edits live only in these local states until onSaveJazzCashConfig is
                        // invoked from this tab.
                        jazzCashItems(
                            configSaveSuccess,
                            paymentEnv,
                            jcBusinessName,
                            jcAccountNumber,
                            jcMerchantId,
                            jcApiPassword,
                            jcIntegritySalt,
                            jcReturnUrl,
                            testConnectionResult,
                            onSaveJazzCashConfig,
                            this,
                        )
                    }
                }
                5 -> {
                    // Games Enable Control
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        gameItems(games, onToggleGameEnabled, this)
                    }
                }
                6 -> {
                    // Users Management Panel
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        userItems(users, onGrantCredits, onToggleBanUser, this)
                    }
                }
                7 -> {
                    // System Audit Logs Viewing
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        logItems(auditLogs, this)
                    }
                }
            }
        }
    }
}
