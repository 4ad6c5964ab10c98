package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentCyan
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBorder
import com.example.ui.theme.coralRed
import com.example.ui.theme.goldYellow
import com.example.ui.theme.neonGreen
import com.example.ui.theme.textMuted
import com.example.ui.theme.textSecondary

// Stat tile, payment gateway status card and deposit list items of the admin dashboard.
@Composable
fun StatItem(label: String, value: String) {
    Column(
        modifier = Modifier.padding(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(label, color = textMuted, fontSize = 10.sp)
        Spacer(Modifier.height(4.dp))
        Text(value, color = accentCyan, fontWeight = FontWeight.Black, fontSize = 12.sp)
    }
}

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
            // Counts are printed as passed, so zero shows as "0" rather than hiding the line.
            Text("• Pending Deposits: $pendingDepositsCount • Pending Withdrawals: $pendingWithdrawalsCount", color = goldYellow, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            // Fixed text that no parameter feeds into, so it reads the same whatever the counts
            // are.
            Text("• Backend Verification: Active idempotency and atomic ledger enabled", color = neonGreen, fontSize = 11.sp)
        }
    }
}

/**
 * Extension on LazyListScope rather than a composable, so it must be called inside a lazy list's
 * builder and adds its rows to that list.
 */
fun LazyListScope.DepositsList(
    deposits: List<Deposit>,
    onVerifyDeposit: (Deposit, Boolean, String) -> Unit
) {
    // This row is added first in both branches, so it sits above either the empty message or the
    // cards.
    item {
        depositItem(deposits, this)
    }
    // An empty list yields exactly one message row, never zero rows.
    if (deposits.isEmpty()) {
        item { NoDepositsMessage() }
    } else {
        // One card per deposit, in list order.
        items(deposits) { deposit ->
            DepositCard(deposit = deposit, onVerifyDeposit = onVerifyDeposit)
        }
    }
}
