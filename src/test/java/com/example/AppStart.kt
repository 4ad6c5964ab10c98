package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import com.example.ai.GeminiService
import com.example.data.JazzCashClient
import com.example.stubs.CryptoEzeStandIn
import com.example.stubs.GeminiStandIn
import com.example.stubs.JazzCashStandIn
import com.example.ui.P6692ViewModel
import java.io.File
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

// The app's start here (README): MainActivity under Robolectric, the Android host of this machine, with the
// stand-ins of stubs/ on loopback in place of JazzCash, CryptoEze and Gemini. It writes a screenshot of the
// first screen the app shows (after the splash) to target/start-screen.png. Run: mvn -B test -Dtest=AppStart
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        val jazzCash = JazzCashStandIn("YOUR_JAZZCASH_INTEGRITY_SALT").start()
        val cryptoEze = CryptoEzeStandIn().start()
        val gemini = GeminiStandIn().start()
        JazzCashClient.doTransactionUrl = jazzCash.doTransactionUrl
        GeminiService.baseUrl = gemini.baseUrl
        val viewModel = ViewModelProvider(compose.activity)[P6692ViewModel::class.java]
        runBlocking {
            val config = viewModel.repository.cryptoEzeConfigFlow.filterNotNull().first()
            viewModel.saveCryptoEzeConfig(config.copy(apiUrl = cryptoEze.apiUrl))
        }
        compose.waitUntil(15_000) { compose.onAllNodesWithText("LOGIN").fetchSemanticsNodes().isNotEmpty() }
        val screenshot = File("target/start-screen.png").absoluteFile
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        compose.runOnIdle { view.draw(Canvas(bitmap)) }
        screenshot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("The app's first screen: $screenshot")
        listOf(jazzCash::stop, cryptoEze::stop, gemini::stop).forEach { it() }
    }
}
