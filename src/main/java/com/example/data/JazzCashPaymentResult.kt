package com.example.data

/**
 * What one DoTransaction call gave back: whether a reply arrived, the gateway's code and message,
 * and what was sent.
 */
data class JazzCashPaymentResult(
    val isSuccess: Boolean,
    val httpCode: Int,
    val responseCode: String,
    val responseMessage: String,
    val txnRefNo: String,
    val retrievalReferenceNo: String,
    val secureHash: String,
    val rawJsonResponse: String,
    val endpointUrl: String,
    val paramsSubmitted: String,
    val isApproved: Boolean
)
