/*
 * Mirrors the account update call but expects an OkResponse: it builds the request from the given
 * URL parts, method and optional bearer token, runs it on the API's client, and maps error
 * statuses and undecodable bodies to ApiException.
 */
package com.garletix.android.data.network

import com.garletix.android.data.model.ErrorResponse
import com.garletix.android.data.model.OkResponse
import okhttp3.CacheControl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun GarleTixApi.updateMessageRequest(
    body: String?,
    baseUrl: String,
    path: String,
    method: String,
    accessToken: String?,
): OkResponse {
    // A null body gives no payload, which OkHttp accepts only for methods that don't require a
    // request body.
    val payload = body?.toRequestBody(jsonMediaType)
    val request = Request.Builder()
        .url("$baseUrl$path")
        .method(method, payload)
        .header("Accept", "application/json")
        .apply {
            if (method == "GET") {
                cacheControl(CacheControl.FORCE_NETWORK)
            }
            accessToken?.let { header("Authorization", "Bearer $it") }
        }
        .build()
    client.newCall(request).execute().use { response ->
        val raw = response.body.string()
        if (!response.isSuccessful) {
            val parsed = runCatching { json.decodeFromString<ErrorResponse>(raw).error }.getOrNull()
            throw ApiException(response.code, parsed.orEmpty(), parsed?.takeIf(String::isNotBlank)?.let { ApiErrorKind.ServerMessage }
                ?: ApiErrorKind.RequestFailed)
        }
        val parsed = runCatching { json.decodeFromString<OkResponse>(raw) }
        if (parsed.isFailure) {
            // Reached only on a 2xx status, so the code carried by this exception is a success
            // code.
            throw ApiException(response.code, "Incompatible server response", ApiErrorKind.IncompatibleResponse)
        }
        return parsed.getOrThrow()
    }
}
