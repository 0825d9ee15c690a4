package com.garletix.android.data.network

import com.garletix.android.data.model.AccountUpdateRequest
import com.garletix.android.data.model.AccountUpdateResponse
import com.garletix.android.data.model.LoginRequest
import com.garletix.android.data.model.LoginResponse
import com.garletix.android.data.model.MailboxScope
import com.garletix.android.data.model.RefreshTokenBody
import com.garletix.android.data.model.ReplyRequest
import com.garletix.android.data.model.StarRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import java.net.URLEncoder
import kotlin.reflect.typeOf
import com.garletix.android.data.model.SendMessageRequest as SendMessageBody

/** One call per server endpoint; baseUrl is the instance URL without a trailing slash. */
class GarleTixApi(
    val client: OkHttpClient = OkHttpClient(),
    val json: Json = Json { ignoreUnknownKeys = true },
) {
    val jsonMediaType = "application/json".toMediaType()

    suspend fun login(baseUrl: String, request: LoginRequest): LoginResponse = withContext(
        Dispatchers.IO,
        GenericRequest(json.encodeToString(request), this, baseUrl, "/api/auth/login", "POST", null, typeOf<LoginResponse>()),
    )

    suspend fun refresh(baseUrl: String, refreshToken: String) = withContext(Dispatchers.IO) {
        refreshTokenRequest(json.encodeToString(RefreshTokenBody(refreshToken)), baseUrl, "/api/auth/refresh", "POST", null)
    }

    suspend fun revoke(baseUrl: String, accessToken: String, refreshToken: String) = withContext(
        Dispatchers.IO,
        RevokeTokenRequest(json.encodeToString(RefreshTokenBody(refreshToken)), this, baseUrl, "/api/auth/revoke", "POST", accessToken),
    )

    suspend fun account(baseUrl: String, accessToken: String): AccountUpdateResponse = withContext(
        Dispatchers.IO,
        GenericRequest(null, this, baseUrl, "/api/account", "GET", accessToken, typeOf<AccountUpdateResponse>()),
    )

    suspend fun updateAccount(baseUrl: String, accessToken: String, displayName: String) = withContext(Dispatchers.IO) {
        updateAccountRequest(json.encodeToString(AccountUpdateRequest(displayName)), baseUrl, "/api/account", "PATCH", accessToken)
    }

    suspend fun mailboxes(baseUrl: String, accessToken: String) = withContext(Dispatchers.IO) {
        mailboxesRequest(null, baseUrl, "/api/mailboxes", "GET", accessToken)
    }

    suspend fun messages(
        baseUrl: String,
        accessToken: String,
        limit: Int,
        cursor: String?,
        scope: MailboxScope,
        query: String,
    ) = withContext(Dispatchers.IO) {
        val params = listOfNotNull(
            "limit" to limit.toString(),
            cursor?.let { "cursor" to it },
            (scope as? MailboxScope.Mailbox)?.let { "mailbox" to it.value },
            query.takeIf { it.isNotBlank() }?.let { "q" to it },
        ).joinToString("&") { (name, value) -> "$name=${URLEncoder.encode(value, "UTF-8")}" }
        messagesRequest(null, baseUrl, "/api/messages?$params", "GET", accessToken)
    }

    suspend fun message(baseUrl: String, accessToken: String, id: String) = withContext(Dispatchers.IO) {
        messageRequest(null, baseUrl, "/api/messages/${URLEncoder.encode(id, "UTF-8")}", "GET", accessToken)
    }

    suspend fun star(baseUrl: String, accessToken: String, id: String, isStarred: Boolean) = withContext(Dispatchers.IO) {
        updateMessageRequest(
            json.encodeToString(StarRequest(isStarred)), baseUrl, "/api/messages/${URLEncoder.encode(id, "UTF-8")}", "PATCH", accessToken,
        )
    }

    suspend fun send(baseUrl: String, accessToken: String, request: SendMessageBody) = withContext(
        Dispatchers.IO,
        SendMessageRequest(json.encodeToString(request), this, baseUrl, "/api/messages/send", "POST", accessToken),
    )

    suspend fun reply(baseUrl: String, accessToken: String, messageId: String, request: ReplyRequest) = withContext(
        Dispatchers.IO,
        OutboundReplyRequest(
            json.encodeToString(request), this, baseUrl, "/api/messages/${URLEncoder.encode(messageId, "UTF-8")}/reply", "POST", accessToken,
        ),
    )
}
