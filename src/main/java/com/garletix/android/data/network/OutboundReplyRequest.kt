/*
 * Sends one JSON request whose success body is decoded as an OutboundMessageResponse. Invoking the
 * object builds the call from its fields, runs it through the api's client, and either returns the
 * decoded reply or throws ApiException carrying the HTTP status.
 */
package com.garletix.android.data.network

import com.garletix.android.data.model.ErrorResponse
import com.garletix.android.data.model.OutboundMessageResponse
import kotlinx.coroutines.CoroutineScope
import okhttp3.CacheControl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class OutboundReplyRequest(
    private val requestBodyText: String?,
    private val api: GarleTixApi,
    private val baseUrl: String,
    private val path: String,
    private val method: String,
    private val accessToken: String?
): suspend (CoroutineScope) -> OutboundMessageResponse {
    /**
     * GET requests get FORCE_NETWORK so the HTTP cache is bypassed; the body is attached only when
     * requestBodyText is non-null, and baseUrl and path are joined with no separator added.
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
                // Error text comes from ErrorResponse when it parses; blank or missing text
                // selects RequestFailed instead of ServerMessage.
                val message = runCatching { api.json.decodeFromString<ErrorResponse>(text).error }.getOrNull()
                throw ApiException(
                    response.code,
                    message.orEmpty(),
                    if (message.isNullOrBlank()) ApiErrorKind.RequestFailed else ApiErrorKind.ServerMessage
                )
            }
            runCatching {
                api.json.decodeFromString(OutboundMessageResponse.serializer(), text)
            }.getOrElse {
                throw ApiException(response.code, "Incompatible server response", ApiErrorKind.IncompatibleResponse)
            }
        }
    }
}
