// Stand-in for the CryptoEze payments API, which cannot be had here: a plain HTTP server on loopback speaking
// CryptoEzeClient's protocol (POST {apiUrl}/pkr and {apiUrl}/invoices with a Bearer key; answers data.id,
// data.checkout_url unless a test turns it off, and data.status). Every invoice it makes stays unpaid (pending checkout).
package com.example.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

class CryptoEzeStandIn {
    val invoices = ConcurrentHashMap<String, JSONObject>()
    @Volatile var authorization: String? = null
    @Volatile var checkoutUrl = true
    private val invoiceCounter = AtomicInteger(1000)
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val apiUrl: String
        get() = "http://127.0.0.1:${server.address.port}/api/v1"

    fun start(): CryptoEzeStandIn {
        server.createContext("/api/v1/") { exchange ->
            val request = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8).ifBlank { "{}" })
            val kind = exchange.requestURI.path.substringAfterLast('/')
            authorization = exchange.requestHeaders.getFirst("Authorization")
            val id = "CE_${kind.uppercase()}_${invoiceCounter.incrementAndGet()}"
            val invoice = JSONObject()
                .put("id", id)
                .put("order_id", request.getString("order_id"))
                .put("amount", request.getString("amount"))
                .put("method", request.optString("method", "usdt"))
                .put("checkout_url", "$apiUrl/checkout/$id".takeIf { checkoutUrl })
                .put("status", "pending")
            invoices[id] = invoice
            val answer = JSONObject().put("data", invoice)
            val body = answer.toString().toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(201, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)
}
