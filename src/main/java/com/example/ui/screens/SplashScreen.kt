/*
 * Lays out a full-screen dark column holding a bitmap logo, the P6692Logo composable at hero size
 * and a small loading caption, centred together on both axes. The composable calls onComplete only
 * from the click handler on the whole column and starts no timer of its own.
 */
package com.example.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.components.LogoSize
import com.example.ui.components.P6692Logo
import com.example.ui.theme.darkBg
import com.example.ui.theme.textSecondary

// Brand splash shown while the app starts; a tap ends it early through onComplete.
@Composable
fun SplashScreen(onComplete: () -> Unit) {
    // spacedBy with CenterVertically both sets the 16.dp gaps and centres the whole block
    // vertically, so no Spacer or weights are needed.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBg)
            .clickable(onClick = onComplete),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.img_p6692_logo),
            contentDescription = "P6692",
            modifier = Modifier.size(96.dp)
        )
        P6692Logo(size = LogoSize.HERO)
        Text("Loading…", color = textSecondary, fontSize = 12.sp)
    }
}
