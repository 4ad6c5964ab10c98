/*
 * Turns three kinds of request into suspending calls that return a Result: a game strategy answer,
 * a lucky forecast and an avatar image. All three go through the private generateContent helper,
 * which posts one JSON prompt on the IO dispatcher using a single shared OkHttp client. It then
 * returns the parts array of the first candidate in the reply. Text calls join the text of those
 * parts, while the image call looks for the first part that carries inline base64 data. Any HTTP
 * error, malformed JSON or missing image is thrown inside runCatching and reaches the caller as a
 * failed Result.
 */
package com.example.ai

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.example.BuildConfig
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Gemini REST API (generateContent) for the AI advisor: game strategy, lucky forecast and avatar images.
 */
object GeminiService {

    /**
     * Every request shares this client and its connection pool; a reply may take up to 60 seconds
     * to arrive before the read times out.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    // Gemini API base URL; a run or a test points it at a local stand-in.
    var baseUrl = "https://generativelanguage.googleapis.com/v1beta"

    /**
     * Model names go into the request path, for example baseUrl +
     * "/models/gemini-2.5-flash:generateContent".
     */
    const val TEXT_MODEL = "gemini-2.5-flash"
    const val IMAGE_MODEL = "gemini-3-pro-image-preview"

    /**
     * The game title and question are put into the prompt as given, with the title inside quotes,
     * and the reply text is joined by textOf.
     */
    suspend fun getGameStrategy(gameTitle: String, question: String): Result<String> = runCatching {
        val prompt = "You are a game strategy advisor for the game \"$gameTitle\". " +
            "Answer briefly with practical tips: $question"
        textOf(generateContent(TEXT_MODEL, prompt, null))
    }

    suspend fun getLuckyForecast(category: String): Result<String> = runCatching {
        val prompt = "Give a short, playful lucky forecast for today in the category \"$category\"."
        textOf(generateContent(TEXT_MODEL, prompt, null))
    }

    /**
     * size is sent as imageSize and the aspect ratio is fixed at 1:1; the reply is asked for both
     * text and image, so text parts may come before the image part.
     */
    suspend fun generateAvatarImage(prompt: String, size: String): Result<Bitmap> = runCatching {
        val generationConfig = JSONObject()
            .put("responseModalities", JSONArray().put("TEXT").put("IMAGE"))
            .put("imageConfig", JSONObject().put("aspectRatio", "1:1").put("imageSize", size))
        val parts = generateContent(IMAGE_MODEL, "A profile avatar: $prompt", generationConfig)
        // The first part that has inlineData is decoded and returned; text parts fall through to
        // continue.
        for (i in 0 until parts.length()) {
            val inlineData = parts.getJSONObject(i).optJSONObject("inlineData") ?: continue
            val bytes = Base64.decode(inlineData.getString("data"), Base64.DEFAULT)
            // decodeByteArray returns null for bytes it cannot read, which becomes an IOException
            // here.
            return@runCatching BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                ?: throw IOException("The image could not be decoded")
        }
        // Reached when no part had inlineData, for example when the model answered with text only.
        throw IOException("No image in the response")
    }

    // Sends one generateContent request and gives the parts of the first candidate.
    private suspend fun generateContent(model: String, prompt: String, generationConfig: JSONObject?): JSONArray =
        withContext(Dispatchers.IO) {
            // The body holds one content entry with one text part: contents[0].parts[0].text holds
            // the prompt.
            val body = JSONObject()
                .put("contents", JSONArray().put(JSONObject().put("parts", JSONArray().put(JSONObject().put("text", prompt)))))
            // Text calls pass null, so their request has no generationConfig at all.
            if (generationConfig != null) body.put("generationConfig", generationConfig)
            val request = Request.Builder()
                .url("$baseUrl/models/$model:generateContent")
                .header("x-goog-api-key", BuildConfig.GEMINI_API_KEY)
                .post(body.toString().toRequestBody("application/json".toMediaType()))
                .build()
            // use closes the response even when a throw below leaves the block.
            client.newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    // Reads error.message from the error body when it has that shape; otherwise
                    // the message falls back to the status, for example "HTTP 503".
                    val message = runCatching { JSONObject(text).getJSONObject("error").getString("message") }.getOrNull()
                    throw IOException(message ?: "HTTP ${response.code}")
                }
                // Only the first candidate is read; an empty candidates array or a candidate
                // without content throws a JSONException.
                JSONObject(text).getJSONArray("candidates").getJSONObject(0)
                    .getJSONObject("content").getJSONArray("parts")
            }
        }

    /**
     * optString gives "" for parts with no text, so image parts add nothing; for example, parts
     * "Tip: " and "aim low " give "Tip: aim low".
     */
    private fun textOf(parts: JSONArray): String =
        (0 until parts.length()).joinToString("") { parts.getJSONObject(it).optString("text") }.trim()
}
