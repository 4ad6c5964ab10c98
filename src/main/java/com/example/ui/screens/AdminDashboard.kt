package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.brightPurple
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBorder
import com.example.ui.theme.primaryPurple
import com.example.ui.theme.textSecondary

fun LazyListScope.adminTabItems(
    tabs: List<String>,
    adminTab: MutableIntState
) {
    // An empty tabs list adds no items.
    items(tabs.size) { index ->
        val title = tabs[index]
        // Selection is matched by position, so reordering tabs changes which one is highlighted;
        // an index beyond the list highlights none.
        val isSel = adminTab.intValue == index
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
        dashboardHeader()
    }
    item {
        // Top Stats Cards
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Format "%,.0f" rounds to whole rupees and adds grouping separators in the default
            // locale, so 1234567.6 shows as "PKR 1,234,568".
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
                    statCardContent(title, value)
                }
            }
        }
    }
    item {
        // The three MutableState values are passed through as state, so edits made in this item
        // write straight back to the caller's state.
        pendingAndConfigItem(
            pendingDepCount,
            pendingWthCount,
            jcBusinessName,
            jcAccountNumber,
            jcMerchantId
        )
    }
}
