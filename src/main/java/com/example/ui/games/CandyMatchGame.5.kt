package com.example.ui.games

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentCyan
import com.example.ui.theme.brightPurple
import com.example.ui.theme.coralRed
import com.example.ui.theme.goldYellow
import com.example.ui.theme.textSecondary

// Stats row of the candy match game screen: score, multiplier, moves left and potential win.
@Composable
fun StatsRow(
    score: MutableIntState,
    currentMultiplier: MutableDoubleState,
    movesLeft: MutableIntState,
    activeBetAmount: Double
) {
    // SpaceBetween pins the first and last columns to the row edges and spreads the four columns
    // with equal gaps between them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text(
                text = "SCORE",
                color = textSecondary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = score.intValue.toString(),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }

        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text(
                text = "MULTIPLIER",
                color = textSecondary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            // format with two decimal places
            Text(
                text = "${String.format("%.2f", currentMultiplier.doubleValue)}x",
                color = accentCyan,
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }

        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text(
                text = "MOVES",
                color = textSecondary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = movesLeft.intValue.toString(),
                color = if (movesLeft.intValue <= 3) coralRed else brightPurple,
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }

        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text(
                text = "POTENTIAL WIN",
                color = textSecondary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            // Reading doubleValue here ties this value to the multiplier state, so it updates when
            // the multiplier changes; activeBetAmount updates only when the caller passes a new
            // value. For example, 1.25 × 2000 gives 2500.
            val potentialPayout = currentMultiplier.doubleValue * activeBetAmount
            // The grouping flag adds thousands separators and no decimals are shown, so 2500.0
            // prints as "PKR 2,500". Separators follow the device's default locale.
            Text(
                text = "PKR ${String.format("%,.0f", potentialPayout)}",
                color = goldYellow,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
