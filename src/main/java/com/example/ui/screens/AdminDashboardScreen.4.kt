package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.CoralRed
import com.example.ui.theme.NeonGreen

// This file is one part of the AdminDashboardScreen file. It holds the list rows of the
// payment configuration form (business name, account number, merchant id, API password,
// integrity salt, return URL) and the test connection result card, with their change handlers.
//
// Members used here and declared in other parts:
// private fun readBusinessName(jcBusinessName: MutableState<String>): String
// private fun writeBusinessName(jcBusinessName: MutableState<String>, value: String)
// private fun readAccountNumber(jcAccountNumber: MutableState<String>): String
// private fun writeAccountNumber(jcAccountNumber: MutableState<String>, value: String)
// private fun readMerchantId(jcMerchantId: MutableState<String>): String
// private fun writeMerchantId(jcMerchantId: MutableState<String>, value: String)
// private fun readApiPassword(jcApiPassword: MutableState<String>): String
// private fun writeApiPassword(jcApiPassword: MutableState<String>, value: String)
// private fun readIntegritySalt(jcIntegritySalt: MutableState<String>): String
// private fun writeIntegritySalt(jcIntegritySalt: MutableState<String>, value: String)
// private fun readReturnUrl(jcReturnUrl: MutableState<String>): String
// private fun writeReturnUrl(jcReturnUrl: MutableState<String>, value: String)
// private fun setConfigSaveSuccess(configSaveSuccess: MutableState<Boolean>, value: Boolean)
// private fun readTestConnectionResult(testConnectionResult: MutableState<String?>): String?
// @Composable fun TestConnectionResultContent(testConnectionResult: MutableState<String?>)

@Composable
fun LazyItemScope.BusinessNameField(
    jcBusinessName: MutableState<String>,
    configSaveSuccess: MutableState<Boolean>
) {
    // Any edit clears the saved flag, so a success indicator never describes values that have
    // changed since the save. Clearing it on every keystroke is harmless because it stays false
    // after the first.
    OutlinedTextField(
            value = readBusinessName(jcBusinessName),
            onValueChange = {
                writeBusinessName(jcBusinessName, it)
                setConfigSaveSuccess(configSaveSuccess, false)
            },
            label = { Text("Business Name") },
            modifier = Modifier.fillMaxWidth()
        )
}

@Composable
fun LazyItemScope.AccountNumberField(
    jcAccountNumber: MutableState<String>,
    configSaveSuccess: MutableState<Boolean>
) {
    // Same rule as the business name: an edit clears the saved flag.
    OutlinedTextField(
            value = readAccountNumber(jcAccountNumber),
            onValueChange = {
                writeAccountNumber(jcAccountNumber, it)
                setConfigSaveSuccess(configSaveSuccess, false)
            },
            label = { Text("Account Number") },
            modifier = Modifier.fillMaxWidth()
        )
}

@Composable
fun LazyItemScope.MerchantIdField(
    jcMerchantId: MutableState<String>,
    configSaveSuccess: MutableState<Boolean>
) {
    // Same rule as the business name: an edit clears the saved flag.
    OutlinedTextField(
            value = readMerchantId(jcMerchantId),
            onValueChange = {
                writeMerchantId(jcMerchantId, it)
                setConfigSaveSuccess(configSaveSuccess, false)
            },
            label = { Text("Merchant ID") },
            modifier = Modifier.fillMaxWidth()
        )
}

@Composable
fun LazyItemScope.ApiPasswordField(
    jcApiPassword: MutableState<String>,
    configSaveSuccess: MutableState<Boolean>
) {
    // Same rule as the business name: an edit clears the saved flag. The text is shown unmasked.
    OutlinedTextField(
            value = readApiPassword(jcApiPassword),
            onValueChange = {
                writeApiPassword(jcApiPassword, it)
                setConfigSaveSuccess(configSaveSuccess, false)
            },
            label = { Text("API Password") },
            modifier = Modifier.fillMaxWidth()
        )
}

@Composable
fun LazyItemScope.IntegritySaltField(
    jcIntegritySalt: MutableState<String>,
    configSaveSuccess: MutableState<Boolean>
) {
    // Same rule as the business name: an edit clears the saved flag.
    OutlinedTextField(
            value = readIntegritySalt(jcIntegritySalt),
            onValueChange = {
                writeIntegritySalt(jcIntegritySalt, it)
                setConfigSaveSuccess(configSaveSuccess, false)
            },
            label = { Text("Integrity Salt") },
            modifier = Modifier.fillMaxWidth()
        )
}

@Composable
fun LazyItemScope.ReturnUrlField(
    jcReturnUrl: MutableState<String>,
    configSaveSuccess: MutableState<Boolean>
) {
    // Same rule as the business name: an edit clears the saved flag. No URL format check is made
    // here.
    OutlinedTextField(
            value = readReturnUrl(jcReturnUrl),
            onValueChange = {
                writeReturnUrl(jcReturnUrl, it)
                setConfigSaveSuccess(configSaveSuccess, false)
            },
            label = { Text("Testing Return URL (Callback)") },
            modifier = Modifier.fillMaxWidth()
        )
}

/**
 * Only emit this item while the result is non-null: both colour reads use !! and throw on null.
 */
@Composable
fun LazyItemScope.TestConnectionResultItem(testConnectionResult: MutableState<String?>) {
    // A result starting with the check-mark prefix is tinted green; any other text, including an
    // empty string, is treated as a failure and tinted red. The fill is the border colour at 20%
    // alpha, so the two always agree.
    androidx.compose.material3.Surface(
            shape = RoundedCornerShape(8.dp),
            color = (if (readTestConnectionResult(testConnectionResult)!!.startsWith("✅")) NeonGreen else CoralRed).copy(alpha = 0.2f),
            border = BorderStroke(1.dp, if (readTestConnectionResult(testConnectionResult)!!.startsWith("✅")) NeonGreen else CoralRed)
        ) {
        TestConnectionResultContent(testConnectionResult)
    }
}
