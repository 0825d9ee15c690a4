/*
 * Sends the token-refresh call and returns the decoded TokenResponse, or throws ApiException with
 * the HTTP status and an error kind. The caller supplies method, path and body; a null accessToken
 * leaves the request without an Authorization header.
 */
package com.garletix.android.data.network

import com.garletix.android.data.model.ErrorResponse
import com.garletix.android.data.model.TokenResponse
import okhttp3.CacheControl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun GarleTixApi.refreshTokenRequest(
    body: String?,
    baseUrl: String,
    path: String,
    method: String,
    accessToken: String?
): TokenResponse {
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

    // execute() blocks the calling thread until the reply arrives; nothing here moves the call to
    // another dispatcher.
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
        runCatching {
            json.decodeFromString(TokenResponse.serializer(), rawBody)
        }.getOrElse {
            throw ApiException(response.code, "Incompatible server response", ApiErrorKind.IncompatibleResponse)
        }
    }
}
