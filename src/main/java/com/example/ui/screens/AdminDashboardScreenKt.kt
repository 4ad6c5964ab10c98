package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AccentCyan

@Composable
fun LazyItemScope.DepositsHeader(deposits: List<Any>) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("JazzCash PKR Deposits (${deposits.size} Total)", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text("Official Merchant Audit", color = AccentCyan, fontSize = 11.sp)
    }
}

fun LazyListScope.withdrawalQueueItems(withdrawals: List<Any>, onProcessWithdrawal: (Any?, Any?, Any?, Any?) -> Unit) {
    item {
        WithdrawalsHeader(withdrawals)
    }
    // An empty queue still shows the header with "(0 Total)", followed by a single message item
    // instead of request cards.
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
fun LazyItemScope.WithdrawalsHeader(withdrawals: List<Any>) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Withdrawal Requests (${withdrawals.size} Total)", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text("Review & Dispatch", color = AccentCyan, fontSize = 11.sp)
    }
}

fun LazyListScope.ledgerItems(transactions: List<Any>) {
    item {
        LedgerHeader(transactions)
    }
    // Unlike the withdrawal queue, the ledger has no empty-state item, so an empty list renders
    // only the header with "(0 records)".
    items(transactions) { txn ->
        LedgerTransactionRow(txn)
    }
}

@Composable
fun LazyItemScope.LedgerHeader(transactions: List<Any>) {
    Text("Complete Server-Side Ledger (${transactions.size} records)", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
}

// JazzCash configuration form: header, optional saved banner, one item per field,
// optional connection test result and the save actions.
fun LazyListScope.jazzCashConfigItems(configSaveSuccess: MutableState<Boolean>, paymentEnv: MutableState<String>, jcBusinessName: MutableState<String>, jcAccountNumber: MutableState<String>, jcMerchantId: MutableState<String>, jcApiPassword: MutableState<String>, jcIntegritySalt: MutableState<String>, jcReturnUrl: MutableState<String>, testConnectionResult: MutableState<String?>, onSaveJazzCashConfig: (Any?) -> Unit) {
    item {
        JazzCashConfigHeader()
    }

    // The saved banner sits between the header and the environment selector only while the save
    // flag is true; otherwise the form starts directly with the selector.
    if (configSaveSuccess.value) {
        item {
            ConfigSavedBanner()
        }
    }

    item {
        PaymentEnvironmentSelector(paymentEnv, configSaveSuccess)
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

    // The result is read while the list is built, so the card is added only while the result is
    // non-null and disappears again once it is set back to null.
    val testResult = testConnectionResult.value
    if (testResult != null) {
        item {
            TestConnectionResultCard(testConnectionResult)
        }
    }

    item {
        // The actions get every field state plus the environment, save flag and test result, so
        // they read the current values when pressed.
        SaveConfigActions(onSaveJazzCashConfig, jcBusinessName, jcAccountNumber, jcMerchantId, jcApiPassword, jcIntegritySalt, jcReturnUrl, paymentEnv, configSaveSuccess, testConnectionResult)
    }
}
