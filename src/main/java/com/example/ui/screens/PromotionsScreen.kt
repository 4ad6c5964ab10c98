/*
 * Builds a scrolling promotions page with a header, a tier card, a horizontal daily-reward row and
 * a list of mission cards. Daily rewards come from the caller, and this screen never changes them.
 * Claiming a day is handed to onClaimDayReward, so a card's state changes only when the caller
 * supplies an updated list. Missions live in local remembered state and are seeded with four fixed
 * entries. A claimed mission is swapped back in by id through the callback that MissionCard
 * receives.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.ListAlt
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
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
import com.example.data.DailyRewardEntity
import com.example.data.UserEntity
import com.example.ui.theme.AccentCyan
import com.example.ui.theme.CardBg
import com.example.ui.theme.NeonGreen
import com.example.ui.theme.TextMuted
import com.example.ui.theme.DarkBg
import com.example.ui.theme.PinkMagenta
import com.example.ui.theme.YellowOrange

/**
 * The last two numbers in each MissionItem are a Double and an Int, the same types that
 * onClaimMission takes.
 */
@Composable
fun PromotionsScreen(
    user: UserEntity,
    dailyRewards: List<DailyRewardEntity>,
    onClaimDayReward: (DailyRewardEntity) -> Unit,
    onClaimMission: (Double, Int) -> Unit
) {
    // Dynamic Challenge Missions
    var missions by remember {
        // The missions are remembered without a key, so they survive recomposition but reset to
        // these seeds whenever the screen leaves composition. Ids must be unique, because the
        // update step replaces every entry that has the matching id.
        mutableStateOf(listOf(
            MissionItem("m1", "Warp Pilot", "Play 3 rounds of Cyber Crash: Rocket 92", 2, 3, 1500.0, 150),
            MissionItem("m2", "Combo Master", "Hit a 2.0x+ multiplier in any demo game", 1, 1, 2000.0, 200),
            MissionItem("m3", "Cyber Stylist", "Generate a new AI Avatar badge with Gemini", 0, 1, 3000.0, 300),
            MissionItem("m4", "Lucky Streak", "Spin the Mega 777 Neon Rush 5 times", 3, 5, 2500.0, 250)
        ))
    }

    // The 90dp bottom padding leaves blank space after the last mission. Top and end padding are
    // zero, so only the start edge is inset.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkBg),
        contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 90.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        // Challenge Page Header
        item {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Icon(imageVector = Icons.Filled.EmojiEvents, contentDescription = null, tint = YellowOrange, modifier = Modifier.size(26.dp))
                Text(text = "Promotions & Challenges", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Black)
            }
        }

        // VIP tier card
        item(content = PromotionsScreenContent.tierCard)

        // Daily Streaks Calendar
        item {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text("📅", fontSize = 16.sp)
                        Text(text = "7-Day Daily Login Streak", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    }
                    Text(text = "Claim Daily", color = AccentCyan, fontSize = 11.sp)
                }

                // The row sits inside one LazyColumn item and scrolls on its own. An empty
                // dailyRewards list shows the streak heading above an empty row.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    items(dailyRewards) { reward ->
                        DailyRewardItem(reward, onClaimDayReward)
                    }
                }
            }
        }

        // Missions list label
        item {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Icon(imageVector = Icons.Filled.ListAlt, contentDescription = "Quests", tint = PinkMagenta, modifier = Modifier.size(20.dp))
                Text(text = "Active Missions (Furry & Neon Tasks)", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        }

        // The items are unkeyed, so each one is tied to its list position. The update uses map,
        // which keeps the order and length, so positions stay stable: claiming m2 yields m1,
        // updated m2, m3, m4. Assigning the new list to the state triggers recomposition.
        items(missions) { mission ->
            // A claimed mission replaces its entry in the list
            MissionCard(mission, onClaimMission) { updated ->
                missions = missions.map { if (it.id == updated.id) updated else it }
            }
        }
    }
}

/**
 * One day of the login streak. Only the current, unclaimed day has a claim button.
 */
@Composable
fun DailyRewardItem(reward: DailyRewardEntity, onClaimDayReward: (DailyRewardEntity) -> Unit) {
    // A fixed 96dp width gives every day card the same size, whatever its text length.
    Surface(shape = RoundedCornerShape(14.dp), color = CardBg, modifier = Modifier.width(96.dp)) {
        Column(modifier = Modifier.padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(text = "Day ${reward.day}", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            // Long titles are cut off after two lines, so they cannot stretch the card.
            Text(text = reward.title, color = TextMuted, fontSize = 9.sp, maxLines = 2)
            Text(text = "+${formatCoins(reward.rewardCredits)}", color = NeonGreen, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            // isClaimed is checked first, so a claimed current day shows CLAIMED and no button. A
            // day with neither flag set, including an earlier unclaimed one, shows LOCKED.
            when {
                reward.isClaimed -> Text(text = "CLAIMED", color = TextMuted, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                // The button only calls the callback and changes no local state. It stays visible
                // until the caller passes this reward with isClaimed set, so each tap before then
                // calls the callback again.
                reward.isCurrentDay -> Button(
                    onClick = { onClaimDayReward(reward) },
                    colors = ButtonDefaults.buttonColors(containerColor = NeonGreen),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 2.dp),
                    content = PromotionsScreenContent.claimButton
                )
                else -> Text(text = "LOCKED", color = TextMuted, fontSize = 9.sp)
            }
        }
    }
}
