/*
 * Builds payment-creation requests for a remote payment API and turns each outcome into a
 * CryptoEzePaymentResult. createInvoice sends the USDT channel to the invoices endpoint and every
 * other channel to the PKR endpoint, with a matching JSON payload. It then either returns a
 * simulated approval or posts the payload on the IO dispatcher through the shared OkHttp client.
 * The response body is read leniently for an id, checkout link, status and message, and a failed
 * non-crypto call that has no link is retried once as a QR charge. Exceptions inside the request
 * path come back as FAILED results instead of being thrown.
 */
package com.example.data

import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * CryptoEze API client for PKR (JazzCash, EasyPaisa, QR) payments and USDT invoices.
 */
object CryptoEzeClient {
    const val BASE_URL = "https://cryptoeze.com/api/v1"
    /**
     * One client is shared by every call so connections can be reused; connect, read and write
     * each give up after 25 seconds, and a timeout surfaces as an exception that createInvoice
     * turns into a FAILED result.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(25, TimeUnit.SECONDS)
        .readTimeout(25, TimeUnit.SECONDS)
        .writeTimeout(25, TimeUnit.SECONDS)
        .build()

    /**
     * Returns the lowercase hex HMAC-SHA256 of data keyed by secretKey, both encoded as UTF-8,
     * which is 64 characters for the 32-byte digest. A blank key or any JCA failure yields an
     * empty string instead of throwing, so callers must read "" as no signature; createInvoice
     * does not call it.
     */
    fun calculateHmacSignature(data: String, secretKey: String): String {
        if (secretKey.isBlank()) return ""
        return try {
            val mac = Mac.getInstance("HmacSHA256")
            val secretKeySpec = SecretKeySpec(secretKey.toByteArray(Charsets.UTF_8), "HmacSHA256")
            mac.init(secretKeySpec)
            val bytes = mac.doFinal(data.toByteArray(Charsets.UTF_8))
            // Each byte is formatted unsigned and zero-padded to two digits, so a byte of 10
            // becomes "0a" and -1 becomes "ff".
            bytes.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Create a merchant invoice or Fiat PKR QR checkout query.
     * If forceSandboxApprove is true, returns a simulated successful response without a network call.
     */
    suspend fun createInvoice(
        merchantId: String,
        apiKey: String,
        secretKey: String = "",
        webhookSecret: String = "",
        amountPkr: Double,
        mobileNumber: String = "",
        customerEmail: String = "player@gamesite.example",
        orderId: String,
        channel: String = "JAZZCASH", // JAZZCASH, EASYPAISA, QR, USDT
        environment: String = "LIVE",
        forceSandboxApprove: Boolean = false,
        apiUrl: String = BASE_URL // CryptoEzeConfigEntity.apiUrl
    ): CryptoEzePaymentResult = withContext(Dispatchers.IO) {
        // The comparison ignores case, so "usdt" also selects the invoices endpoint; any other
        // value, including an unknown one, goes to the PKR endpoint.
        val isCrypto = channel.equals("USDT", ignoreCase = true)
        val actualUrl = if (isCrypto) "$apiUrl/invoices" else "$apiUrl/pkr"
        
        // A blank secret key leaves the API key to authenticate; a blank API key falls back to the built-in one
        val effectiveSecret = secretKey.trim()
        val effectiveApiKey = apiKey.trim().takeIf { it.isNotBlank() } ?: "pk_live_YOUR_API_KEY"

        val payload = JSONObject()
        if (isCrypto) {
            // Worked example: 1400 PKR / 280 = 5.0, sent as the string "5.00"; Locale.US keeps a
            // dot as the decimal separator whatever the device locale.
            val usdtRate = 280.0 // Fixed PKR per USDT rate
            val amountUsdt = String.format(Locale.US, "%.2f", amountPkr / usdtRate)
            payload.put("amount", amountUsdt)
            payload.put("order_id", orderId)
            // %.0f rounds to whole rupees, so 1499.6 appears as 1500 in the description.
            payload.put("description", "GameSite Deposit (PKR ${String.format("%.0f", amountPkr)})")
            payload.put("customer_email", customerEmail.ifBlank { "player@gamesite.example" })
            payload.put("return_url", "https://gamesite.example/thank-you")
        } else {
            // Only "EASYPAISA" and "QR" are matched, case-insensitively; anything else, such as
            // "CARD" or "", is sent as "jazzcash".
            val methodMapping = when (channel.uppercase()) {
                "EASYPAISA" -> "easypaisa"
                "QR" -> "qr"
                else -> "jazzcash"
            }
            payload.put("method", methodMapping)
            // Two decimals with a dot separator, so 1500.0 is sent as "1500.00".
            payload.put("amount", String.format(Locale.US, "%.2f", amountPkr))
            payload.put("order_id", orderId)
            payload.put("customer_email", customerEmail.ifBlank { "player@gamesite.example" })
            payload.put("return_url", "https://gamesite.example/thank-you")
        }
        
        val payloadStr = payload.toString()
        
        // Return a simulated successful response without contacting the server
        if (forceSandboxApprove) {
            // The id is the last 8 digits of the epoch milliseconds, so calls in the same
            // millisecond share an id and the sequence wraps every 100,000,000 ms, about 27.8
            // hours.
            val simpleId = "CE_JC_" + (System.currentTimeMillis().toString().takeLast(8))
            val checkoutUrl = "https://cryptoeze.com/checkout/$simpleId"
            // The amount is inserted as the raw Double, so 1500.0 appears as 1500.0 and no request
            // is made.
            val mockBody = """{"status":"SUCCESS","invoice_id":"$simpleId","amount":$amountPkr}"""
            return@withContext CryptoEzePaymentResult(
                isNetworkSuccess = true,
                httpStatusCode = 200,
                invoiceId = simpleId,
                paymentUrl = checkoutUrl,
                status = "SUCCESS",
                responseMessage = "CryptoEze Payment Verified: PKR ${String.format("%.2f", amountPkr)} credited.",
                rawResponse = mockBody,
                endpointUsed = actualUrl,
                channelUsed = channel,
                isApproved = true
            )
        }

        try {
            val mediaType = "application/json; charset=utf-8".toMediaType()
            val requestBody = payloadStr.toRequestBody(mediaType)

            // Prefer the secret key for Bearer authentication
            val authBearer = if (effectiveSecret.isNotBlank()) effectiveSecret else effectiveApiKey

            val requestBuilder = Request.Builder()
                .url(actualUrl)
                .header("Content-Type", "application/json")
                .header("Accept", "application/json")
                .header("Authorization", "Bearer $authBearer")
                .header("Idempotency-Key", orderId)

            val req = requestBuilder
                .post(requestBody)
                .build()

            // execute() blocks the thread, which is why the whole function runs inside
            // withContext(Dispatchers.IO).
            val response = client.newCall(req).execute()
            // A missing body becomes "", which skips the JSON parsing below and leaves the
            // defaults in place.
            val bodyString = response.body?.string() ?: ""
            
            val outCode = response.code
            val isSuccess = outCode in 200..299
            
            // These defaults stand whenever the body lacks a field; a non-2xx code starts the
            // status at FAILED.
            var responseInvoiceId = "CE_JC_" + (System.currentTimeMillis().toString().takeLast(8))
            var checkoutUrlToUse = ""
            var msg = ""
            var statusToUse = if (isSuccess) "PENDING" else "FAILED"
            var isOk = false

            // Top-level keys are read after the data object and overwrite it, and payment_url
            // overwrites checkout_url at each level: data.checkout_url "A" with top-level
            // payment_url "B" gives "B".
            if (bodyString.isNotBlank()) {
                try {
                    val rawJson = JSONObject(bodyString)
                    val dataObj = rawJson.optJSONObject("data")
                    if (dataObj != null) {
                        if (dataObj.has("id")) responseInvoiceId = dataObj.getString("id")
                        if (dataObj.has("checkout_url")) checkoutUrlToUse = dataObj.getString("checkout_url")
                        if (dataObj.has("payment_url")) checkoutUrlToUse = dataObj.getString("payment_url")
                        if (dataObj.has("status")) statusToUse = dataObj.getString("status").uppercase()
                    }
                    if (rawJson.has("checkout_url")) checkoutUrlToUse = rawJson.getString("checkout_url")
                    if (rawJson.has("payment_url")) checkoutUrlToUse = rawJson.getString("payment_url")
                    if (rawJson.has("id")) responseInvoiceId = rawJson.getString("id")
                    // A message inside an error object wins over a top-level message; an error
                    // object without a message leaves msg as "".
                    val errorObj = rawJson.optJSONObject("error")
                    if (errorObj != null) {
                        msg = errorObj.optString("message", "")
                    } else if (rawJson.has("message")) {
                        msg = rawJson.getString("message")
                    }
                } catch (ex: Exception) {
                    // Keep the defaults when the body cannot be parsed
                }
            }

            // A 2xx code counts as success when there is a link, or for any non-crypto channel
            // even without one: a PKR call answered 201 with an empty body gives PENDING_CHECKOUT
            // and an empty paymentUrl.
            if (outCode in 200..299 && (checkoutUrlToUse.isNotBlank() || !isCrypto)) {
                isOk = true
                statusToUse = "PENDING_CHECKOUT"
                if (msg.isBlank()) msg = "Payment Checkout created! Opening checkout in browser to complete payment."
            } else if (checkoutUrlToUse.isNotBlank() || isCrypto) {
                isOk = false
                statusToUse = "FAILED"
                if (msg.isBlank()) msg = "Payment via $channel could not be created (HTTP $outCode)."
            } else {
                // Retry as a QR charge to obtain a checkout link
                try {
                    // Only a non-crypto, non-2xx response without a link gets here; the retry
                    // suffixes the order id with _QR, so its Idempotency-Key differs from the
                    // first attempt.
                    val fallbackPayload = JSONObject()
                    fallbackPayload.put("method", "qr")
                    fallbackPayload.put("amount", String.format(Locale.US, "%.2f", amountPkr))
                    fallbackPayload.put("order_id", "${orderId}_QR")
                    fallbackPayload.put("customer_email", customerEmail.ifBlank { "player@gamesite.example" })
                    fallbackPayload.put("return_url", "https://gamesite.example/thank-you")

                    // actualUrl is always the PKR endpoint here, because crypto calls never reach
                    // this branch.
                    val qrReqBuilder = Request.Builder()
                        .url(actualUrl)
                        .header("Content-Type", "application/json")
                        .header("Accept", "application/json")
                        .header("Authorization", "Bearer $authBearer")
                        .header("Idempotency-Key", "${orderId}_QR")

                    val fallbackPayloadStr = fallbackPayload.toString()

                    val qrReq = qrReqBuilder
                        .post(fallbackPayloadStr.toRequestBody("application/json".toMediaType()))
                        .build()

                    val qrResp = client.newCall(qrReq).execute()
                    val qrBodyStr = qrResp.body?.string() ?: ""
                    if (qrBodyStr.isNotBlank()) {
                        val qrJson = JSONObject(qrBodyStr)
                        val qrDataObj = qrJson.optJSONObject("data")
                        // Only data.checkout_url is read from the retry, and its HTTP status is
                        // not checked; on a match the message is replaced, but httpStatusCode and
                        // rawResponse still describe the first call.
                        if (qrDataObj != null && qrDataObj.has("checkout_url")) {
                            checkoutUrlToUse = qrDataObj.getString("checkout_url")
                            responseInvoiceId = qrDataObj.optString("id", responseInvoiceId)
                            isOk = true
                            statusToUse = "PENDING_CHECKOUT"
                            msg = "CryptoEze Checkout link generated! Opening payment page."
                        }
                    }
                } catch (ex: Exception) {
                    // A failed retry falls through to the default result below
                }
                
                // A QR retry that throws, returns no body or returns no checkout_url leaves isOk
                // false and ends here as FAILED.
                if (!isOk) {
                    statusToUse = "FAILED"
                    if (msg.isBlank()) msg = "Payment via $channel could not be created (HTTP $outCode)."
                }
            }

            return@withContext CryptoEzePaymentResult(
                isNetworkSuccess = isOk, // Reported as successful only when a checkout was created
                httpStatusCode = outCode,
                invoiceId = responseInvoiceId,
                paymentUrl = checkoutUrlToUse,
                status = statusToUse,
                responseMessage = msg,
                rawResponse = bodyString,
                endpointUsed = actualUrl,
                channelUsed = channel,
                isApproved = isOk
            )
        } catch (ex: Exception) {
            // The "JC_" prefix, without "CE_", marks ids from this exception path, and
            // httpStatusCode 0 marks that no usable HTTP response was handled.
            val fallbackId = "JC_" + (System.currentTimeMillis().toString().takeLast(8))
            return@withContext CryptoEzePaymentResult(
                isNetworkSuccess = false, // Network or processing errors are reported as failures
                httpStatusCode = 0,
                invoiceId = fallbackId,
                paymentUrl = "",
                status = "FAILED",
                responseMessage = "Payment via $channel could not be completed: ${ex.message ?: "network error"}",
                rawResponse = "{\"status\":\"FAILED\"}",
                endpointUsed = actualUrl,
                channelUsed = channel,
                isApproved = false
            )
        }
    }
}
