package com.garletix.android.data.repository

import android.content.Context
import com.garletix.android.data.model.LoginRequest
import com.garletix.android.data.model.MailboxScope
import com.garletix.android.data.model.ReplyRequest
import com.garletix.android.data.model.SendMessageRequest
import com.garletix.android.data.network.ApiErrorKind
import com.garletix.android.data.network.ApiException
import com.garletix.android.data.network.GarleTixApi

/** The server calls of the app, with the session (instance URL and tokens) kept in SharedPreferences. */
class MailRepository(context: Context, private val api: GarleTixApi = GarleTixApi()) {
    private val session = context.getSharedPreferences("session", Context.MODE_PRIVATE)
    private val baseUrl get() = session.getString(INSTANCE_URL, null).orEmpty()
    private val accessToken get() = session.getString(ACCESS_TOKEN, null).orEmpty()

    /** Renews the saved session; false when there is none or the server refuses it. */
    suspend fun restoreSession(): Boolean {
        val refreshToken = session.getString(REFRESH_TOKEN, null) ?: return false
        val tokens = try {
            api.refresh(baseUrl, refreshToken)
        } catch (e: ApiException) {
            clearSession()
            return false
        }
        saveSession(baseUrl, tokens.accessToken, tokens.refreshToken)
        return true
    }

    /** Signs in and saves the session; false when the server asks for a verification code first. */
    suspend fun login(instanceUrl: String, email: String, password: String, code: String?): Boolean {
        val response = api.login(instanceUrl, LoginRequest(email, password, code))
        if (response.mfaRequired) return false
        if (response.accessToken == null || response.refreshToken == null) {
            throw ApiException(200, "Incompatible server response", ApiErrorKind.IncompatibleResponse)
        }
        saveSession(instanceUrl, response.accessToken, response.refreshToken)
        return true
    }

    suspend fun logout() {
        try {
            api.revoke(baseUrl, accessToken, session.getString(REFRESH_TOKEN, null).orEmpty())
        } finally {
            clearSession()
        }
    }

    suspend fun account() = api.account(baseUrl, accessToken).account

    suspend fun updateDisplayName(displayName: String) = api.updateAccount(baseUrl, accessToken, displayName).account

    suspend fun mailboxes() = api.mailboxes(baseUrl, accessToken).mailboxes

    suspend fun messages(cursor: String?, scope: MailboxScope, query: String) =
        api.messages(baseUrl, accessToken, PAGE_SIZE, cursor, scope, query)

    suspend fun message(id: String) = api.message(baseUrl, accessToken, id).message

    suspend fun setStarred(id: String, isStarred: Boolean) = api.star(baseUrl, accessToken, id, isStarred)

    suspend fun reply(messageId: String, request: ReplyRequest) = api.reply(baseUrl, accessToken, messageId, request)

    suspend fun sendMessage(request: SendMessageRequest) = api.send(baseUrl, accessToken, request)

    private fun saveSession(instanceUrl: String, accessToken: String, refreshToken: String) {
        session.edit()
            .putString(INSTANCE_URL, instanceUrl)
            .putString(ACCESS_TOKEN, accessToken)
            .putString(REFRESH_TOKEN, refreshToken)
            .apply()
    }

    private fun clearSession() = session.edit().clear().apply()

    private companion object {
        const val INSTANCE_URL = "instance_url"
        const val ACCESS_TOKEN = "access_token"
        const val REFRESH_TOKEN = "refresh_token"
        const val PAGE_SIZE = 20
    }
}
