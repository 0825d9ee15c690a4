/*
 * Sends one JSON HTTP request and decodes the reply into a caller-chosen type, or throws
 * ApiException. The object holds every request detail and, as a suspend function of a
 * CoroutineScope, does the whole round trip when invoked.
 */
package com.garletix.android.data.network

import com.garletix.android.data.model.ErrorResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.serializer
import okhttp3.CacheControl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kotlin.reflect.KType

internal class GenericRequest<T>(
    private val requestBodyText: String?,
    private val api: GarleTixApi,
    private val baseUrl: String,
    private val path: String,
    private val method: String,
    private val accessToken: String?,
    // Expected response type, resolved against the Json serializers module
    private val type: KType
): suspend (CoroutineScope) -> T {
    /**
     * The cast to T is unchecked, so type must describe T; a mismatch shows up only where the
     * result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): T = api.client.newCall(
        Request.Builder().url(baseUrl + path)
            .method(method, requestBodyText?.toRequestBody(api.jsonMediaType))
            .header("Accept", "application/json")
            .apply { if (method == "GET") cacheControl(CacheControl.FORCE_NETWORK) }
            .apply { accessToken?.let { header("Authorization", "Bearer $it") } }
            .build()
    ).execute().use { response ->
        response.body.string().let { text ->
            if (!response.isSuccessful) {
                // An unparseable error body gives null, so a 502 HTML page yields code 502, an
                // empty message and RequestFailed.
                val message = runCatching { api.json.decodeFromString<ErrorResponse>(text).error }.getOrNull()
                throw ApiException(
                    response.code,
                    message.orEmpty(),
                    if (message.isNullOrBlank()) ApiErrorKind.RequestFailed else ApiErrorKind.ServerMessage
                )
            }
            runCatching {
                // A type with no registered serializer throws here too and is reported as
                // IncompatibleResponse.
                api.json.decodeFromString(api.json.serializersModule.serializer(type), text) as T
            }.getOrElse {
                throw ApiException(response.code, "Incompatible server response", ApiErrorKind.IncompatibleResponse)
            }
        }
    }
}
