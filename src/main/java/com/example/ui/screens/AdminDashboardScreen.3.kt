package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.cardBg
import com.example.ui.theme.cardBorder
import com.example.ui.theme.goldYellow
import com.example.ui.theme.neonGreen
import com.example.ui.theme.secondaryBg
import com.example.ui.theme.textMuted
import com.example.ui.theme.textSecondary

// Gateway environment mode card: a header, a PRODUCTION / SANDBOX selector row,
// and a status line describing the active mode.
@Composable
private fun EnvironmentModeItem(
    paymentEnv: MutableState<String>,
    configSaveSuccess: MutableState<Boolean>
) {
    // Both states belong to the caller. Writes here recompose every reader of paymentEnv and
    // configSaveSuccess, not only this card.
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
                // These strings are compared case-sensitively with paymentEnv.value. A stored
                // value spelled any other way selects no option.
                val modes = listOf("PRODUCTION", "SANDBOX")
                modes.forEach { modeOption ->
                    val isSelected = paymentEnv.value == modeOption
                    // weight(1f) splits the row evenly between the two options. The clip comes
                    // before clickable so the touch ripple stays inside the rounded corners.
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
                            // An unselected option gets the plain card fill and border. A selected
                            // one gets its accent colour: full strength on the border and text,
                            // 20% alpha as the fill.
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
            // Any value other than "PRODUCTION" shows the sandbox line. An unrecognised value
            // therefore reads as sandbox, even though no option is highlighted.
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
