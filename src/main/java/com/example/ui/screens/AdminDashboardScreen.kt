/*
 * Renders the admin console as a header bar, a scrollable row of eight tab chips and one content
 * area whose LazyColumn changes with the selected tab. AdminDashboardScreen holds every piece of
 * UI state: the tab index, the selected user, the grant amount, the seven JazzCash form fields,
 * the save flag and the test result. It passes these MutableState holders down to LazyListScope
 * builder extensions, which split them into rows and small composables. Data comes in only as
 * lists and a nullable config from the caller. Every change leaves through the on* callbacks,
 * except the connection test, which calls JazzCashClient directly from SaveConfigActions.
 */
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
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.rememberCoroutineScope
import com.example.data.JazzCashClient
import kotlinx.coroutines.launch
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
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBorder
import com.example.ui.theme.coralRed
import com.example.ui.theme.goldYellow
import com.example.ui.theme.neonGreen
import com.example.ui.theme.textMuted
import com.example.ui.theme.textSecondary
import androidx.compose.foundation.clickable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import com.example.ui.theme.CoralRed
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.AccentCyan
import androidx.compose.runtime.MutableIntState
import com.example.ui.theme.brightPurple
import com.example.ui.theme.primaryPurple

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
    onProcessWithdrawal: (withdrawalId: Long, isSuccessful: Boolean, complete: Boolean, rrn: String) -> Unit,
    onSaveJazzCashConfig: (JazzCashConfigEntity) -> Unit,
    onBack: () -> Unit
) {
    // Each index is also the position of the matching label in tabs below, because adminTabItems
    // uses the list position as the value it writes here.
    val adminTab = remember { mutableIntStateOf(0) } // 0 = Overview, 1 = Deposits, 2 = Withdrawals, 3 = Ledger, 4 = JazzCash, 5 = Games, 6 = Users, 7 = Logs
    
    // remember compares its key by equality, so the count is redone only when a deposits list with
    // different contents arrives. For example, statuses PENDING, SUCCESSFUL, PENDING give 2, shown
    // as "💳 Deposits (2)".
    val pendingDepCount = remember(deposits) { deposits.count { it.status == "PENDING" } }
    // Only the exact string "PENDING" counts here, so APPROVED withdrawals that still await
    // completion are left out of the badge.
    val pendingWthCount = remember(withdrawals) { withdrawals.count { it.status == "PENDING" } }

    // These labels are rebuilt on every composition so the counts stay current. Their order must
    // match the branches of the when below, since a chip's list index is the tab it selects.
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

    // This holds the id of the one user whose grant form is open, or null when none is open. It is
    // declared at screen level, so the selection survives switching tabs and coming back.
    val selectedEntry = remember { mutableStateOf<String?>(null) }
    // One amount text is shared by every user row. It is parsed only when Grant PKR is pressed, so
    // any text can sit here while typing.
    val grantAmountInput = remember { mutableStateOf("10000") }

    // When the caller has no config yet, a default-constructed entity fills the form and the mode
    // badge.
    val initialConfig = jazzCashConfig ?: JazzCashConfigEntity()

    // Local editing states for JazzCash Configs (for manual editing input form fields)
    val jcBusinessName = remember(jazzCashConfig) { mutableStateOf(initialConfig.businessName) }
    // Each field state, like the business name above, is keyed on jazzCashConfig. When a config
    // that differs by equality arrives, the remember blocks run again and any unsaved typing is
    // replaced by the new values. While the config stays equal, edits survive recomposition and
    // tab switches.
    val jcAccountNumber = remember(jazzCashConfig) { mutableStateOf(initialConfig.accountNumber) }
    val jcMerchantId = remember(jazzCashConfig) { mutableStateOf(initialConfig.merchantId) }
    val jcApiPassword = remember(jazzCashConfig) { mutableStateOf(initialConfig.apiPassword) }
    val jcIntegritySalt = remember(jazzCashConfig) { mutableStateOf(initialConfig.integritySalt) }
    val jcReturnUrl = remember(jazzCashConfig) { mutableStateOf(initialConfig.returnUrl) }
    // Elsewhere this is compared only with "PRODUCTION". Any other value, not just "SANDBOX", is
    // treated as the sandbox by the status text and the connection test.
    val paymentEnv = remember(jazzCashConfig) { mutableStateOf(initialConfig.environment) }
    
    // This flag is not keyed on the config. Save sets it to true, and any field edit or mode
    // switch sets it back to false. While it is true, jazzCashConfigItems adds the saved banner.
    val configSaveSuccess = remember { mutableStateOf(false) }

    // A null value hides the result card. Otherwise the text's leading ✅ or ❌ picks a green or red
    // card.
    val testConnectionResult = remember { mutableStateOf<String?>(null) }

    // The status and navigation bar padding keeps the header and content out from under the system
    // bars.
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
                // The back arrow only calls onBack. No local state is reset first, so any unsaved
                // JazzCash edits go with the composition.
                IconButton(onClick = onBack, modifier = Modifier.size(36.dp)) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                }
                Column {
                    Text("P6692 Admin Portal", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text("Financial Telemetry & User Controls", color = accentCyan, fontSize = 11.sp)
                }
            }

            // This badge sits on the right of the header because the outer Row uses SpaceBetween.
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = accentCyan.copy(alpha = 0.2f),
                border = BorderStroke(1.dp, accentCyan)
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // The badge reads initialConfig, which is the config the caller passed in, not
                    // paymentEnv. Picking a mode on the JazzCash tab therefore changes the badge
                    // only after a saved config comes back.
                    Text("⚡ JazzCash Mode: ${initialConfig.environment}", color = accentCyan, fontSize = 10.sp, fontWeight = FontWeight.Bold)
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
            // The chip builder receives the MutableIntState itself. A tap writes intValue
            // directly, and that write recomposes the when below.
            adminTabItems(tabs, adminTab)
        }

        // Main Tab View Content Area
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(16.dp)
        ) {
            // Only indices 0 to 7 have branches, and each branch builds its own LazyColumn. Scroll
            // position is therefore not kept when the tab changes.
            when (adminTab.intValue) {
                0 -> {
                    // Overview Cards View
                    val totalDepositsSum = remember(deposits) { deposits.filter { it.status == "SUCCESSFUL" }.sumOf { it.amountPkr } }
                    // Deposit totals count only SUCCESSFUL deposits, and withdrawal totals only
                    // COMPLETED ones. For example, withdrawals of 5,000 COMPLETED and 2,000
                    // APPROVED sum to 5,000. These remembers live inside the branch, so they are
                    // dropped on leaving tab 0 and recomputed on return.
                    val totalWithdrawalsSum = remember(withdrawals) { withdrawals.filter { it.status == "COMPLETED" }.sumOf { it.amountPkr } }
                    // The balance total adds every user's pkrBalance, banned users included.
                    val totalActiveUserBalance = remember(users) { users.sumOf { it.pkrBalance } }
                    
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                        // The three JazzCash values go in as state holders, not strings, so the
                        // overview card reflects typed but unsaved edits.
                        dashboardItems(
                            totalDepositsSum,
                            totalWithdrawalsSum,
                            totalActiveUserBalance,
                            pendingDepCount,
                            pendingWthCount,
                            jcBusinessName,
                            jcAccountNumber,
                            jcMerchantId,
                        )
                    }
                }
                1 -> {
                    // All Deposits Screen
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // The deposit rows get the caller's callback unchanged. Approve and Reject
                        // go straight to it with the deposit id and the note typed on that card.
                        depositItems(deposits, onVerifyDeposit)
                    }
                }
                2 -> {
                    // All Withdrawals Screen
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Each withdrawal card maps its buttons onto the isSuccessful and complete
                        // flags of onProcessWithdrawal.
                        withdrawalQueueItems(withdrawals, onProcessWithdrawal)
                    }
                }
                3 -> {
                    // Full PKR Ledger History
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The ledger is read-only. No callback is passed.
                        ledgerItems(transactions)
                    }
                }
                4 -> {
                    // JazzCash Config Settings View
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Every form state and the save callback are handed down. The builder
                        // reads configSaveSuccess and testConnectionResult to decide which
                        // optional rows to add.
                        jazzCashConfigItems(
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
                        )
                    }
                }
                5 -> {
                    // Games Enable Control
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Both toggles send the game id with the negated current flag, so the
                        // caller receives the target value, not a toggle request.
                        gameItems(games, onToggleGameEnabled, onToggleGameFeatured)
                    }
                }
                6 -> {
                    // Users Management Panel
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        // The selection and the amount input are shared across all user rows. That
                        // is why they live here rather than in each row.
                        userItems(users, selectedEntry, grantAmountInput, onGrantCredits, onToggleBanUser)
                    }
                }
                7 -> {
                    // System Audit Logs Viewing
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // The logs are shown in the order the caller supplies them. Nothing here
                        // sorts them.
                        logItems(auditLogs)
                    }
                }
            }
        }
    }
}

// Stat tile, payment gateway status card and deposit list items of the admin dashboard.
@Composable
fun StatItem(label: String, value: String) {
    // The label sits above the value, both centred. dashboardItems gives each tile an equal third
    // of the row width.
    Column(
        modifier = Modifier.padding(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(label, color = textMuted, fontSize = 10.sp)
        Spacer(Modifier.height(4.dp))
        Text(value, color = accentCyan, fontWeight = FontWeight.Black, fontSize = 12.sp)
    }
}

/**
 * This card takes plain values. dashboardItems reads the form states when it calls it, so the card
 * follows live edits.
 */
@Composable
fun GatewayStatusItem(
    pendingDepositsCount: Int,
    pendingWithdrawalsCount: Int,
    jazzCashBusinessName: String,
    jazzCashAccountNumber: String,
    jazzCashMerchantId: String
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = cardBg,
        shape = RoundedCornerShape(16.dp),
        border = BorderStroke(1.dp, cardBorder)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Payment Gateway Configuration Status", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 14.sp)
            Text("• JazzCash Business: $jazzCashBusinessName (Account: $jazzCashAccountNumber)", color = coralRed, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            Text("• Merchant ID: $jazzCashMerchantId • Secure Salt: INTEGRITY_SALT_PLACEHOLDER", color = textSecondary, fontSize = 11.sp)
            // These counts are the same PENDING-only numbers shown in the Deposits and Withdrawals
            // tab labels.
            Text("• Pending Deposits: $pendingDepositsCount • Pending Withdrawals: $pendingWithdrawalsCount", color = goldYellow, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            Text("• Backend Verification: Active idempotency and atomic ledger enabled", color = neonGreen, fontSize = 11.sp)
        }
    }
}

/**
 * A header row always comes first. Below it there is either a single empty-state message or one
 * card per deposit. Items have no keys, so a row's state is tied to its position, and DepositCard
 * keys its note state on the deposit id to compensate.
 */
fun LazyListScope.depositItems(
    deposits: List<DepositEntity>,
    onVerifyDeposit: (Long, Boolean, String) -> Unit
) {
    item {
        DepositsHeader(deposits)
    }
    if (deposits.isEmpty()) {
        item { NoDepositsMessage() }
    } else {
        items(deposits) { deposit ->
            DepositCard(deposit = deposit, onVerifyDeposit = onVerifyDeposit)
        }
    }
}

// Gateway environment mode card: a header, a PRODUCTION / SANDBOX selector row,
// and a status line describing the active mode.
@Composable
private fun EnvironmentModeItem(
    paymentEnv: MutableState<String>,
    configSaveSuccess: MutableState<Boolean>
) {
    // The mode card uses secondaryBg, not cardBg, so it stands apart from the credential fields
    // below it.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = secondaryBg
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = "Gateway Environment Mode",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // There are only these two options. If paymentEnv holds any other string, neither
                // chip is highlighted, while the status line below still describes the sandbox.
                val modes = listOf("PRODUCTION", "SANDBOX")
                modes.forEach { modeOption ->
                    val isSelected = paymentEnv.value == modeOption
                    // Each chip takes equal width through weight(1f). It is clipped before
                    // clickable so the ripple follows the rounded shape.
                    Surface(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(8.dp))
                            .clickable {
                                // Switching mode invalidates any previous save confirmation
                                paymentEnv.value = modeOption
                                configSaveSuccess.value = false
                            },
                        shape = RoundedCornerShape(8.dp),
                        color = if (isSelected) {
                            (if (modeOption == "PRODUCTION") neonGreen else goldYellow).copy(alpha = 0.2f)
                        } else {
                            // Unselected chips fall back to the plain card colours. Selected ones
                            // are green for PRODUCTION and gold for SANDBOX.
                            cardBg
                        },
                        border = BorderStroke(
                            1.dp, if (isSelected) (if (modeOption == "PRODUCTION") neonGreen else goldYellow) else cardBorder
                        )
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = if (modeOption == "PRODUCTION") "🟢 Live / Production" else "🟡 Sandbox / Test",
                                color = if (isSelected) (if (modeOption == "PRODUCTION") neonGreen else goldYellow) else textSecondary,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
            // This line reads paymentEnv live, so it changes as soon as a chip is tapped, unlike
            // the header badge.
            Text(
                text = if (paymentEnv.value == "PRODUCTION") {
                    "Active: Routing transactions to official live JazzCash banking switch."
                } else {
                    "Active: Running on official JazzCash test sandbox switch for validation."
                },
                color = textMuted,
                fontSize = 11.sp
            )
        }
    }
}

// This part of the AdminDashboardScreen file holds the list rows of the
// payment configuration form (business name, account number, merchant id, API password,
// integrity salt, return URL) and the test connection result card, with their change handlers.

@Composable
fun LazyItemScope.BusinessNameField(
    jcBusinessName: MutableState<String>,
    configSaveSuccess: MutableState<Boolean>
) {
    // Each keystroke writes the state and clears the save flag, so the saved banner disappears as
    // soon as the form no longer matches what was last saved.
    OutlinedTextField(
            value = readBusinessName(jcBusinessName),
            onValueChange = {
                writeBusinessName(jcBusinessName, it)
                setConfigSaveSuccess(configSaveSuccess, false)
            },
            label = { Text("Business Name") },
            modifier = Modifier.fillMaxWidth()
        )
}

@Composable
fun LazyItemScope.AccountNumberField(
    jcAccountNumber: MutableState<String>,
    configSaveSuccess: MutableState<Boolean>
) {
    // The account number is also sent as the mobile number when the connection is tested.
    OutlinedTextField(
            value = readAccountNumber(jcAccountNumber),
            onValueChange = {
                writeAccountNumber(jcAccountNumber, it)
                setConfigSaveSuccess(configSaveSuccess, false)
            },
            label = { Text("Account Number") },
            modifier = Modifier.fillMaxWidth()
        )
}

@Composable
fun LazyItemScope.MerchantIdField(
    jcMerchantId: MutableState<String>,
    configSaveSuccess: MutableState<Boolean>
) {
    // The merchant id is used both by the connection test and by the saved config.
    OutlinedTextField(
            value = readMerchantId(jcMerchantId),
            onValueChange = {
                writeMerchantId(jcMerchantId, it)
                setConfigSaveSuccess(configSaveSuccess, false)
            },
            label = { Text("Merchant ID") },
            modifier = Modifier.fillMaxWidth()
        )
}

@Composable
fun LazyItemScope.ApiPasswordField(
    jcApiPassword: MutableState<String>,
    configSaveSuccess: MutableState<Boolean>
) {
    // The API password is sent as the password argument of the connection test and saved as
    // apiPassword.
    OutlinedTextField(
            value = readApiPassword(jcApiPassword),
            onValueChange = {
                writeApiPassword(jcApiPassword, it)
                setConfigSaveSuccess(configSaveSuccess, false)
            },
            label = { Text("API Password") },
            modifier = Modifier.fillMaxWidth()
        )
}

@Composable
fun LazyItemScope.IntegritySaltField(
    jcIntegritySalt: MutableState<String>,
    configSaveSuccess: MutableState<Boolean>
) {
    // The integrity salt is passed to the connection test and saved as integritySalt.
    OutlinedTextField(
            value = readIntegritySalt(jcIntegritySalt),
            onValueChange = {
                writeIntegritySalt(jcIntegritySalt, it)
                setConfigSaveSuccess(configSaveSuccess, false)
            },
            label = { Text("Integrity Salt") },
            modifier = Modifier.fillMaxWidth()
        )
}

@Composable
fun LazyItemScope.ReturnUrlField(
    jcReturnUrl: MutableState<String>,
    configSaveSuccess: MutableState<Boolean>
) {
    // The return URL is only written into the saved config. The connection test does not use it.
    OutlinedTextField(
            value = readReturnUrl(jcReturnUrl),
            onValueChange = {
                writeReturnUrl(jcReturnUrl, it)
                setConfigSaveSuccess(configSaveSuccess, false)
            },
            label = { Text("Testing Return URL (Callback)") },
            modifier = Modifier.fillMaxWidth()
        )
}

/**
 * The result must be non-null here. jazzCashConfigItems adds this item only after checking that
 * testConnectionResult is not null.
 */
@Composable
fun LazyItemScope.TestConnectionResultItem(testConnectionResult: MutableState<String?>) {
    // A leading ✅ selects green for both the fill and the border, and anything else selects red.
    // This matches the two prefixes SaveConfigActions writes.
    Surface(
            shape = RoundedCornerShape(8.dp),
            color = (if (readTestConnectionResult(testConnectionResult)!!.startsWith("✅")) NeonGreen else CoralRed).copy(alpha = 0.2f),
            border = BorderStroke(1.dp, if (readTestConnectionResult(testConnectionResult)!!.startsWith("✅")) NeonGreen else CoralRed)
        ) {
        // The text itself is drawn by TestConnectionResultContent, which reads the same state.
        TestConnectionResultContent(testConnectionResult)
    }
}

@Composable
fun LazyItemScope.DepositsHeader(deposits: List<DepositEntity>) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The total counts deposits of every status, not only pending ones.
        Text("JazzCash PKR Deposits (${deposits.size} Total)", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text("Official Merchant Audit", color = AccentCyan, fontSize = 11.sp)
    }
}

/**
 * This mirrors depositItems: a header, then an empty message or one card per request. Unkeyed
 * items again rely on the card's own remember key.
 */
fun LazyListScope.withdrawalQueueItems(withdrawals: List<WithdrawalEntity>, onProcessWithdrawal: (Long, Boolean, Boolean, String) -> Unit) {
    item {
        WithdrawalsHeader(withdrawals)
    }
    if (withdrawals.isEmpty()) {
        item {
            EmptyWithdrawalsMessage()
        }
    } else {
        items(withdrawals) { req ->
            WithdrawalRequestCard(req, onProcessWithdrawal)
        }
    }
}

@Composable
fun LazyItemScope.WithdrawalsHeader(withdrawals: List<WithdrawalEntity>) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The count includes completed and rejected requests as well as open ones.
        Text("Withdrawal Requests (${withdrawals.size} Total)", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text("Review & Dispatch", color = AccentCyan, fontSize = 11.sp)
    }
}

/**
 * Unlike deposits and withdrawals, there is no empty-state row. An empty ledger shows only the
 * header with "0 records".
 */
fun LazyListScope.ledgerItems(transactions: List<TransactionEntity>) {
    item {
        LedgerHeader(transactions)
    }
    // Transactions appear in the caller's order, one card each.
    items(transactions) { txn ->
        LedgerTransactionRow(txn)
    }
}

@Composable
fun LazyItemScope.LedgerHeader(transactions: List<TransactionEntity>) {
    // The size shown is that of the full list passed in, which also labels the Ledger tab.
    Text("Complete Server-Side Ledger (${transactions.size} records)", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
}

// JazzCash configuration form: header, optional saved banner, one item per field,
// optional connection test result and the save actions.
fun LazyListScope.jazzCashConfigItems(configSaveSuccess: MutableState<Boolean>, paymentEnv: MutableState<String>, jcBusinessName: MutableState<String>, jcAccountNumber: MutableState<String>, jcMerchantId: MutableState<String>, jcApiPassword: MutableState<String>, jcIntegritySalt: MutableState<String>, jcReturnUrl: MutableState<String>, testConnectionResult: MutableState<String?>, onSaveJazzCashConfig: (JazzCashConfigEntity) -> Unit) {
    // The rows are emitted in a fixed order. Only the saved banner and the test result row are
    // conditional.
    item {
        JazzCashConfigHeader()
    }

    // Reading the state in the list builder makes the list rebuild when Save sets it or an edit
    // clears it, so the banner appears and disappears without other triggers.
    if (configSaveSuccess.value) {
        item {
            ConfigSavedBanner()
        }
    }

    // The mode selector gets the save flag too, because switching mode also clears it.
    item {
        EnvironmentModeItem(paymentEnv, configSaveSuccess)
    }

    item {
        CredentialsSectionHeader()
    }

    item {
        BusinessNameField(jcBusinessName, configSaveSuccess)
    }

    item {
        AccountNumberField(jcAccountNumber, configSaveSuccess)
    }

    item {
        MerchantIdField(jcMerchantId, configSaveSuccess)
    }

    item {
        ApiPasswordField(jcApiPassword, configSaveSuccess)
    }

    item {
        IntegritySaltField(jcIntegritySalt, configSaveSuccess)
    }

    item {
        ReturnUrlField(jcReturnUrl, configSaveSuccess)
    }

    // The value is only checked here. The item re-reads the state itself, so a new result updates
    // the card text in place.
    val testResult = testConnectionResult.value
    if (testResult != null) {
        item {
            TestConnectionResultItem(testConnectionResult)
        }
    }

    item {
        // The action row takes the states rather than their values, so a tap reads whatever is in
        // the fields at that moment.
        SaveConfigActions(onSaveJazzCashConfig, jcBusinessName, jcAccountNumber, jcMerchantId, jcApiPassword, jcIntegritySalt, jcReturnUrl, paymentEnv, configSaveSuccess, testConnectionResult)
    }
}

/**
 * The items are built by index, so the index is the tab id written into adminTab. Moving a label
 * in tabs changes which content it opens.
 */
fun LazyListScope.adminTabItems(
    tabs: List<String>,
    adminTab: MutableIntState
) {
    items(tabs.size) { index ->
        val title = tabs[index]
        // Chip selection is derived from the shared state on each composition. No per-chip state
        // exists.
        val isSel = adminTab.intValue == index
        // Clipping comes before clickable so the ripple matches the rounded corners.
        Surface(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable { adminTab.intValue = index },
            shape = RoundedCornerShape(8.dp),
            color = if (isSel) primaryPurple else cardBg,
            border = BorderStroke(1.dp, if (isSel) brightPurple else cardBorder)
        ) {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                color = if (isSel) Color.White else textSecondary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * The stat tiles and the status card are separate list items below a header.
 */
fun LazyListScope.dashboardItems(
    totalPkrDeposits: Double,
    totalPkrWithdrawals: Double,
    totalUserBalance: Double,
    pendingDepCount: Int,
    pendingWthCount: Int,
    jcBusinessName: MutableState<String>,
    jcAccountNumber: MutableState<String>,
    jcMerchantId: MutableState<String>
) {
    item {
        DashboardHeader()
    }
    item {
        // Top Stats Cards
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // "%,.0f" groups thousands and drops decimals using the default locale. For example,
            // 1234567.8 becomes "PKR 1,234,568".
            listOf(
                "Total Deposits" to "PKR ${"%,.0f".format(totalPkrDeposits)}",
                "Dispatched WTH" to "PKR ${"%,.0f".format(totalPkrWithdrawals)}",
                "User Balances" to "PKR ${"%,.0f".format(totalUserBalance)}"
            ).forEach { (title, value) ->
                Surface(
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    color = cardBg,
                    border = BorderStroke(1.dp, cardBorder)
                ) {
                    // Each tile's Surface takes weight(1f), giving three equal columns whatever
                    // the length of the numbers.
                    StatItem(title, value)
                }
            }
        }
    }
    item {
        // The three values are read from the caller's live state, so unsaved edits show here.
        GatewayStatusItem(
            pendingDepCount,
            pendingWthCount,
            jcBusinessName.value,
            jcAccountNumber.value,
            jcMerchantId.value
        )
    }
}

/**
 * These one-line helpers only read or write the given state holder. A read made during composition
 * still registers with Compose, so the calling composable recomposes on change.
 */
private fun readBusinessName(jcBusinessName: MutableState<String>): String = jcBusinessName.value
private fun writeBusinessName(jcBusinessName: MutableState<String>, value: String) { jcBusinessName.value = value }
private fun readAccountNumber(jcAccountNumber: MutableState<String>): String = jcAccountNumber.value
private fun writeAccountNumber(jcAccountNumber: MutableState<String>, value: String) { jcAccountNumber.value = value }
private fun readMerchantId(jcMerchantId: MutableState<String>): String = jcMerchantId.value
private fun writeMerchantId(jcMerchantId: MutableState<String>, value: String) { jcMerchantId.value = value }
private fun readApiPassword(jcApiPassword: MutableState<String>): String = jcApiPassword.value
private fun writeApiPassword(jcApiPassword: MutableState<String>, value: String) { jcApiPassword.value = value }
private fun readIntegritySalt(jcIntegritySalt: MutableState<String>): String = jcIntegritySalt.value
private fun writeIntegritySalt(jcIntegritySalt: MutableState<String>, value: String) { jcIntegritySalt.value = value }
private fun readReturnUrl(jcReturnUrl: MutableState<String>): String = jcReturnUrl.value
private fun writeReturnUrl(jcReturnUrl: MutableState<String>, value: String) { jcReturnUrl.value = value }
/**
 * Every field edit and the mode switch call this with false, and only Save calls it with true.
 */
private fun setConfigSaveSuccess(configSaveSuccess: MutableState<Boolean>, value: Boolean) { configSaveSuccess.value = value }
/**
 * This returns null when no test has run. Callers either check first or supply a fallback.
 */
private fun readTestConnectionResult(testConnectionResult: MutableState<String?>): String? = testConnectionResult.value

@Composable
fun TestConnectionResultContent(testConnectionResult: MutableState<String?>) {
    // The empty-string fallback keeps the text from failing if the state is null at draw time.
    Text(readTestConnectionResult(testConnectionResult) ?: "", modifier = Modifier.padding(12.dp), color = Color.White, fontSize = 12.sp)
}

// Card and button shared by the list rows below.
@Composable
private fun AdminCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The caller's modifier is applied before fillMaxWidth. A clickable passed in, as userItems
    // does, therefore covers the full card width.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = cardBg,
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(1.dp, cardBorder)
    ) {
        // Content runs inside a Column with 6dp spacing, so callers emit their Texts and Rows
        // directly.
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) { content() }
    }
}

@Composable
private fun AdminActionButton(label: String, color: Color, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The button fill is the same colour as its label at 25% alpha. One colour argument therefore
    // styles the whole button.
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(containerColor = color.copy(alpha = 0.25f)),
        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp)
    ) {
        Text(label, color = color, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun DashboardHeader() {
    Column {
        Text("Platform Overview", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text("Live totals from the server ledger", color = textMuted, fontSize = 11.sp)
    }
}

@Composable
private fun NoDepositsMessage() {
    Text("No deposits recorded yet.", color = textMuted, fontSize = 12.sp)
}

@Composable
private fun DepositCard(deposit: DepositEntity, onVerifyDeposit: (Long, Boolean, String) -> Unit) {
    // The note is keyed on the deposit id. If an unkeyed list row comes to show a different
    // deposit, the note resets instead of carrying over. The note is never stored elsewhere.
    val rrn = remember(deposit.id) { mutableStateOf("") }
    AdminCard {
        Text("PKR ${"%,.0f".format(deposit.amountPkr)} via ${deposit.method}", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Text("Order: ${deposit.orderId} • User: ${deposit.userId}", color = textSecondary, fontSize = 11.sp)
        // A blank gateway id shows as "-". Only PENDING deposits get the gold highlight.
        Text("Gateway Txn: ${deposit.gatewayTxnId.ifBlank { "-" }} • Status: ${deposit.status}", color = if (deposit.status == "PENDING") goldYellow else textMuted, fontSize = 11.sp)
        // Only pending deposits can be verified.
        if (deposit.status == "PENDING") {
            // The note field and buttons exist only for PENDING deposits. Once the caller changes
            // the status, they disappear on the next list.
            OutlinedTextField(value = rrn.value, onValueChange = { rrn.value = it }, label = { Text("RRN / Note") }, modifier = Modifier.fillMaxWidth())
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both buttons pass the current note text. Approve sends true and Reject sends
                // false as isSuccessful.
                AdminActionButton("Approve & Credit", neonGreen) { onVerifyDeposit(deposit.id, true, rrn.value) }
                AdminActionButton("Reject", coralRed) { onVerifyDeposit(deposit.id, false, rrn.value) }
            }
        }
    }
}

@Composable
private fun EmptyWithdrawalsMessage() {
    Text("No withdrawal requests yet.", color = textMuted, fontSize = 12.sp)
}

@Composable
private fun WithdrawalRequestCard(req: WithdrawalEntity, onProcessWithdrawal: (Long, Boolean, Boolean, String) -> Unit) {
    // The note is keyed on the request id, for the same reason as in DepositCard.
    val rrn = remember(req.id) { mutableStateOf("") }
    AdminCard {
        Text("PKR ${"%,.0f".format(req.amountPkr)} via ${req.method}", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Text("${req.withdrawalId} • User: ${req.userId}", color = textSecondary, fontSize = 11.sp)
        // Only PENDING is gold. APPROVED requests still show their buttons but are drawn in the
        // muted colour.
        Text("To: ${req.accountTitle} (${req.accountNumber}) • Status: ${req.status}", color = if (req.status == "PENDING") goldYellow else textMuted, fontSize = 11.sp)
        // A pending request can be approved, completed or rejected; an approved one completed or rejected.
        if (req.status == "PENDING" || req.status == "APPROVED") {
            OutlinedTextField(value = rrn.value, onValueChange = { rrn.value = it }, label = { Text("RRN / Note") }, modifier = Modifier.fillMaxWidth())
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The flag pairs sent are Approve (true, false), Complete (true, true) and Reject
                // & Refund (false, false). Approve is hidden once the request is APPROVED.
                if (req.status == "PENDING") AdminActionButton("Approve", accentCyan) { onProcessWithdrawal(req.id, true, false, rrn.value) }
                AdminActionButton("Complete", neonGreen) { onProcessWithdrawal(req.id, true, true, rrn.value) }
                AdminActionButton("Reject & Refund", coralRed) { onProcessWithdrawal(req.id, false, false, rrn.value) }
            }
        }
    }
}

@Composable
private fun LedgerTransactionRow(txn: TransactionEntity) {
    AdminCard {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // The type and status sit on the left and the amount is right-aligned, because the Row
            // uses SpaceBetween.
            Text("${txn.type} • ${txn.status}", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Text("PKR ${"%,.0f".format(txn.amountPkr)}", color = accentCyan, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
        // Balance is the transaction's newBalance, formatted like the amount with thousands
        // separators and no decimals.
        Text("${txn.transactionId} • ${txn.userId} • Balance: PKR ${"%,.0f".format(txn.newBalance)}", color = textSecondary, fontSize = 10.sp)
        // A blank description adds no line, so cards without one are shorter.
        if (txn.description.isNotBlank()) Text(txn.description, color = textMuted, fontSize = 10.sp)
    }
}

@Composable
private fun JazzCashConfigHeader() {
    Column {
        Text("JazzCash Merchant Configuration", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text("Credentials used for PKR mobile wallet deposits", color = textMuted, fontSize = 11.sp)
    }
}

@Composable
private fun ConfigSavedBanner() {
    // The banner is added by jazzCashConfigItems only while configSaveSuccess is true.
    Surface(shape = RoundedCornerShape(8.dp), color = neonGreen.copy(alpha = 0.2f), border = BorderStroke(1.dp, neonGreen)) {
        Text("✅ JazzCash configuration saved", modifier = Modifier.padding(10.dp), color = neonGreen, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun CredentialsSectionHeader() {
    Text("Merchant Credentials", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
}

@Composable
private fun SaveConfigActions(
    onSaveJazzCashConfig: (JazzCashConfigEntity) -> Unit,
    jcBusinessName: MutableState<String>,
    jcAccountNumber: MutableState<String>,
    jcMerchantId: MutableState<String>,
    jcApiPassword: MutableState<String>,
    jcIntegritySalt: MutableState<String>,
    jcReturnUrl: MutableState<String>,
    paymentEnv: MutableState<String>,
    configSaveSuccess: MutableState<Boolean>,
    testConnectionResult: MutableState<String?>
) {
    // The scope belongs to this list item. If the item leaves composition before the test
    // finishes, for example on a tab switch, the coroutine is cancelled and no result is written.
    val scope = rememberCoroutineScope()
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // The test sends a PKR 1 DoTransaction with the values typed so far, to the switch of the selected mode.
        AdminActionButton("🔌 Test Connection", accentCyan, Modifier.weight(1f)) {
            scope.launch {
                // useSandbox is true for every mode string except "PRODUCTION". The call reads the
                // field states at tap time, so it tests unsaved values.
                val result = JazzCashClient.executeDoTransaction(
                    merchantId = readMerchantId(jcMerchantId),
                    password = readApiPassword(jcApiPassword),
                    integritySalt = readIntegritySalt(jcIntegritySalt),
                    amountPkr = 1.0,
                    mobileNumber = readAccountNumber(jcAccountNumber),
                    useSandbox = paymentEnv.value != "PRODUCTION"
                )
                // The success text includes the HTTP code and endpoint, and the failure text only
                // the response code and message. The ✅ and ❌ prefixes are what
                // TestConnectionResultItem checks to choose its colour.
                testConnectionResult.value = if (result.isSuccess) {
                    "✅ HTTP ${result.httpCode} from ${result.endpointUrl}: ${result.responseCode} ${result.responseMessage}"
                } else {
                    "❌ ${result.responseCode}: ${result.responseMessage}"
                }
            }
        }
        // The entity is built fresh from the seven current form values at tap time.
        AdminActionButton("💾 Save Config", neonGreen, Modifier.weight(1f)) {
            onSaveJazzCashConfig(
                JazzCashConfigEntity(
                    businessName = readBusinessName(jcBusinessName),
                    accountNumber = readAccountNumber(jcAccountNumber),
                    merchantId = readMerchantId(jcMerchantId),
                    apiPassword = readApiPassword(jcApiPassword),
                    integritySalt = readIntegritySalt(jcIntegritySalt),
                    returnUrl = readReturnUrl(jcReturnUrl),
                    environment = paymentEnv.value
                )
            )
            // The flag is set as soon as the callback returns, without waiting for any result from
            // it. Because the flag is not keyed on the config, the banner stays when the saved
            // config flows back and refills the fields.
            setConfigSaveSuccess(configSaveSuccess, true)
        }
    }
}

/**
 * A header row shows the game count, then one card per game in the caller's order.
 */
fun LazyListScope.gameItems(games: List<GameEntity>, onToggleGameEnabled: (String, Boolean) -> Unit, onToggleGameFeatured: (String, Boolean) -> Unit) {
    item {
        Text("Game Catalog Controls (${games.size} Games)", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
    items(games) { game ->
        AdminCard {
            Text(game.title, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            // The status colour follows only the enabled flag. Featured adds a text suffix but no
            // colour.
            Text(
                "${game.id} • ${game.category} • ${if (game.isEnabled) "Enabled" else "Disabled"}${if (game.isFeatured) " • Featured" else ""}",
                color = if (game.isEnabled) neonGreen else coralRed,
                fontSize = 11.sp
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The button label and colour reflect the current state, and the callback receives
                // the opposite value. For example, an enabled game shows a red Disable and sends
                // false.
                AdminActionButton(if (game.isEnabled) "Disable" else "Enable", if (game.isEnabled) coralRed else neonGreen) { onToggleGameEnabled(game.id, !game.isEnabled) }
                // The feature toggle works the same way, always in gold.
                AdminActionButton(if (game.isFeatured) "Unfeature" else "Feature", goldYellow) { onToggleGameFeatured(game.id, !game.isFeatured) }
            }
        }
    }
}

// Tapping a user selects it (selectedEntry) and opens the grant form, which uses the shared amount input.
fun LazyListScope.userItems(
    users: List<UserEntity>,
    selectedEntry: MutableState<String?>,
    grantAmountInput: MutableState<String>,
    onGrantCredits: (String, Double) -> Unit,
    onToggleBanUser: (String, Boolean) -> Unit
) {
    // The count covers all users, banned ones included.
    item {
        Text("Registered Users (${users.size})", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
    items(users) { user ->
        AdminCard(Modifier.clickable { selectedEntry.value = user.id }) {
            Text("${user.username} • ${user.role}${if (user.isBanned) " • BANNED" else ""}", color = if (user.isBanned) coralRed else Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text("${user.id} • ${user.mobileNumber} • PKR ${"%,.0f".format(user.pkrBalance)}", color = textSecondary, fontSize = 11.sp)
            if (selectedEntry.value == user.id) {
                // The amount text is shared, so a value typed for one user is still there when
                // another user is selected.
                OutlinedTextField(value = grantAmountInput.value, onValueChange = { grantAmountInput.value = it }, label = { Text("Grant Amount (PKR)") }, modifier = Modifier.fillMaxWidth())
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (selectedEntry.value == user.id) {
                    // The amount is parsed only on tap. Text that is not a number, such as "abc"
                    // or "", does nothing. "2500.5" sends 2500.5, and a negative entry such as
                    // "-100" is passed on as -100.0.
                    AdminActionButton("Grant PKR", neonGreen) { grantAmountInput.value.toDoubleOrNull()?.let { onGrantCredits(user.id, it) } }
                }
                // The ban button sends the negated ban flag. Its colour is green for Unban and red
                // for Ban.
                AdminActionButton(if (user.isBanned) "Unban" else "Ban", if (user.isBanned) neonGreen else coralRed) { onToggleBanUser(user.id, !user.isBanned) }
            }
        }
    }
}

/**
 * Audit entries are read-only. There is a count header, then one card per entry.
 */
fun LazyListScope.logItems(auditLogs: List<AuditLogEntity>) {
    item {
        Text("Admin Audit Trail (${auditLogs.size} entries)", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
    items(auditLogs) { log ->
        AdminCard {
            // Each card shows the action in gold, then the target with the admin name, then the
            // details text.
            Text(log.action, color = goldYellow, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Text("${log.target} • by ${log.adminName}", color = textSecondary, fontSize = 10.sp)
            Text(log.details, color = textMuted, fontSize = 10.sp)
        }
    }
}
