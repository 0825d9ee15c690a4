/*
 * Sends one JSON request and decodes a successful reply as an OutboundMessageResponse. All request
 * details are fixed at construction; each invocation performs the call again, so invoking the
 * object twice sends the request twice.
 */
package com.garletix.android.data.network

import com.garletix.android.data.model.ErrorResponse
import com.garletix.android.data.model.OutboundMessageResponse
import kotlinx.coroutines.CoroutineScope
import okhttp3.CacheControl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class SendMessageRequest(
    private val requestBodyText: String?,
    private val api: GarleTixApi,
    private val baseUrl: String,
    private val path: String,
    private val method: String,
    private val accessToken: String?
): suspend (CoroutineScope) -> OutboundMessageResponse {
    /**
     * Accept asks for JSON regardless of method; the Authorization header is sent only when an
     * access token is present.
     */
    override suspend fun invoke(scope: CoroutineScope): OutboundMessageResponse = api.client.newCall(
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
                throw ApiException(
                    response.code,
                    message.orEmpty(),
                    if (message.isNullOrBlank()) ApiErrorKind.RequestFailed else ApiErrorKind.ServerMessage
                )
            }
            // Any decode failure, such as malformed JSON or a missing required field, is rethrown
            // as IncompatibleResponse while keeping the successful status code, e.g. 200.
            runCatching {
                api.json.decodeFromString(OutboundMessageResponse.serializer(), text)
            }.getOrElse {
                throw ApiException(response.code, "Incompatible server response", ApiErrorKind.IncompatibleResponse)
            }
        }
    }
}
