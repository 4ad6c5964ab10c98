// Stand-in for the JazzCash DoTransaction service, which cannot be had here: a plain HTTP server on loopback
// speaking JazzCashClient's protocol (JSON pp_* fields, HMAC-SHA256 secure hash with the integrity salt).
// It answers every transaction as unpaid (pending); only a test's own call (paid = true) makes it answer paid.
package com.example.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

class JazzCashStandIn(private val integritySalt: String) {
    @Volatile var paid = false
    private val retrievalCounter = AtomicInteger(100000)
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val doTransactionUrl: String
        get() = "http://127.0.0.1:${server.address.port}/ApplicationAPI/API/Payment/DoTransaction"

    fun start(): JazzCashStandIn {
        server.createContext("/ApplicationAPI/API/Payment/DoTransaction") { exchange ->
            val request = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val fields = request.keys().asSequence().associateWith { request.optString(it, "") }
            val (code, message) = when {
                !secureHash(fields).equals(fields["pp_SecureHash"], ignoreCase = true) -> "110" to "Invalid secure hash."
                paid -> "000" to "Thank you for Using JazzCash, your transaction was successful."
                else -> "157" to "Transaction is pending. Please complete the payment on your mobile account."
            }
            val response = mutableMapOf(
                "pp_Version" to fields["pp_Version"].orEmpty(),
                "pp_TxnType" to fields["pp_TxnType"].orEmpty(),
                "pp_MerchantID" to fields["pp_MerchantID"].orEmpty(),
                "pp_TxnRefNo" to fields["pp_TxnRefNo"].orEmpty(),
                "pp_Amount" to fields["pp_Amount"].orEmpty(),
                "pp_TxnCurrency" to fields["pp_TxnCurrency"].orEmpty(),
                "pp_MobileNumber" to fields["pp_MobileNumber"].orEmpty(),
                "pp_ResponseCode" to code,
                "pp_ResponseMessage" to message,
                "pp_RetreivalReferenceNo" to if (code == "000") retrievalCounter.incrementAndGet().toString() else ""
            )
            response["pp_SecureHash"] = secureHash(response)
            val body = JSONObject(response).toString().toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    // JazzCash's hash: HMAC-SHA256 keyed by the salt over "salt&v1&v2..." (non-blank values sorted by key).
    private fun secureHash(fields: Map<String, String>): String {
        val text = fields.filter { it.key != "pp_SecureHash" && it.value.isNotBlank() }.toSortedMap().values
            .joinToString("") { "&$it" }
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(integritySalt.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        return mac.doFinal((integritySalt + text).toByteArray(Charsets.UTF_8)).joinToString("") { "%02X".format(it) }
    }
}
