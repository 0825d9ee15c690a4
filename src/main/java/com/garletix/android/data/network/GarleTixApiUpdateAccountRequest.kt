/*
 * Sends one JSON request to the account endpoint, built from the given URL parts, method and
 * optional bearer token, and decodes the reply into an AccountUpdateResponse; every failed status
 * or undecodable body surfaces as an ApiException whose kind tells the cases apart.
 */
package com.garletix.android.data.network

import com.garletix.android.data.model.AccountUpdateResponse
import com.garletix.android.data.model.ErrorResponse
import okhttp3.CacheControl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun GarleTixApi.updateAccountRequest(
    body: String?,
    baseUrl: String,
    path: String,
    method: String,
    accessToken: String?,
): AccountUpdateResponse {
    val payload = body?.toRequestBody(jsonMediaType)
    val request = Request.Builder()
        .url("$baseUrl$path")
        .method(method, payload)
        .header("Accept", "application/json")
        .apply {
            if (method == "GET") {
                // GET replies skip the HTTP cache, so a stale cached copy is never returned.
                cacheControl(CacheControl.FORCE_NETWORK)
            }
            accessToken?.let { header("Authorization", "Bearer $it") }
        }
        .build()
    client.newCall(request).execute().use { response ->
        val raw = response.body.string()
        if (!response.isSuccessful) {
            val parsed = runCatching { json.decodeFromString<ErrorResponse>(raw).error }.getOrNull()
            // A non-blank server error gives ServerMessage, while an unparsable or blank one gives
            // RequestFailed; for example, a 500 with a plain-text body carries an empty message.
            throw ApiException(response.code, parsed.orEmpty(), parsed?.takeIf(String::isNotBlank)?.let { ApiErrorKind.ServerMessage }
                ?: ApiErrorKind.RequestFailed)
        }
        val parsed = runCatching { json.decodeFromString<AccountUpdateResponse>(raw) }
        if (parsed.isFailure) {
            throw ApiException(response.code, "Incompatible server response", ApiErrorKind.IncompatibleResponse)
        }
        return parsed.getOrThrow()
    }
}
