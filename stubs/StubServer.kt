// Stand-in for the GarleTix server, which can't be had here: the API that the app calls, served on
// 127.0.0.1 with users, mailboxes and messages loaded from a seed JSON file (see README).
package com.garletix.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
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
    private class User(val seed: JsonObject, val mailboxes: List<String>) {
        var displayName = seed.str("displayName").orEmpty()
    }

    private class Reply(val status: Int, message: String) : Exception(message)

    private val users = mutableListOf<User>()
    private val activeMailboxes = mutableSetOf<String>()
    private val mailboxes = mutableMapOf<String, JsonObject>()
    // Each message is kept as its JSON fields, in the order it arrived.
    private val messages = mutableListOf<MutableMap<String, JsonElement>>()
    private val accessTokens = mutableMapOf<String, User>()
    private val refreshTokens = mutableMapOf<String, Pair<User, String>>()
    private val outbound = mutableMapOf<String, JsonObject>()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port: Int get() = http.address.port

    init {
        val seed = Json.parseToJsonElement(seedFile.readText()).jsonObject
        seed.getValue("users").jsonArray.map { it.jsonObject }.forEach { user ->
            val owned = user.getValue("mailboxes").jsonArray.map { it.jsonObject }
            owned.forEach {
                val address = it.str("address")!!
                mailboxes[address] = buildJsonObject {
                    put("address", address)
                    put("domain", address.substringAfter('@'))
                    put("isPrimary", it.flag("isPrimary") ?: false)
                    put("isActive", it.flag("isActive") ?: true)
                }
                if (it.flag("isActive") != false) activeMailboxes += address
            }
            users += User(user, owned.map { it.str("address")!! })
        }
        seed["messages"]?.jsonArray?.forEach { store(it.jsonObject) }
        http.createContext("/") { exchange -> respond(exchange) }
    }

    fun start() = apply { http.start() }

    fun stop() = http.stop(0)

    private fun store(fields: Map<String, JsonElement>) {
        val defaults = mapOf(
            "senderName" to "", "senderAddress" to "", "subject" to "", "text" to "", "html" to "",
            "toAddress" to fields.getValue("mailboxAddress").jsonPrimitive.content, "direction" to "incoming",
            "status" to "ready", "threadId" to fields.getValue("id").jsonPrimitive.content,
        ).mapValues { JsonPrimitive(it.value) } + mapOf("isStarred" to JsonPrimitive(false), "attachments" to JsonArray(emptyList()))
        messages += (defaults + fields).toMutableMap()
    }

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
        val id = path.removePrefix("/api/messages/").substringBefore('/')
        return when ("$method $path") {
            "POST /api/auth/revoke" -> {
                refreshTokens.remove(body.str("refreshToken"))?.let { accessTokens.remove(it.second) }
                accessTokens.remove(token)
                buildJsonObject { put("ok", true) }
            }
            "GET /api/account" -> accountJson(user)
            "PATCH /api/account" -> {
                val name = body.str("displayName").orEmpty().trim()
                if (name.isEmpty() || name.length > 64) throw Reply(400, "Display name must be 1 to 64 characters")
                user.displayName = name
                accountJson(user)
            }
            "GET /api/mailboxes" -> buildJsonObject { put("mailboxes", JsonArray(user.mailboxes.map(mailboxes::getValue))) }
            "GET /api/messages" -> list(user, query)
            "POST /api/messages/send" -> send(user, body.str("fromAddress"), body.str("to"), body.str("subject"), body, null)
            "POST /api/messages/$id/reply" -> {
                val original = find(user, id)
                val subject = original.str("subject")!!
                send(
                    user, original.str("mailboxAddress"), original.str("senderAddress"),
                    if (subject.startsWith("Re:", true)) subject else "Re: $subject", body, original.str("threadId"),
                )
            }
            "GET /api/messages/$id" -> {
                val message = find(user, id)
                buildJsonObject {
                    put("message", JsonObject(message + ("hasAttachments" to JsonPrimitive(message.hasAttachments()))))
                    put("thread", JsonArray(visible(user).filter { it["threadId"] == message["threadId"] }.map(::summaryJson)))
                }
            }
            "PATCH /api/messages/$id" -> {
                find(user, id)["isStarred"] = JsonPrimitive(body.flag("isStarred") ?: false)
                buildJsonObject { put("ok", true) }
            }
            else -> throw Reply(404, "Not found")
        }
    }

    private fun login(body: JsonObject): JsonObject {
        val user = users.firstOrNull {
            it.seed.str("email").equals(body.str("email"), true) && it.seed.str("password") == body.str("password")
        } ?: throw Reply(401, "Wrong email or password")
        val expected = user.seed.str("code")
        val code = body.str("code")
        if (expected != null && code.isNullOrBlank()) return buildJsonObject { put("mfaRequired", true) }
        if (expected != null && code != expected) throw Reply(401, "Wrong verification code")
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

    private fun newToken() = ByteArray(24).also(SecureRandom()::nextBytes).joinToString("") { "%02x".format(it) }

    /** The account's messages, newest first; of two at the same time, the later stored. */
    private fun visible(user: User) = messages.withIndex().filter { it.value.str("mailboxAddress") in user.mailboxes }
        .sortedWith(compareByDescending<IndexedValue<Map<String, JsonElement>>> { Instant.parse(it.value.str("receivedAt")) }
            .thenByDescending { it.index })
        .map { it.value as MutableMap<String, JsonElement> }

    private fun find(user: User, id: String) = visible(user).firstOrNull { it.str("id") == id } ?: throw Reply(404, "No such message")

    private fun list(user: User, query: Map<String, String>): JsonObject {
        val limit = (query["limit"]?.toIntOrNull() ?: 30).coerceIn(1, 100)
        val q = query["q"].orEmpty().trim()
        val matching = visible(user).filter { message ->
            (query["mailbox"] == null || message.str("mailboxAddress") == query["mailbox"]) &&
                listOf("subject", "senderName", "senderAddress", "text").any { message.str(it)!!.contains(q, true) }
        }
        val start = query["cursor"]?.let { cursor ->
            matching.indexOfFirst { it.str("id") == cursor }.takeIf { it >= 0 }?.plus(1) ?: throw Reply(400, "Unknown cursor")
        } ?: 0
        val page = matching.drop(start).take(limit)
        val hasMore = start + page.size < matching.size
        return buildJsonObject {
            put("messages", JsonArray(page.map(::summaryJson)))
            put("page", buildJsonObject {
                put("hasMore", hasMore)
                put("nextCursor", if (hasMore) page.last().str("id") else null)
                put("limit", limit)
            })
        }
    }

    private fun send(user: User, from: String?, to: String?, subject: String?, body: JsonObject, threadId: String?): JsonObject {
        val key = "${user.seed.str("email")}/${body.str("idempotencyKey")}"
        outbound[key]?.let { return it }
        if (user.seed.flag("canSendMail") != true) throw Reply(403, "This account can't send mail")
        if (from !in user.mailboxes || from !in activeMailboxes) throw Reply(403, "The sender is not an active mailbox of this account")
        val text = body.str("body")
        if (to.isNullOrBlank() || text.isNullOrBlank() || body.str("idempotencyKey").isNullOrBlank()) {
            throw Reply(400, "Recipient, body and idempotencyKey are required")
        }
        val id = "out-${messages.size + 1}"
        val sent = mapOf(
            "id" to id, "mailboxAddress" to from!!, "senderName" to user.displayName, "senderAddress" to from,
            "toAddress" to to, "subject" to subject.orEmpty(), "text" to text, "receivedAt" to Instant.now().toString(),
            "direction" to "outgoing", "status" to "queued", "threadId" to (threadId ?: id),
        ).mapValues { JsonPrimitive(it.value) }
        store(sent)
        // A recipient that is a mailbox here gets its copy at once.
        if (to in mailboxes) {
            store(sent + mapOf("id" to "in-${messages.size + 1}", "mailboxAddress" to to, "direction" to "incoming", "status" to "ready")
                .mapValues { JsonPrimitive(it.value) })
        }
        return buildJsonObject {
            put("message", buildJsonObject {
                put("id", id)
                put("status", "queued")
            })
        }.also { outbound[key] = it }
    }

    private fun accountJson(user: User) = buildJsonObject {
        put("account", buildJsonObject {
            put("email", user.seed.str("email"))
            put("displayName", user.displayName)
            put("role", user.seed.str("role") ?: "user")
            put("canSendMail", user.seed.flag("canSendMail") ?: false)
        })
    }

    private fun summaryJson(message: Map<String, JsonElement>) = buildJsonObject {
        listOf("id", "mailboxAddress", "senderName", "senderAddress", "subject", "receivedAt", "isStarred").forEach { put(it, message.getValue(it)) }
        put("hasAttachments", message.hasAttachments())
        val plain = message.str("text")!!.ifBlank { message.str("html")!!.replace(Regex("<[^>]*>"), " ") }
        put("preview", plain.replace(Regex("\\s+"), " ").trim().take(120))
    }
}

private fun Map<String, JsonElement>.str(key: String) = this[key]?.jsonPrimitive?.contentOrNull

private fun Map<String, JsonElement>.flag(key: String) = this[key]?.jsonPrimitive?.boolean

private fun Map<String, JsonElement>.hasAttachments() = getValue("attachments").jsonArray.isNotEmpty()

/** Runs the stand-in on its own: arguments port and seed file. */
fun main(args: Array<String>) {
    val server = StubServer(File(args.getOrElse(1) { "stubs/seed.json" }), args.getOrElse(0) { "8080" }.toInt()).start()
    println("GarleTix stand-in server on http://127.0.0.1:${server.port}")
}
