// Stand-in for the Google Gemini API, whose models cannot be had here: a plain HTTP server on loopback speaking
// the generateContent protocol GeminiService uses (POST {baseUrl}/models/{model}:generateContent with an
// x-goog-api-key header). A text request gets an answer built from its prompt; a request asking for IMAGE
// output gets a small PNG made here (inlineData, base64). A test's call to failWith(message) makes it answer
// that error (HTTP 500, Gemini's error JSON) until failWith(null).
package com.example.stubs

import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.Base64
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject

class GeminiStandIn {
    @Volatile private var failure: String? = null
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/v1beta"

    fun failWith(message: String?) {
        failure = message
    }

    fun start(): GeminiStandIn {
        server.createContext("/v1beta/models/") { exchange ->
            val request = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8).ifBlank { "{}" })
            val model = exchange.requestURI.path.substringAfterLast('/').substringBefore(':')
            val prompt = request.optJSONArray("contents")?.optJSONObject(0)?.optJSONArray("parts")
                ?.optJSONObject(0)?.optString("text").orEmpty()
            val config = request.optJSONObject("generationConfig")
            val wantsImage = config?.optJSONArray("responseModalities")?.toString()?.contains("IMAGE") == true
            val failMessage = failure
            val (status, answer) = when {
                failMessage != null -> 500 to error(500, failMessage, "INTERNAL")
                wantsImage -> {
                    val size = config?.optJSONObject("imageConfig")?.optString("imageSize").orEmpty()
                    200 to candidate(
                        JSONArray()
                            .put(JSONObject().put("text", "Avatar ($size) for: $prompt"))
                            .put(JSONObject().put("inlineData", JSONObject().put("mimeType", "image/png").put("data", png(prompt))))
                    )
                }
                else -> 200 to candidate(JSONArray().put(JSONObject().put("text", "Gemini stand-in ($model) answers: $prompt")))
            }
            val body = answer.toString().toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun candidate(parts: JSONArray) = JSONObject().put(
        "candidates",
        JSONArray().put(JSONObject().put("content", JSONObject().put("role", "model").put("parts", parts)).put("finishReason", "STOP"))
    )

    private fun error(code: Int, message: String, status: String) =
        JSONObject().put("error", JSONObject().put("code", code).put("message", message).put("status", status))

    // A 32x32 PNG filled with a colour taken from the prompt, base64-encoded.
    private fun png(prompt: String): String {
        val image = BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.color = Color(prompt.hashCode() and 0xFFFFFF)
        graphics.fillRect(0, 0, 32, 32)
        graphics.dispose()
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        return Base64.getEncoder().encodeToString(bytes)
    }
}
