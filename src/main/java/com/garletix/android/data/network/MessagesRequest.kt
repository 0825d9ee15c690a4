/*
 * Runs the messages-list call and returns MessagesResponse, turning a non-success status or an
 * undecodable reply into ApiException. Requests send Accept: application/json, bypass the cache
 * when they are GETs, and add a bearer header only when a token is given.
 */
package com.garletix.android.data.network

import com.garletix.android.data.model.ErrorResponse
import com.garletix.android.data.model.MessagesResponse
import okhttp3.CacheControl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun GarleTixApi.messagesRequest(
    body: String?,
    baseUrl: String,
    path: String,
    method: String,
    accessToken: String?
): MessagesResponse {
    val requestBody = body?.toRequestBody(jsonMediaType)
    val request = Request.Builder()
        .url("$baseUrl$path")
        .method(method, requestBody)
        .header("Accept", "application/json")
        .apply {
            if (method == "GET") {
                cacheControl(CacheControl.FORCE_NETWORK)
            }
            if (accessToken != null) {
                header("Authorization", "Bearer $accessToken")
            }
        }
        .build()

    // use closes the response, and with it the connection, whether decoding returns normally or
    // throws.
    return client.newCall(request).execute().use { response ->
        val rawBody = response.body.string()
        if (!response.isSuccessful) {
            // Error bodies may carry a server message; without one the failure is reported generically.
            val message = runCatching { json.decodeFromString(ErrorResponse.serializer(), rawBody).error }.getOrNull()
            throw ApiException(
                response.code,
                message ?: "",
                if (!message.isNullOrBlank()) ApiErrorKind.ServerMessage else ApiErrorKind.RequestFailed
            )
        }
        // Any decoding failure after a successful status becomes IncompatibleResponse with that
        // status code; the parse error itself is dropped, so only the fixed text reaches the
        // caller.
        runCatching {
            json.decodeFromString(MessagesResponse.serializer(), rawBody)
        }.getOrElse {
            throw ApiException(response.code, "Incompatible server response", ApiErrorKind.IncompatibleResponse)
        }
    }
}
