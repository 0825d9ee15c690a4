/*
 * Performs one mailboxes call on the shared client and returns the decoded MailboxesResponse, or
 * throws ApiException carrying the status code and an error kind. The reply body is read once and
 * decoded either as ErrorResponse or as the expected model.
 */
package com.garletix.android.data.network

import com.garletix.android.data.model.ErrorResponse
import com.garletix.android.data.model.MailboxesResponse
import okhttp3.CacheControl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun GarleTixApi.mailboxesRequest(
    body: String?,
    baseUrl: String,
    path: String,
    method: String,
    accessToken: String?
): MailboxesResponse {
    // A null body sends no payload; OkHttp refuses a GET with a body and a POST without one, so
    // body must suit method.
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
            json.decodeFromString(MailboxesResponse.serializer(), rawBody)
        }.getOrElse {
            throw ApiException(response.code, "Incompatible server response", ApiErrorKind.IncompatibleResponse)
        }
    }
}
