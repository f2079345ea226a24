/*
 * Runs one blocking OkHttp call and returns the response body as text. GET sends no body, while
 * any other method sends the JSON, or an empty body when it is null. A reply with an error status
 * still returns its body, and only an IOException gives the connection error string.
 */
package unnamed

import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends one request and gives its body, or Constant's connection error when the server cannot be
 * reached.
 */
object RequestHelper {
    private val client = OkHttpClient()

    fun execute(url: String?, json: String?, type: String?): String? {
        return try {
            // A null type means GET, and lower case is accepted, so "post" becomes POST.
            val method = type?.uppercase() ?: "GET"
            val body = if (method == "GET") null else (json ?: "").toRequestBody("application/json".toMediaType())
            client.newCall(Request.Builder().url(url!!).method(method, body).build()).execute().use { it.body?.string() }
        } catch (e: IOException) {
            Constant.ErrorStrings.connectionError
        }
    }
}
