// Stand-in for the app's API server: answers every call of Api.service on localhost, all data in memory.
package server

import app.core.main.util.ContentUpdateResult
import com.evveno.android.model.*
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class ApiServer {
    /** Replies by parent comment id, newest first. */
    val replies = mutableMapOf<Long, MutableList<ContentComment>>()
    val contents = mutableMapOf<Long, Content>()
    val user = User("me", "Me", UserRole.FAN, null)
    private var nextId = 1000L
    private val http = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    val url = "http://localhost:${http.address.port}/"

    init {
        http.createContext("/") { exchange ->
            val body = exchange.requestBody.reader().readText()
            val form = (exchange.requestURI.rawQuery ?: body).split("&")
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val (code, answer) = answer(exchange.requestMethod, exchange.requestURI.path.split("/"), form, body)
            val bytes = (answer as? String ?: Gson().toJson(answer)).toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        http.start()
    }

    private fun answer(method: String, path: List<String>, form: Map<String, String>, body: String): Pair<Int, Any> {
        val id = path.getOrNull(2)?.toLong()
        if (path[1] == "profile") return 200 to Profile(user.id, user.avatar)
        if (path[1] == "contents") {
            val old = contents[id] ?: return 404 to "Not found"
            val (e1, e2, e3) = listOf("extra1", "extra2", "extra3").map { form.getValue(it) }
            val type = ContentType.valueOf(form.getValue("type"))
            val content = old.copy(type = type, contentDescription = form["description"])
            return 200 to when (type) {
                ContentType.SONG -> content.copy(songArtist = e1, songTitle = e2)
                ContentType.LINK, ContentType.MERCHANDISE -> content.copy(merchandiseCaption = e1, buttonText = e2, price = e3)
                else -> content
            }.also { contents[id!!] = it }
        }
        val list = replies[id] ?: return 404 to "No such comment"
        return when (method) {
            "GET" -> 200 to list.drop(form.getValue("offset").toInt()).take(form.getValue("limit").toInt())
            "POST" -> 201 to ContentComment(nextId++, Gson().fromJson(body, ContentUpdateResult::class.java).text,
                user, listOf(), 0, 0, false, id).also { list.add(0, it) }
            else -> if (list.removeIf { it.id == path[4].toLong() }) 200 to "" else 404 to "Not found"
        }
    }
}
