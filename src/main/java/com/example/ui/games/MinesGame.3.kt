package com.example.ui.games

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.neonGreen

// Balance chip: currency label, formatted PKR amount and a deposit icon; tapping it opens the deposit flow.
@Composable
fun BalanceRow(pkrBalance: Double, onOpenDeposit: () -> Unit) {
    // The whole chip is the click target. The icon below has no handler of its own, so a tap
    // anywhere opens the deposit flow.
    Surface(onClick = { onOpenDeposit() }) {
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(5.dp)
        ) {
            // The rupee sign stays fixed even when the amount's number format follows the device
            // locale.
            Text("₨", color = neonGreen, fontSize = 12.sp, fontWeight = FontWeight.Black)
            // Uses the device's default locale for the grouping and decimal marks, rounded to two
            // places: 12345.5 shows as "12,345.50" in an English locale.
            Text(
                String.format("%,.2f", pkrBalance),
                color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold
            )
            // Small Deposit Button
            Icon(Icons.Default.AddCircle, "Deposit", Modifier.size(16.dp), tint = neonGreen)
        }
    }
}
