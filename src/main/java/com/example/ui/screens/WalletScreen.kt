/*
 * Draws the wallet as one lazy list: a balance card, a withdrawal form, then the withdrawal rows
 * and the transaction rows, both drawn by the private WalletRow. The form's fields, the chosen
 * method and the last result live in remembered state, so they survive recomposition but not
 * leaving the composition. Every action goes out through the callbacks. The withdrawal callback
 * answers through its onResult argument, which fills resultMessage and shows a coloured line under
 * the button. Admin status is read from user.role with case ignored, so "admin" and "ADMIN" both
 * count.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.TransactionEntity
import com.example.data.UserEntity
import com.example.data.WithdrawalEntity
import com.example.ui.theme.accentCyan
import com.example.ui.theme.cardBg
import com.example.ui.theme.coralRed
import com.example.ui.theme.darkBg
import com.example.ui.theme.goldYellow
import com.example.ui.theme.neonGreen
import com.example.ui.theme.secondaryBg
import com.example.ui.theme.textSecondary

/**
 * The user's PKR wallet: balance, faucet, deposit, a withdrawal request and the user's ledger.
 * Admins get a quick approve on pending withdrawal rows.
 */
@Composable
fun WalletScreen(
    user: UserEntity?,
    transactions: List<TransactionEntity>,
    withdrawals: List<WithdrawalEntity>,
    onClaimFaucet: () -> Unit,
    onOpenDeposit: () -> Unit,
    onRequestWithdrawal: (amount: Double, method: String, accountTitle: String, accountNumber: String, onResult: (Boolean, String) -> Unit) -> Unit,
    onApproveWithdrawalQuick: (txnId: String, providerTxnId: String) -> Unit
) {
    // remember has no key, so each initial value is taken once. If user is null at first
    // composition, the account number starts empty and is not refilled when the user arrives
    // later.
    var amountText by remember { mutableStateOf("") }
    var method by remember { mutableStateOf("JAZZCASH") }
    var accountTitle by remember { mutableStateOf("") }
    var accountNumber by remember { mutableStateOf(user?.mobileNumber ?: "") }
    // Null until the first answer comes back; each later answer replaces it, and nothing here
    // clears it.
    var resultMessage by remember { mutableStateOf<Pair<Boolean, String>?>(null) }
    val isAdmin = user?.role?.uppercase() == "ADMIN"

    // The 90.dp bottom padding lets the last row scroll 90.dp clear of the list's bottom edge.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBg),
        contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 90.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Surface(shape = RoundedCornerShape(18.dp), color = cardBg, modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(text = "My Wallet", color = textSecondary, fontSize = 13.sp)
                    // The format uses the default locale, with grouping and two decimals, so a
                    // balance of 12345.5 shows as "PKR 12,345.50" in an English locale. A null
                    // user shows 0.00.
                    Text(text = "PKR %,.2f".format(user?.pkrBalance ?: 0.0), color = neonGreen, fontSize = 26.sp, fontWeight = FontWeight.Black)
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        Button(onClick = onOpenDeposit, colors = ButtonDefaults.buttonColors(containerColor = neonGreen)) {
                            Text(text = "Deposit", color = darkBg, fontWeight = FontWeight.Bold)
                        }
                        Button(onClick = onClaimFaucet, colors = ButtonDefaults.buttonColors(containerColor = goldYellow)) {
                            Text(text = "Claim Faucet", color = darkBg, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }

        // Withdrawal request form; the repository's answer is shown below the button.
        item {
            Surface(shape = RoundedCornerShape(18.dp), color = cardBg, modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(text = "Withdraw PKR", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    OutlinedTextField(value = amountText, onValueChange = { amountText = it }, label = { Text("Withdrawal Amount (PKR)") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Only these two methods can be chosen. The selected one gets the cyan
                        // fill with dark text, and tapping another one just moves the selection.
                        listOf("JAZZCASH", "EASYPAISA").forEach { option ->
                            Button(
                                onClick = { method = option },
                                colors = ButtonDefaults.buttonColors(containerColor = if (method == option) accentCyan else secondaryBg)
                            ) {
                                Text(text = option, color = if (method == option) darkBg else Color.White, fontSize = 12.sp)
                            }
                        }
                    }
                    OutlinedTextField(value = accountTitle, onValueChange = { accountTitle = it }, label = { Text("Account Title") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    OutlinedTextField(value = accountNumber, onValueChange = { accountNumber = it }, label = { Text("Account Number") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    // Parsed on every recomposition. "" and "1,000" give null, and "0" or "-5"
                    // parse but fail the > 0.0 check, so in each of these cases the button is
                    // disabled.
                    val amount = amountText.toDoubleOrNull()
                    // The !! below relies on the enabled check: the click runs only when amount is
                    // non-null and positive. The title and number are trimmed before they go out,
                    // while the amount is sent as parsed.
                    Button(
                        onClick = {
                            onRequestWithdrawal(amount!!, method, accountTitle.trim(), accountNumber.trim()) { ok, message ->
                                resultMessage = ok to message
                            }
                        },
                        enabled = amount != null && amount > 0.0,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(text = "Request Withdrawal", fontWeight = FontWeight.Bold)
                    }
                    resultMessage?.let { (ok, message) ->
                        Text(text = message, color = if (ok) neonGreen else coralRed, fontSize = 12.sp)
                    }
                }
            }
        }

        item { Text(text = "Withdrawals", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold) }
        // Withdrawal amounts get a fixed minus sign and no decimals, so 1234.4 shows as "-PKR
        // 1,234". Transaction amounts below are shown with whatever sign amountPkr has.
        items(withdrawals) { withdrawal ->
            WalletRow(
                title = "${withdrawal.method} · ${withdrawal.accountNumber}",
                subtitle = withdrawal.withdrawalId,
                amount = "-PKR %,.0f".format(withdrawal.amountPkr),
                status = withdrawal.status
            )
        }

        item { Text(text = "Transactions", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold) }
        items(transactions) { transaction ->
            WalletRow(
                title = transaction.type,
                subtitle = transaction.description,
                amount = "PKR %,.0f".format(transaction.amountPkr),
                status = transaction.status
            )
            // The quick-approve button sits under the row inside the same lazy item. It appears
            // only for an admin and only for a PENDING transaction of type WITHDRAWAL, and it
            // passes the transaction's own id with its providerTxnId.
            if (isAdmin && transaction.type == "WITHDRAWAL" && transaction.status == "PENDING") {
                Button(onClick = { onApproveWithdrawalQuick(transaction.transactionId, transaction.providerTxnId) }) {
                    Text(text = "Quick Approve ${transaction.providerTxnId}", fontSize = 12.sp)
                }
            }
        }
    }
}

/**
 * Shared row for both lists: text on the left, amount and status on the right.
 */
@Composable
private fun WalletRow(title: String, subtitle: String, amount: String, status: String) {
    Surface(shape = RoundedCornerShape(12.dp), color = secondaryBg, modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width the right column leaves over, so long
            // titles wrap instead of pushing the amount off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Text(text = subtitle, color = textSecondary, fontSize = 11.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(text = amount, color = Color.White, fontSize = 13.sp)
                // FAILED and REJECTED show in red. Every other status, including PENDING,
                // APPROVED, COMPLETED and SUCCESSFUL, shows in cyan.
                Text(text = status, color = if (status == "FAILED" || status == "REJECTED") coralRed else accentCyan, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
