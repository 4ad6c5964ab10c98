/*
 * Shows a PKR deposit form, lets the user choose a payment channel, calls the matching gateway
 * client in a coroutine and reports the result through the callbacks. The amount and mobile text,
 * the selected gateway key, and the status and message are kept in remembered state. Pay Now is
 * enabled only when the amount text parses to a positive number and no call is running.
 * JazzCashClient answers always go to onSubmitDeposit; CryptoEzeClient answers go to
 * onCheckoutPending when the status is "PENDING_CHECKOUT" and to onSubmitDeposit otherwise. A
 * settings panel edits a few saved gateway fields and sends out updated copies.
 */
package com.example.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.data.CryptoEzeClient
import com.example.data.CryptoEzeConfigEntity
import com.example.data.DepositEntity
import com.example.data.JazzCashClient
import com.example.data.JazzCashConfigEntity
import com.example.ui.theme.accentCyan
import com.example.ui.theme.cardBg
import com.example.ui.theme.coralRed
import com.example.ui.theme.darkBg
import com.example.ui.theme.goldYellow
import com.example.ui.theme.neonGreen
import com.example.ui.theme.secondaryBg
import com.example.ui.theme.textSecondary
import kotlinx.coroutines.launch

/**
 * PKR deposit through JazzCash (DoTransaction) or a CryptoEze checkout, with the saved gateway
 * settings. Every final gateway answer goes to onSubmitDeposit; a CryptoEze checkout is recorded
 * through onCheckoutPending and stays pending until the admin verifies it.
 */
@Composable
fun DepositScreen(
    walletBalance: Double,
    jazzConfig: JazzCashConfigEntity?,
    cryptoConfig: CryptoEzeConfigEntity?,
    deposits: List<DepositEntity>,
    onSubmitDeposit: (orderId: String, method: String, amount: Double, gatewayTxnId: String, isSuccess: Boolean, failureReason: String) -> Unit,
    onCheckoutPending: (method: String, amount: Double, orderId: String, gatewayTxnId: String) -> Unit,
    onUpdateJazzConfig: (JazzCashConfigEntity) -> Unit,
    onUpdateCryptoConfig: (CryptoEzeConfigEntity) -> Unit,
    onClose: () -> Unit
) {
    // With no saved config, a default-constructed entity is used, so the form still renders and
    // payments use those default values.
    val jazz = jazzConfig ?: JazzCashConfigEntity()
    val crypto = cryptoConfig ?: CryptoEzeConfigEntity()
    // This scope belongs to the composition, so a running gateway call is cancelled if the screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    // Raw text as typed; it is parsed again on every recomposition, before the Pay button.
    var amountText by remember { mutableStateOf("") }
    var mobileNumber by remember { mutableStateOf("") }
    // "JAZZCASH_DIRECT" pays through JazzCashClient; the others are CryptoEze channels.
    var gateway by remember { mutableStateOf("JAZZCASH_DIRECT") }
    // IDLE hides the status text, and PROCESSING disables the Pay button until a result arrives.
    var status by remember { mutableStateOf(PaymentGatewayStatus.IDLE) }
    var statusMessage by remember { mutableStateOf("") }
    var showSettings by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBg)
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text(text = "Deposit PKR", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Black)
            TextButton(onClick = onClose) { Text(text = "Close", color = accentCyan) }
        }
        // %,.2f groups thousands and keeps two decimals; for example 12345.5 shows as 12,345.50 in
        // a locale that groups with commas.
        Text(text = "Wallet balance: PKR %,.2f".format(walletBalance), color = neonGreen, fontSize = 14.sp)

        OutlinedTextField(value = amountText, onValueChange = { amountText = it }, label = { Text("Deposit Amount (PKR)") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(value = mobileNumber, onValueChange = { mobileNumber = it }, label = { Text("Wallet Mobile Number") }, singleLine = true, modifier = Modifier.fillMaxWidth())

        Text(text = "Payment method", color = textSecondary, fontSize = 12.sp)
        // Each pair is a gateway key and its button label. Except for "JAZZCASH_DIRECT", the key
        // becomes the channel sent to CryptoEzeClient and the suffix of the method name; for
        // example "USDT" gives "CRYPTOEZE_USDT".
        listOf(
            listOf("JAZZCASH_DIRECT" to "JazzCash", "JAZZCASH" to "CryptoEze JazzCash"),
            listOf("EASYPAISA" to "CryptoEze EasyPaisa", "QR" to "CryptoEze QR", "USDT" to "CryptoEze USDT")
        ).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                row.forEach { (key, label) ->
                    Button(
                        onClick = { gateway = key },
                        colors = ButtonDefaults.buttonColors(containerColor = if (gateway == key) accentCyan else secondaryBg)
                    ) {
                        // The selected key is drawn with inverted colors so the current choice is
                        // visible.
                        Text(text = label, color = if (gateway == key) darkBg else Color.White, fontSize = 10.sp)
                    }
                }
            }
        }
        // Every key other than "JAZZCASH_DIRECT" shows the QR image and the configured API URL.
        if (gateway != "JAZZCASH_DIRECT") {
            Image(painter = painterResource(R.drawable.img_cryptoeze_qr), contentDescription = "CryptoEze", modifier = Modifier.size(120.dp).align(Alignment.CenterHorizontally))
            Text(text = "CryptoEze checkout via ${crypto.apiUrl}", color = textSecondary, fontSize = 11.sp)
        }

        val amount = amountText.toDoubleOrNull()
        // The amount!! in onClick relies on the enabled condition below, which allows a press only
        // when amount is non-null and above zero.
        Button(
            onClick = {
                val amountPkr = amount!!
                status = PaymentGatewayStatus.PROCESSING
                statusMessage = "Contacting gateway..."
                scope.launch {
                    if (gateway == "JAZZCASH_DIRECT") {
                        // useSandbox is true for any environment value other than exactly
                        // "PRODUCTION".
                        val result = JazzCashClient.executeDoTransaction(
                            merchantId = jazz.merchantId,
                            password = jazz.apiPassword,
                            integritySalt = jazz.integritySalt,
                            amountPkr = amountPkr,
                            mobileNumber = mobileNumber,
                            useSandbox = jazz.environment != "PRODUCTION"
                        )
                        // isApproved carries the client's approval: code "000" with a verified hash.
                        val approved = result.isApproved
                        // The status is set only after the suspend call returns, so the button
                        // stays disabled for the whole request.
                        status = if (approved) PaymentGatewayStatus.SUCCESSFUL else PaymentGatewayStatus.FAILED
                        statusMessage = "JazzCash ${result.responseCode}: ${result.responseMessage}"
                        // The client's txnRefNo serves as the order id and retrievalReferenceNo as
                        // the gateway id. On failure the reason is the status message just built;
                        // on success it is empty.
                        onSubmitDeposit(result.txnRefNo, "JAZZCASH", amountPkr, result.retrievalReferenceNo, approved, if (approved) "" else statusMessage)
                    } else {
                        // The order id is "CE-" followed by the current time in milliseconds, and
                        // the same id goes to the client and to the callback.
                        val orderId = "CE-" + System.currentTimeMillis()
                        val result = CryptoEzeClient.createInvoice(
                            merchantId = crypto.merchantId,
                            apiKey = crypto.apiKey,
                            secretKey = crypto.secretKey,
                            webhookSecret = crypto.webhookSecret,
                            amountPkr = amountPkr,
                            mobileNumber = mobileNumber,
                            orderId = orderId,
                            channel = gateway,
                            environment = crypto.environment,
                            apiUrl = crypto.apiUrl
                        )
                        // The message is built before branching, so every outcome shows the
                        // status, the invoice id and the gateway response.
                        statusMessage = "CryptoEze ${result.status} (${result.invoiceId}): ${result.responseMessage}"
                        // PENDING_CHECKOUT is checked first, so a pending invoice never reaches
                        // onSubmitDeposit, even if isApproved were also true.
                        when {
                            result.status == "PENDING_CHECKOUT" -> {
                                status = PaymentGatewayStatus.PENDING
                                // The checkout URL is appended on a new line so the user can
                                // complete the payment outside this screen.
                                statusMessage += "\nCheckout: ${result.paymentUrl}"
                                onCheckoutPending("CRYPTOEZE_$gateway", amountPkr, orderId, result.invoiceId)
                            }
                            // Only a non-pending, approved result is recorded as a successful
                            // deposit.
                            result.isApproved -> {
                                status = PaymentGatewayStatus.SUCCESSFUL
                                onSubmitDeposit(orderId, "CRYPTOEZE_$gateway", amountPkr, result.invoiceId, true, "")
                            }
                            else -> {
                                // Any other outcome is recorded as failed, with the gateway's
                                // response message as the reason.
                                status = PaymentGatewayStatus.FAILED
                                onSubmitDeposit(orderId, "CRYPTOEZE_$gateway", amountPkr, result.invoiceId, false, result.responseMessage)
                            }
                        }
                    }
                }
            },
            enabled = amount != null && amount > 0.0 && status != PaymentGatewayStatus.PROCESSING,
            colors = ButtonDefaults.buttonColors(containerColor = neonGreen),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(text = "Pay Now", color = darkBg, fontWeight = FontWeight.Bold)
        }
        // The status and message appear only after the first payment attempt; SUCCESSFUL is green,
        // FAILED red, and PROCESSING or PENDING yellow.
        if (status != PaymentGatewayStatus.IDLE) {
            Text(
                text = "${status.name}\n$statusMessage",
                color = when (status) {
                    PaymentGatewayStatus.SUCCESSFUL -> neonGreen
                    PaymentGatewayStatus.FAILED -> coralRed
                    else -> goldYellow
                },
                fontSize = 12.sp
            )
        }

        // Each press toggles the panel. Closing it without saving discards the edits, because the
        // field state below is remembered only while the panel is shown.
        TextButton(onClick = { showSettings = !showSettings }) { Text(text = "Gateway Settings", color = accentCyan) }
        if (showSettings) {
            // These fields start from the current config values each time the panel opens.
            var merchantId by remember { mutableStateOf(jazz.merchantId) }
            var apiPassword by remember { mutableStateOf(jazz.apiPassword) }
            var integritySalt by remember { mutableStateOf(jazz.integritySalt) }
            var apiUrl by remember { mutableStateOf(crypto.apiUrl) }
            var apiKey by remember { mutableStateOf(crypto.apiKey) }
            OutlinedTextField(value = merchantId, onValueChange = { merchantId = it }, label = { Text("JazzCash Merchant ID") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = apiPassword, onValueChange = { apiPassword = it }, label = { Text("JazzCash Password") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = integritySalt, onValueChange = { integritySalt = it }, label = { Text("JazzCash Integrity Salt") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = apiUrl, onValueChange = { apiUrl = it }, label = { Text("CryptoEze API URL") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = apiKey, onValueChange = { apiKey = it }, label = { Text("CryptoEze API Key") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            // Trims every field, stamps updatedAt, and keeps every other config field through
            // copy. Both configs are sent even if only one of them was edited, and then the panel
            // closes.
            Button(onClick = {
                onUpdateJazzConfig(jazz.copy(merchantId = merchantId.trim(), apiPassword = apiPassword.trim(), integritySalt = integritySalt.trim(), updatedAt = System.currentTimeMillis()))
                onUpdateCryptoConfig(crypto.copy(apiUrl = apiUrl.trim(), apiKey = apiKey.trim(), updatedAt = System.currentTimeMillis()))
                showSettings = false
            }) {
                Text(text = "Save Settings")
            }
        }

        // Deposits appear in the order the caller passes them, with no sorting here.
        Text(text = "My Deposits", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        deposits.forEach { deposit ->
            Surface(shape = RoundedCornerShape(12.dp), color = cardBg, modifier = Modifier.fillMaxWidth()) {
                Row(modifier = Modifier.padding(12.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = "${deposit.method} · ${deposit.orderId}", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        Text(text = deposit.adminNotes, color = textSecondary, fontSize = 10.sp)
                    }
                    Column(horizontalAlignment = Alignment.End) {
                        // %,.0f rounds to whole rupees; for example 1500.6 shows as 1,501.
                        Text(text = "PKR %,.0f".format(deposit.amountPkr), color = Color.White, fontSize = 12.sp)
                        // Only "SUCCESSFUL" and "FAILED" get their own colors, and any other
                        // status text is shown in yellow.
                        Text(text = deposit.status, color = when (deposit.status) { "SUCCESSFUL" -> neonGreen; "FAILED" -> coralRed; else -> goldYellow }, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
