/*
 * Immutable outcome of a payment call that keeps network success, HTTP status and approval as
 * separate values.
 */
package com.example.data

data class CryptoEzePaymentResult(
    val isNetworkSuccess: Boolean,
    val httpStatusCode: Int,
    val invoiceId: String,
    val paymentUrl: String,
    val status: String,
    val responseMessage: String,
    val rawResponse: String,
    val endpointUsed: String,
    val channelUsed: String,
    val isApproved: Boolean
)
