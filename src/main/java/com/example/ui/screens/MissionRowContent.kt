/*
 * Draws one mission inside a card: title, description, a clamped progress bar with a count, and
 * then a claim button, a claimed label or a reward badge. MissionCard keeps a one-item state list
 * seeded from its mission and passes it down. The claim handler pays the reward through
 * onClaimMission, then swaps the entry for a claimed copy. A LaunchedEffect keyed on that list
 * sends the changed entry to onMissionUpdated.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.AccentCyan
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.PrimaryBg
import com.example.ui.theme.SecondaryBg
import com.example.ui.theme.TextMuted
import com.example.ui.theme.TextSecondary

@Composable
private fun MissionRowContent(
    mission: MissionItem,
    missions: MutableState<List<MissionItem>>,
    onClaimMission: (Double, Int) -> Unit,
    canClaim: Boolean
) {
    // The weighted column takes the width left over, so the trailing button or badge stays at the
    // row's end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(text = mission.title, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(text = mission.description, color = TextSecondary, fontSize = 11.sp)
            Spacer(modifier = Modifier.height(2.dp))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Remembered as a lambda that the indicator reads, rebuilt only when the mission
                // changes. For example, 3 of 5 gives 0.6, and 7 of 5 is clamped to 1.0.
                val progress = remember(mission) { { (mission.progress.toFloat() / mission.maxProgress.toFloat()).coerceIn(0.0f, 1.0f) } }
                LinearProgressIndicator(
                    progress = progress,
                    modifier = Modifier
                        .width(90.dp)
                        .height(6.dp)
                        .clip(RoundedCornerShape(3.dp)),
                    color = AccentCyan,
                    trackColor = SecondaryBg
                )
                Text(
                    text = "${mission.progress}/${mission.maxProgress}",
                    color = AccentCyan,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // Claim Button handler
        if (canClaim) {
            // Rebuilt only when the mission or callback changes. The reward is paid before the
            // list is touched, so the payout happens even if no entry matches.
            val handleClaim = remember(mission, onClaimMission) {
                {
                    val reward = mission.rewardCredits
                    onClaimMission(reward, mission.rewardPoints)
                    // Assigning a new list is what changes the state and relaunches MissionCard's
                    // effect. Entries are matched by id, not by equality.
                    missions.value = missions.value.toMutableList().apply {
                        val index = indexOfFirst { it.id == mission.id }
                        // When no entry has this id, the copy equals the old list and nothing is
                        // marked.
                        if (index >= 0) {
                            this[index] = this[index].copy(isClaimed = true)
                        }
                    }
                }
            }
            Button(
                onClick = handleClaim,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = NeonGreen),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
            ) {
                Text(text = "CLAIM +${formatCoins(mission.rewardCredits)}", color = PrimaryBg, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
        } else {
            // A mission that is not claimable is either already claimed, or its progress is below
            // its maximum and it shows only the reward it will pay.
            if (mission.isClaimed) {
                Text(text = "CLAIMED", color = TextMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            } else {
                Surface(shape = RoundedCornerShape(8.dp), color = SecondaryBg) {
                    Text(
                        text = "+${formatCoins(mission.rewardCredits)}",
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                        color = NeonGreen,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

/**
 * Groups thousands and rounds to a whole number in the default locale. For example, 12345.6
 * becomes "12,346" where the separator is a comma.
 */
fun formatCoins(amount: Double): String = "%,.0f".format(amount)

/**
 * One mission in a card. MissionRowContent marks the claimed entry in its list; that entry goes
 * to onMissionUpdated, which holds the caller's list.
 */
@Composable
fun MissionCard(mission: MissionItem, onClaimMission: (Double, Int) -> Unit, onMissionUpdated: (MissionItem) -> Unit) {
    // Keyed on mission, so a new mission value from the caller resets the list to that value.
    val missions = remember(mission) { mutableStateOf(listOf(mission)) }
    // This runs on first composition and after each list change. On the first run the entry equals
    // mission, so nothing is reported; after a claim it is the claimed copy and is passed up.
    LaunchedEffect(missions.value) { if (missions.value.first() != mission) onMissionUpdated(missions.value.first()) }
    Surface(shape = RoundedCornerShape(16.dp), color = SecondaryBg, modifier = Modifier.fillMaxWidth().padding(end = 16.dp)) {
        // Claimable only when the mission is unclaimed and its progress has reached the maximum.
        // For example, 5/5 unclaimed shows the button, while 4/5 shows the badge.
        MissionRowContent(mission, missions, onClaimMission, canClaim = !mission.isClaimed && mission.progress >= mission.maxProgress)
    }
}
