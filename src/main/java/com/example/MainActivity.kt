/*
 * Starts the Compose UI: on creation the activity sets its content to P6692MainApp, wrapped in
 * MyApplicationTheme.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.example.ui.P6692MainApp
import com.example.ui.theme.MyApplicationTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MyApplicationTheme { P6692MainApp() } }
    }
}
