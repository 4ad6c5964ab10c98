/*
 * Renders a full-screen sign-in panel whose Login and Register tabs share one scrolling column,
 * with a close button laid over its top-right corner. All field values live in remembered state
 * inside the composable, and the screen only reports what was typed through its callbacks. Apart
 * from the blank checks that enable the two submit buttons, no input is checked here.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.ui.components.LogoSize
import com.example.ui.components.P6692Logo
import com.example.ui.theme.accentCyan
import com.example.ui.theme.darkBg
import com.example.ui.theme.secondaryBg
import com.example.ui.theme.textSecondary

// Login (username, mobile or email, as player or admin), registration and the guest demo entry.
@Composable
fun AuthScreen(
    onLogin: (usernameOrEmail: String, role: String) -> Unit,
    onRegister: (username: String, mobile: String, password: String, email: String) -> Unit,
    onGuestDemo: () -> Unit,
    onClose: () -> Unit,
    initialIsLogin: Boolean = true
) {
    // Seeded from initialIsLogin only on first composition: remember has no key, so a later change
    // to that argument does not switch the tab.
    var isLogin by remember { mutableStateOf(initialIsLogin) }
    // All form fields are held at this level rather than inside each branch, so text typed on one
    // tab is still there after switching to the other and back. Plain remember keeps it only while
    // the screen stays in composition, not across activity recreation.
    var identifier by remember { mutableStateOf("") }
    // The role travels as a raw string; onLogin receives exactly "PLAYER" or "ADMIN", and "PLAYER"
    // is preselected.
    var role by remember { mutableStateOf("PLAYER") }
    var username by remember { mutableStateOf("") }
    var mobile by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }

    // A Box is used so the IconButton declared after the Column is drawn on top of it instead of
    // taking a place in the scrolling layout.
    Box(modifier = Modifier.fillMaxSize().background(darkBg)) {
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            P6692Logo(size = LogoSize.LARGE)
            // The tab index is derived from isLogin, with true giving 0 for Login and false giving
            // 1 for Register.
            TabRow(selectedTabIndex = if (isLogin) 0 else 1, containerColor = secondaryBg, contentColor = accentCyan) {
                Tab(selected = isLogin, onClick = { isLogin = true }, text = { Text("Login") })
                Tab(selected = !isLogin, onClick = { isLogin = false }, text = { Text("Register") })
            }
            if (isLogin) {
                OutlinedTextField(identifier, { identifier = it }, Modifier.fillMaxWidth(), label = { Text("Username, mobile or email") }, singleLine = true)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(selected = role == "PLAYER", onClick = { role = "PLAYER" }, label = { Text("Player") })
                    FilterChip(selected = role == "ADMIN", onClick = { role = "ADMIN" }, label = { Text("Admin") })
                }
                // Only the identifier and the chosen role are passed on; the identifier goes
                // through untrimmed.
                Button(
                    onClick = { onLogin(identifier, role) },
                    enabled = identifier.isNotBlank(),
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = accentCyan, contentColor = darkBg)
                ) { Text("LOGIN", fontWeight = FontWeight.Bold) }
            } else {
                OutlinedTextField(username, { username = it }, Modifier.fillMaxWidth(), label = { Text("Username") }, singleLine = true)
                OutlinedTextField(mobile, { mobile = it }, Modifier.fillMaxWidth(), label = { Text("Mobile number") }, singleLine = true)
                OutlinedTextField(password, { password = it }, Modifier.fillMaxWidth(), label = { Text("Password") }, singleLine = true, visualTransformation = PasswordVisualTransformation())
                OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), label = { Text("Email (optional)") }, singleLine = true)
                // The four values are passed untrimmed, in the order username, mobile, password,
                // email.
                Button(
                    onClick = { onRegister(username, mobile, password, email) },
                    enabled = username.isNotBlank() && mobile.isNotBlank(),
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = accentCyan, contentColor = darkBg)
                ) { Text("CREATE ACCOUNT", fontWeight = FontWeight.Bold) }
            }
            // Sits outside the if, so guest entry appears under both tabs.
            OutlinedButton(onClick = onGuestDemo, modifier = Modifier.fillMaxWidth()) {
                Text("Play as Guest (Demo)", color = Color.White)
            }
        }
        // onClose is handed straight to the button, and the typed field state is not cleared here.
        IconButton(onClick = onClose, modifier = Modifier.align(Alignment.TopEnd).padding(8.dp)) {
            Icon(Icons.Default.Close, contentDescription = "Close", tint = textSecondary)
        }
    }
}
