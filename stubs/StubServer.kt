// Stand-in for the GarleTix server, which can't be had here: the API that the app calls, served on
// 127.0.0.1 with users, mailboxes and messages loaded from a seed JSON file (see README).
package com.garletix.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant

class StubServer(seedFile: File, port: Int = 0) {
    private class User(
        val email: String,
        val password: String,
        var displayName: String,
        val role: String,
        val canSendMail: Boolean,
        val code: String?,
        val mailboxes: List<String>,
    )

    private data class Mailbox(val address: String, val isPrimary: Boolean, val isActive: Boolean)

    private data class Message(
        val id: String,
        val seq: Int,
        val mailboxAddress: String,
        val senderName: String,
        val senderAddress: String,
        val toAddress: String,
        val subject: String,
        val text: String,
        val html: String,
        val receivedAt: Instant,
        val direction: String,
        val status: String,
        val threadId: String,
        val attachments: JsonArray,
        var isStarred: Boolean,
    )

    private class Reply(val status: Int, message: String) : Exception(message)

    private val users = mutableListOf<User>()
    private val mailboxes = mutableMapOf<String, Mailbox>()
    private val messages = mutableListOf<Message>()
    private val accessTokens = mutableMapOf<String, User>()
    private val refreshTokens = mutableMapOf<String, Pair<User, String>>()
    private val outbound = mutableMapOf<String, JsonObject>()
    private val random = SecureRandom()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port: Int get() = http.address.port

    init {
        val seed = Json.parseToJsonElement(seedFile.readText()).jsonObject
        seed.getValue("users").jsonArray.forEach { element ->
            val user = element.jsonObject
            val owned = user.getValue("mailboxes").jsonArray.map { it.jsonObject }
            owned.forEach {
                val address = it.str("address")!!.lowercase()
                mailboxes[address] = Mailbox(address, it.flag("isPrimary", false), it.flag("isActive", true))
            }
            users += User(
                email = user.str("email")!!,
                password = user.str("password")!!,
                displayName = user.str("displayName").orEmpty(),
                role = user.str("role") ?: "user",
                canSendMail = user.flag("canSendMail", false),
                code = user.str("code"),
                mailboxes = owned.map { it.str("address")!!.lowercase() },
            )
        }
        seed["messages"]?.jsonArray?.forEach { element ->
            val m = element.jsonObject
            val id = m.str("id")!!
            messages += Message(
                id = id,
                seq = messages.size,
                mailboxAddress = m.str("mailboxAddress")!!.lowercase(),
                senderName = m.str("senderName").orEmpty(),
                senderAddress = m.str("senderAddress").orEmpty(),
                toAddress = m.str("toAddress") ?: m.str("mailboxAddress")!!,
                subject = m.str("subject").orEmpty(),
                text = m.str("text").orEmpty(),
                html = m.str("html").orEmpty(),
                receivedAt = Instant.parse(m.str("receivedAt")!!),
                direction = m.str("direction") ?: "incoming",
                status = m.str("status") ?: "ready",
                threadId = m.str("threadId") ?: id,
                attachments = m["attachments"]?.jsonArray ?: JsonArray(emptyList()),
                isStarred = m.flag("isStarred", false),
            )
        }
        http.createContext("/") { exchange -> respond(exchange) }
    }

    fun start() = apply { http.start() }

    fun stop() = http.stop(0)

    private fun respond(exchange: HttpExchange) {
        val (status, body) = try {
            val text = exchange.requestBody.readBytes().decodeToString()
            val request = if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject
            synchronized(this) { 200 to route(exchange, request) }
        } catch (e: Reply) {
            e.status to buildJsonObject { put("error", e.message) }
        } catch (e: Exception) {
            400 to buildJsonObject { put("error", "Bad request: ${e.message}") }
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange, body: JsonObject): JsonObject {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path
        if (method == "POST" && path == "/api/auth/login") return login(body)
        if (method == "POST" && path == "/api/auth/refresh") {
            val (user, access) = refreshTokens.remove(body.str("refreshToken")) ?: throw Reply(401, "Session expired")
            accessTokens.remove(access)
            return issueTokens(user)
        }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val user = accessTokens[token] ?: throw Reply(401, "Login required")
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val messageId = path.removePrefix("/api/messages/").substringBefore('/')
        return when {
            method == "POST" && path == "/api/auth/revoke" -> {
                refreshTokens.remove(body.str("refreshToken"))?.let { accessTokens.remove(it.second) }
                accessTokens.remove(token)
                buildJsonObject { put("ok", true) }
            }
            method == "GET" && path == "/api/account" -> accountJson(user)
            method == "PATCH" && path == "/api/account" -> {
                val name = body.str("displayName").orEmpty().trim()
                if (name.isEmpty() || name.length > 64) throw Reply(400, "Display name must be 1 to 64 characters")
                user.displayName = name
                accountJson(user)
            }
            method == "GET" && path == "/api/mailboxes" -> buildJsonObject {
                put("mailboxes", JsonArray(user.mailboxes.map { mailboxJson(mailboxes.getValue(it)) }))
            }
            method == "GET" && path == "/api/messages" -> list(user, query)
            method == "POST" && path == "/api/messages/send" -> send(
                user, body.str("fromAddress").orEmpty(), body.str("to").orEmpty(), body.str("subject").orEmpty(),
                body.str("body").orEmpty(), body.str("idempotencyKey").orEmpty(), null,
            )
            method == "POST" && path == "/api/messages/$messageId/reply" -> {
                val original = find(user, messageId)
                val subject = if (original.subject.startsWith("Re:", true)) original.subject else "Re: ${original.subject}"
                send(
                    user, original.mailboxAddress, original.senderAddress, subject, body.str("body").orEmpty(),
                    body.str("idempotencyKey").orEmpty(), original.threadId,
                )
            }
            method == "GET" && path == "/api/messages/$messageId" -> {
                val message = find(user, messageId)
                buildJsonObject {
                    put("message", detailJson(message))
                    put("thread", JsonArray(visible(user).filter { it.threadId == message.threadId }.map { summaryJson(it) }))
                }
            }
            method == "PATCH" && path == "/api/messages/$messageId" -> {
                find(user, messageId).isStarred = body.flag("isStarred", false)
                buildJsonObject { put("ok", true) }
            }
            else -> throw Reply(404, "Not found")
        }
    }

    private fun login(body: JsonObject): JsonObject {
        val user = users.firstOrNull { it.email.equals(body.str("email"), true) && it.password == body.str("password") }
            ?: throw Reply(401, "Wrong email or password")
        val code = body.str("code")
        if (user.code != null) {
            if (code.isNullOrBlank()) return buildJsonObject { put("mfaRequired", true) }
            if (code != user.code) throw Reply(401, "Wrong verification code")
        }
        return issueTokens(user)
    }

    private fun issueTokens(user: User): JsonObject {
        val access = newToken()
        val refresh = newToken()
        accessTokens[access] = user
        refreshTokens[refresh] = user to access
        return buildJsonObject {
            put("accessToken", access)
            put("refreshToken", refresh)
        }
    }

    private fun newToken() = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    /** The account's messages, newest first. */
    private fun visible(user: User) = messages.filter { it.mailboxAddress in user.mailboxes }
        .sortedWith(compareByDescending<Message> { it.receivedAt }.thenByDescending { it.seq })

    private fun find(user: User, id: String) = visible(user).firstOrNull { it.id == id } ?: throw Reply(404, "No such message")

    private fun list(user: User, query: Map<String, String>): JsonObject {
        val limit = (query["limit"]?.toIntOrNull() ?: 30).coerceIn(1, 100)
        val mailbox = query["mailbox"]?.lowercase()
        val q = query["q"].orEmpty().trim()
        val matching = visible(user).filter { message ->
            (mailbox == null || message.mailboxAddress == mailbox) &&
                listOf(message.subject, message.senderName, message.senderAddress, message.text).any { it.contains(q, true) }
        }
        val start = query["cursor"]?.let { cursor ->
            matching.indexOfFirst { it.id == cursor }.takeIf { it >= 0 }?.plus(1) ?: throw Reply(400, "Unknown cursor")
        } ?: 0
        val page = matching.drop(start).take(limit)
        val hasMore = start + page.size < matching.size
        return buildJsonObject {
            put("messages", JsonArray(page.map { summaryJson(it) }))
            put("page", buildJsonObject {
                put("hasMore", hasMore)
                put("nextCursor", if (hasMore) page.last().id else null)
                put("limit", limit)
            })
        }
    }

    private fun send(
        user: User, from: String, to: String, subject: String, text: String, key: String, threadId: String?,
    ): JsonObject {
        outbound["${user.email}/$key"]?.let { return it }
        val sender = from.lowercase()
        if (!user.canSendMail) throw Reply(403, "This account can't send mail")
        if (sender !in user.mailboxes || mailboxes[sender]?.isActive != true) {
            throw Reply(403, "The sender mailbox is not an active mailbox of this account")
        }
        if (to.isBlank() || text.isBlank() || key.isBlank()) throw Reply(400, "Recipient, body and idempotencyKey are required")
        val id = "out-${messages.size + 1}"
        val sent = Message(
            id, messages.size, sender, user.displayName, sender, to, subject, text, "", Instant.now(),
            "outgoing", "queued", threadId ?: id, JsonArray(emptyList()), false,
        )
        messages += sent
        if (to.lowercase() in mailboxes) {
            messages += sent.copy(
                id = "in-${messages.size + 1}", seq = messages.size, mailboxAddress = to.lowercase(),
                direction = "incoming", status = "ready",
            )
        }
        return buildJsonObject {
            put("message", buildJsonObject {
                put("id", sent.id)
                put("status", sent.status)
            })
        }.also { outbound["${user.email}/$key"] = it }
    }

    private fun accountJson(user: User) = buildJsonObject {
        put("account", buildJsonObject {
            put("email", user.email)
            put("displayName", user.displayName)
            put("role", user.role)
            put("canSendMail", user.canSendMail)
        })
    }

    private fun mailboxJson(mailbox: Mailbox) = buildJsonObject {
        put("address", mailbox.address)
        put("domain", mailbox.address.substringAfter('@'))
        put("isPrimary", mailbox.isPrimary)
        put("isActive", mailbox.isActive)
    }

    private fun summaryJson(message: Message) = buildJsonObject {
        common(message)
        val plain = message.text.ifBlank { message.html.replace(Regex("<[^>]*>"), " ") }
        put("preview", plain.replace(Regex("\\s+"), " ").trim().take(120))
    }

    private fun detailJson(message: Message) = buildJsonObject {
        common(message)
        put("direction", message.direction)
        put("status", message.status)
        put("toAddress", message.toAddress)
        put("html", message.html)
        put("text", message.text)
        put("attachments", message.attachments)
    }

    private fun kotlinx.serialization.json.JsonObjectBuilder.common(message: Message) {
        put("id", message.id)
        put("mailboxAddress", message.mailboxAddress)
        put("senderName", message.senderName)
        put("senderAddress", message.senderAddress)
        put("subject", message.subject)
        put("receivedAt", message.receivedAt.toString())
        put("isStarred", message.isStarred)
        put("hasAttachments", message.attachments.isNotEmpty())
    }
}

private fun JsonObject.str(key: String) = this[key]?.jsonPrimitive?.contentOrNull

private fun JsonObject.flag(key: String, default: Boolean) = this[key]?.jsonPrimitive?.boolean ?: default

/** Runs the stand-in on its own: arguments port and seed file. */
fun main(args: Array<String>) {
    val server = StubServer(File(args.getOrElse(1) { "stubs/seed.json" }), args.getOrElse(0) { "8080" }.toInt()).start()
    println("GarleTix stand-in server on http://127.0.0.1:${server.port}")
}
