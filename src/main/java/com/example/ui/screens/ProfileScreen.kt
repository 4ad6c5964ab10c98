/*
 * Lays out a scrollable, centred profile column that depends on two inputs: the nullable user and
 * an optional avatar bitmap. Every button only calls a callback. The role-switch target is worked
 * out from the current role on each recomposition, so the screen stores nothing.
 */
package com.example.ui.screens

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.UserEntity
import com.example.ui.theme.accentCyan
import com.example.ui.theme.brightPurple
import com.example.ui.theme.coralRed
import com.example.ui.theme.darkBg
import com.example.ui.theme.goldYellow
import com.example.ui.theme.secondaryBg
import com.example.ui.theme.textSecondary

/**
 * The signed-in user with the AI-made avatar when there is one. The admin dashboard entry shows
 * only for admins; switching role flips between PLAYER and ADMIN.
 */
@Composable
fun ProfileScreen(
    user: UserEntity?,
    customAvatarBitmap: Bitmap?,
    onOpenAiAdvisor: () -> Unit,
    onOpenAdmin: () -> Unit,
    onSwitchRole: (String) -> Unit,
    onLogout: () -> Unit
) {
    // uppercase makes the check case-insensitive, so "admin" or "Admin" also counts. A null user
    // or null role gives false and the player layout.
    val isAdmin = user?.role?.uppercase() == "ADMIN"
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBg)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // A present bitmap is wrapped with asImageBitmap and cropped into a 96 dp circle. With no
        // bitmap the stock account icon shows at the same size, so the layout below does not
        // shift.
        if (customAvatarBitmap != null) {
            Image(
                bitmap = customAvatarBitmap.asImageBitmap(),
                contentDescription = "Custom Avatar",
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(96.dp).clip(CircleShape)
            )
        } else {
            Icon(Icons.Filled.AccountCircle, contentDescription = "Avatar", tint = accentCyan, modifier = Modifier.size(96.dp))
        }
        Text(text = user?.username ?: "Guest", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black)
        // With a null user or missing fields the separator still shows, e.g. " · " alone when both
        // are null.
        Text(text = "${user?.mobileNumber ?: ""} · ${user?.email ?: ""}", color = textSecondary, fontSize = 12.sp)
        // Nulls fall back to "-", 0 and 0, so a null user reads "Role: - · VIP 0 · 0 pts".
        Text(text = "Role: ${user?.role ?: "-"} · VIP ${user?.vipLevel ?: 0} · ${user?.rewardPoints ?: 0} pts", color = goldYellow, fontSize = 12.sp)

        Button(onClick = onOpenAiAdvisor, colors = ButtonDefaults.buttonColors(containerColor = brightPurple), modifier = Modifier.fillMaxWidth()) {
            Text(text = "AI Advisor", fontWeight = FontWeight.Bold)
        }
        if (isAdmin) {
            Button(onClick = onOpenAdmin, colors = ButtonDefaults.buttonColors(containerColor = goldYellow), modifier = Modifier.fillMaxWidth()) {
                Text(text = "Admin Dashboard", color = darkBg, fontWeight = FontWeight.Bold)
            }
        }
        // Example: role "admin" gives isAdmin true and otherRole "PLAYER". Any other role, null or
        // "PLAYER" included, gives "ADMIN". The value goes as text to onSwitchRole, which decides
        // what happens.
        val otherRole = if (isAdmin) "PLAYER" else "ADMIN"
        Button(onClick = { onSwitchRole(otherRole) }, colors = ButtonDefaults.buttonColors(containerColor = secondaryBg), modifier = Modifier.fillMaxWidth()) {
            Text(text = "Switch to $otherRole", color = Color.White)
        }
        // Logout comes last and is drawn in coralRed to set it apart from the other full-width
        // buttons.
        Button(onClick = onLogout, colors = ButtonDefaults.buttonColors(containerColor = coralRed), modifier = Modifier.fillMaxWidth()) {
            Text(text = "Logout", fontWeight = FontWeight.Bold)
        }
    }
}
