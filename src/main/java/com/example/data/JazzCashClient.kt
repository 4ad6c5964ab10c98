/*
 * Builds a signed mobile-wallet DoTransaction request, posts it as JSON and turns the reply into a
 * JazzCashPaymentResult. executeDoTransaction normalises its inputs and fills a flat map of string
 * fields. It signs that map with calculateSecureHash, then runs the same hash over the reply's
 * fields to check the pp_SecureHash that comes back. The endpoint is doTransactionUrl when set,
 * otherwise the sandbox or production constant. Exceptions from sending the request or reading the
 * reply are returned as a NET_ERR result instead of being thrown.
 */
package com.example.data

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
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

object JazzCashClient {

    /**
     * Every call shares this one client. A connect, read or write that runs past 25 seconds
     * throws, and that exception ends up in the NET_ERR result.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(25, TimeUnit.SECONDS)
        .readTimeout(25, TimeUnit.SECONDS)
        .writeTimeout(25, TimeUnit.SECONDS)
        .build()

    // JazzCash API Endpoints
    const val SANDBOX_DO_TRANSACTION_URL = "https://sandbox.jazzcash.com.pk/ApplicationAPI/API/Payment/DoTransaction"
    const val PRODUCTION_DO_TRANSACTION_URL = "https://payments.jazzcash.com.pk/ApplicationAPI/API/Payment/DoTransaction"

    // When set, DoTransaction goes here instead (e.g. the stand-in in stubs/ on this machine).
    var doTransactionUrl: String? = null

    /**
     * HMAC-SHA256 secure hash over the salt followed by the non-blank parameter values sorted by key.
     */
    fun calculateSecureHash(params: Map<String, String>, integritySalt: String): String {
        // A blank salt gives an empty hash. executeDoTransaction always passes a non-blank salt,
        // so it never reaches this return.
        if (integritySalt.isBlank()) return ""
        // Blank values and any existing pp_SecureHash are dropped, so the same function can sign
        // an outgoing map and also check a reply that already carries its hash. Example: {b=2,
        // a=1, c=""} with salt S hashes the text S&1&2.
        val filtered = params.filter { !it.value.isBlank() && it.key != "pp_SecureHash" }
        // Keys sort in plain String order. Because '_' sorts before 'm', every pp_ key comes
        // before every ppmpf_ key.
        val sortedKeys = filtered.keys.sorted()
        val sb = StringBuilder(integritySalt)
        sortedKeys.forEach { key ->
            val value = params[key] ?: ""
            sb.append("&").append(value)
        }
        val mac = Mac.getInstance("HmacSHA256")
        // The salt is both the HMAC key and the first part of the hashed text.
        val keySpec = SecretKeySpec(integritySalt.toByteArray(Charsets.UTF_8), "HmacSHA256")
        mac.init(keySpec)
        val rawHash = mac.doFinal(sb.toString().toByteArray(Charsets.UTF_8))
        // Each byte becomes two uppercase hex digits, giving 64 characters. The reply hash is
        // uppercased before it is compared with this value.
        return rawHash.joinToString("") { "%02X".format(it) }
    }

    /**
     * Executes a JazzCash DoTransaction request.
     */
    suspend fun executeDoTransaction(
        merchantId: String,
        password: String,
        integritySalt: String,
        amountPkr: Double,
        mobileNumber: String,
        cnic: String = "",
        useSandbox: Boolean = true
    ): JazzCashPaymentResult = withContext(Dispatchers.IO) {
        // The override wins over useSandbox when it is set.
        val url = doTransactionUrl ?: if (useSandbox) SANDBOX_DO_TRANSACTION_URL else PRODUCTION_DO_TRANSACTION_URL

        val now = Date()
        // yyyyMMddHHmmss gives a 14-digit timestamp in the device's default time zone. It is used
        // for both the transaction time and the expiry one hour later.
        val txnDateTimeFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        val txnDateTime = txnDateTimeFormat.format(now)
        val expiryTime = Date(now.time + 1 * 60 * 60 * 1000) // 1 hour expiry
        val expiryDateTime = txnDateTimeFormat.format(expiryTime)
        // The reference is T plus the timestamp, so two calls made within the same second send the
        // same reference.
        val txnRefNo = "T" + txnDateTime

        // Standardize mobile number to the local format like 03001234567
        var cleanMobile = mobileNumber.trim().replace("[^0-9]".toRegex(), "")
        // Example: "+92 321 5550000" is reduced to the digits 923215550000 and becomes
        // 03215550000. A bare "3215550000" takes the next branch and gets the same result.
        if (cleanMobile.startsWith("92")) {
            cleanMobile = "0" + cleanMobile.substring(2)
        } else if (cleanMobile.length == 10 && cleanMobile.startsWith("3")) {
            cleanMobile = "0$cleanMobile"
        }
        if (cleanMobile.isBlank()) {
            cleanMobile = "03001234567" // Fallback number
        }

        // Amount in paisa (PKR * 100)
        val amountInPaisa = Math.round(amountPkr * 100).toString()

        // Clean CNIC (last 6 digits only)
        val cleanCnic = cnic.trim().replace("[^0-9]".toRegex(), "")
        // With fewer than six digits the value is empty, and the check before pp_CNIC leaves that
        // field out.
        val last6Cnic = if (cleanCnic.length >= 6) cleanCnic.takeLast(6) else ""

        val params = mutableMapOf<String, String>()
        params["pp_Version"] = "1.1"
        params["pp_TxnType"] = "MWALLET"
        params["pp_Language"] = "EN"
        params["pp_MerchantID"] = merchantId.trim().ifBlank { "YOUR_MERCHANT_ID" }
        // This empty field is still sent in the JSON, but the blank filter keeps it out of the
        // hash.
        params["pp_SubMerchantID"] = ""
        params["pp_Password"] = password.trim().ifBlank { "YOUR_PASSWORD" }
        params["pp_BankID"] = "TBANK"
        params["pp_ProductID"] = "REWP"
        params["pp_TxnRefNo"] = txnRefNo
        params["pp_Amount"] = amountInPaisa
        params["pp_TxnCurrency"] = "PKR"
        params["pp_TxnDateTime"] = txnDateTime
        params["pp_BillReference"] = "billRef" + System.currentTimeMillis().toString().takeLast(8)
        params["pp_Description"] = "P6692 Real PKR Deposit"
        params["pp_TxnExpiryDateTime"] = expiryDateTime
        params["pp_ReturnURL"] = "https://sandbox.jazzcash.com.pk/api/callback"
        params["pp_MobileNumber"] = cleanMobile
        params["ppmpf_1"] = cleanMobile
        params["ppmpf_2"] = "2"
        params["ppmpf_3"] = "3"
        params["ppmpf_4"] = "4"
        params["ppmpf_5"] = "5"

        if (last6Cnic.isNotEmpty()) {
            params["pp_CNIC"] = last6Cnic
        }

        val effectiveSalt = integritySalt.trim().ifBlank { "YOUR_INTEGRITY_SALT" }
        val secureHash = calculateSecureHash(params, effectiveSalt)
        // The hash is added only after signing. calculateSecureHash would skip this key even if it
        // were already present.
        params["pp_SecureHash"] = secureHash

        val jsonObj = JSONObject()
        params.forEach { (k, v) -> jsonObj.put(k, v) }

        val bodyString = jsonObj.toString()

        return@withContext try {
            val requestBody = bodyString.toRequestBody("application/json; charset=utf-8".toMediaType())
            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .build()

            val response = client.newCall(request).execute()
            val httpCode = response.code
            // The body is read whatever the HTTP status, so error replies are parsed too.
            val respBody = response.body?.string() ?: ""

            var pcode = ""
            var pmsg = ""
            var rrn = ""
            var respTxnRefNo = txnRefNo
            var respSecureHash = ""
            var hashVerified = false

            try {
                val resJson = JSONObject(respBody)
                pcode = resJson.optString("pp_ResponseCode", "")
                pmsg = resJson.optString("pp_ResponseMessage", "")
                rrn = resJson.optString("pp_RetreivalReferenceNo", "")
                respTxnRefNo = resJson.optString("pp_TxnRefNo", txnRefNo)
                respSecureHash = resJson.optString("pp_SecureHash", "")
                val resParams = mutableMapOf<String, String>()
                // Every reply field is copied as a string, including pp_SecureHash, which
                // calculateSecureHash then drops. The expected hash therefore covers the other
                // non-blank reply fields.
                resJson.keys().forEach { k -> resParams[k] = resJson.optString(k, "") }
                if (respSecureHash.isNotBlank()) {
                    val expectedHash = calculateSecureHash(resParams, effectiveSalt)
                    // MessageDigest.isEqual compares the whole arrays rather than stopping at the
                    // first mismatch.
                    hashVerified = MessageDigest.isEqual(
                        expectedHash.toByteArray(Charsets.UTF_8),
                        respSecureHash.uppercase(Locale.US).toByteArray(Charsets.UTF_8)
                    )
                }
            } catch (e: Exception) {
                // If the body is not JSON, the message becomes its first 200 characters. The
                // response code stays empty, so the payment is not approved.
                pmsg = respBody.take(200)
            }

            // Approval needs both response code 000 and a matching reply hash. isSuccess only
            // records that a response body was read, whatever its HTTP code.
            val isApproved = pcode == "000" && hashVerified
            
            JazzCashPaymentResult(
                isSuccess = true,
                httpCode = httpCode,
                responseCode = pcode,
                responseMessage = pmsg,
                txnRefNo = respTxnRefNo,
                retrievalReferenceNo = rrn,
                secureHash = respSecureHash,
                rawJsonResponse = respBody,
                endpointUrl = url,
                paramsSubmitted = "Ref: $txnRefNo | PKR $amountPkr ($amountInPaisa paisa) | Mobile: $cleanMobile | Hash: ${secureHash.take(12)}...",
                isApproved = isApproved
            )
        } catch (e: Exception) {
            // This result is reached when building or sending the request, or reading its body,
            // throws. No reply fields are available in that case.
            JazzCashPaymentResult(
                isSuccess = false,
                httpCode = 0,
                responseCode = "NET_ERR",
                responseMessage = e.message ?: "Network Connection Failure",
                txnRefNo = txnRefNo,
                retrievalReferenceNo = "",
                secureHash = "",
                rawJsonResponse = e.toString(),
                endpointUrl = url,
                paramsSubmitted = "Ref: $txnRefNo | PKR $amountPkr | Mobile: $cleanMobile",
                isApproved = false
            )
        }
    }
}
