/*
 * Sends one JSON request and expects an OkResponse body on success. Invoking the object builds the
 * request from its fields, adds a bearer Authorization header only when accessToken is non-null,
 * runs the call and closes the response before returning.
 */
package com.garletix.android.data.network

import com.garletix.android.data.model.ErrorResponse
import com.garletix.android.data.model.OkResponse
import kotlinx.coroutines.CoroutineScope
import okhttp3.CacheControl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class RevokeTokenRequest(
    private val requestBodyText: String?,
    private val api: GarleTixApi,
    private val baseUrl: String,
    private val path: String,
    private val method: String,
    private val accessToken: String?
): suspend (CoroutineScope) -> OkResponse {
    /**
     * execute() blocks the invoking thread until the response arrives; use closes the response
     * even when decoding throws.
     */
    override suspend fun invoke(scope: CoroutineScope): OkResponse = api.client.newCall(
        Request.Builder().url(baseUrl + path)
            .method(method, requestBodyText?.toRequestBody(api.jsonMediaType))
            .header("Accept", "application/json")
            .apply { if (method == "GET") cacheControl(CacheControl.FORCE_NETWORK) }
            .apply { accessToken?.let { header("Authorization", "Bearer $it") } }
            .build()
    ).execute().use { response ->
        response.body.string().let { text ->
            if (!response.isSuccessful) {
                val message = runCatching { api.json.decodeFromString<ErrorResponse>(text).error }.getOrNull()
                // For example, a 401 whose body parses as an ErrorResponse with a non-blank error
                // yields ServerMessage with that text; otherwise RequestFailed with an empty or
                // blank message.
                throw ApiException(
                    response.code,
                    message.orEmpty(),
                    if (message.isNullOrBlank()) ApiErrorKind.RequestFailed else ApiErrorKind.ServerMessage
                )
            }
            runCatching {
                api.json.decodeFromString(OkResponse.serializer(), text)
            }.getOrElse {
                throw ApiException(response.code, "Incompatible server response", ApiErrorKind.IncompatibleResponse)
            }
        }
    }
}
