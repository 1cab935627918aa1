// Stands in for the club's HTTP API server. Loads the club data file (/clubapi/club.json on the
// classpath) and computes each endpoint's answer from it and the query; serves the media files
// (/clubapi/media/<name>) under /media/. Media URLs in the file are written "{media}<name>" and get
// this server's own address at answer time; a null in the file is answered as null. Pure JVM (JDK
// HttpServer + Gson), bound to 127.0.0.1.
// In-process: ClubApiServer.start(port) (0 = any free port) -> baseUrl, data, stop().
// On its own: main(<port>) prints the base URL and keeps serving.
package com.evbeto.club.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ClubApiServer private constructor(private val server: HttpServer, private val pool: ExecutorService) {

    /** The loaded club data file, a fresh copy for each server; tests may change it before a request. */
    val data: JsonObject = resource("club.json")!!.reader(Charsets.UTF_8).use { JsonParser().parse(it).asJsonObject }

    /** e.g. "http://127.0.0.1:PORT/api/" */
    val baseUrl: String = "http://127.0.0.1:${server.address.port}/api/"

    private val mediaUrl = "http://127.0.0.1:${server.address.port}/media/"
    private val gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()

    init {
        server.createContext("/api/") { ex ->
            serve(ex) {
                val answer = synchronized(data) { answer(ex.requestURI.path.removePrefix("/api/").trimEnd('/'), query(ex)) }
                val body = gson.toJson(answer ?: fail("No such endpoint")).replace("{media}", mediaUrl)
                Reply(if (answer == null) 404 else 200, "application/json; charset=utf-8", body.toByteArray(Charsets.UTF_8))
            }
        }
        server.createContext("/media/") { ex ->
            serve(ex) {
                val name = ex.requestURI.path.removePrefix("/media/")
                val bytes = if (name.contains('/') || name.contains("..")) null else resource("media/$name")?.use { it.readBytes() }
                if (bytes == null) Reply(404, TEXT, "Not found: $name".toByteArray())
                else Reply(200, TYPES[name.substringAfterLast('.').lowercase()] ?: "application/octet-stream", bytes)
            }
        }
        server.executor = pool
    }

    fun stop() {
        server.stop(0)
        pool.shutdown()
    }

    // ---- answers, computed from the data file and the query ----

    private fun answer(endpoint: String, q: Map<String, String>): JsonObject? {
        fun arg(key: String) = q[key].orEmpty()
        return when (endpoint) {
            "app_version" -> ok(obj("android_version_name" to data.text("android_version_name")))
            "home_detail" -> ok(home())
            "more_list" -> ok(obj(
                "menu_data" to topMenus().filter { it.has("page") || isSub(it) == "Y" }
                    .map { pick(it, "id", "menu").with("is_sub_menu", isSub(it)) },
                "total_message" to records("messages").size))
            "message_list" -> ok(obj("message_list" to records("messages")))
            "feed_list" -> ok(obj("feed_list" to records("feed")))
            "contact_info" -> ok(data.getAsJsonObject("contact") ?: JsonObject())
            "menu" -> found(find("menus", arg("menu_id")), "Menu") { m ->
                obj("menu_data" to children("menus", m).map { pick(it, "id", "image").with("name", it.text("menu")).with("is_sub_menu", isSub(it)) })
            }
            "menu_detail" -> found(find("menus", arg("menu_id"))?.takeIf { it.has("page") }, "Club page") { m ->
                m.getAsJsonObject("page").deepCopy().with("title", m.text("menu"))
            }
            "room_list" -> ok(obj("room" to records("rooms").map { row(it, "N") }))
            "restaurant_list" -> ok(obj("restaurant" to records("restaurants").map { row(it, "N") }))
            "amenity_list" -> arg("id").let { id ->
                if (id.isEmpty() || id == "-2") ok(obj("amenity" to amenityRows("")))
                else found(find("amenities", id), "Amenity") { obj("amenity" to amenityRows(id)) }
            }
            "room_detail_list" -> found(find("rooms", arg("room_id")), "Room") { it }
            "restaurant_detail_list" -> found(find("restaurants", arg("restaurant_id")), "Restaurant") { it }
            "amenity_detail_list" -> found(find("amenities", arg("amenity_id")), "Amenity") { it }
            "activity_detail_list" -> found(find("activities", arg("activity_id")), "Activity") { it }
            "activity_list" -> ok(obj("activity" to activityRows()))
            "event_list" -> arg("type").let { type ->
                if (type != "recent" && type != "upcoming") fail("Event type not found")
                else ok(obj("event" to events(type)))
            }
            "movie_list" -> ok(obj("movie" to records("movies")))
            "gallery_menu" -> ok(obj("menu" to records("gallery_menus")))
            "gallery" -> found(find("gallery_menus", arg("menu_id")), "Gallery") { g ->
                obj("gallery" to records("albums").filter { it.text("menu_id") == g.text("id") }.map { album ->
                    val images = album.list("images")
                    pick(album, "id", "menu_id", "sub_menu").with("total_image", images.size.toString())
                        .with("image", images.firstOrNull()?.text("image").orEmpty())
                })
            }
            "gallery_list" -> found(records("albums").firstOrNull { it.text("id") == arg("submenu_id") && it.text("menu_id") == arg("menu_id") }, "Album") {
                obj("image" to it.list("images"))
            }
            "evbeto_world_detail" -> ok(obj("file_data" to records("world_files")))
            else -> null
        }
    }

    /** Home: slider, top-level menus as chips, and the same records the list endpoints answer. */
    private fun home(): JsonObject = obj(
        "image_data" to records("slider"),
        "menu_data" to topMenus().map { m ->
            // Chip id "0" opens the club's PDF: the first file of evbeto_world_detail.
            val file = if (m.text("id") == "0") records("world_files").firstOrNull() else null
            pick(m, "id", "menu").with("file_url", file?.text("file_url").orEmpty())
                .with("file_name", file?.text("file_name").orEmpty()).with("is_sub_menu", isSub(m))
        },
        "latest_movie" to records("movies"),
        "latest_event" to events("upcoming"),
        "recent_event" to events("recent"),
        // Rooms, amenities, restaurants first (the app gives them ids -1, -2, -3), then tagged amenities.
        "facilities" to records("facilities") + records("amenities").filter { it.has("tag") }.map { pick(it, "id", "name", "image", "tag") },
        "activity_list" to activityRows(),
        "amenity_list" to amenityRows(""))

    private fun topMenus() = records("menus").filter { it.text("parent").isEmpty() }

    private fun isSub(menu: JsonObject) = if (children("menus", menu).isNotEmpty()) "Y" else "N"

    private fun children(key: String, parent: JsonObject) = records(key).filter { it.text("parent") == parent.text("id") }

    private fun amenityRows(parent: String) = records("amenities").filter { it.text("parent") == parent }
        .map { row(it, if (children("amenities", it).isNotEmpty()) "Y" else "N") }

    private fun row(o: JsonObject, sub: String) = pick(o, "id", "name", "image").with("is_sub_amenity", sub)

    private fun activityRows() = records("activities").map { pick(it, "id", "name", "image") }

    private fun events(type: String) = records("events").filter { it.text("type") == type }

    // ---- JSON helpers ----

    private fun records(key: String) = data.list(key)

    private fun find(key: String, id: String) = records(key).firstOrNull { it.text("id") == id }

    private fun found(o: JsonObject?, what: String, make: (JsonObject) -> JsonObject) = if (o == null) fail("$what not found") else ok(make(o))

    private fun ok(d: JsonObject) = obj("status" to "1", "message" to "Data found", "data" to d)

    private fun fail(message: String) = obj("status" to "0", "message" to message, "data" to JsonObject())

    private fun JsonObject.list(key: String): List<JsonObject> = getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()

    private fun JsonObject.text(key: String): String = get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    private fun JsonObject.with(key: String, value: String) = apply { addProperty(key, value) }

    private fun pick(o: JsonObject, vararg keys: String) = JsonObject().apply { keys.forEach { addProperty(it, o.text(it)) } }

    /** Strings and numbers become JSON strings, lists become arrays. */
    private fun obj(vararg pairs: Pair<String, Any>) = JsonObject().apply {
        pairs.forEach { (key, value) ->
            add(key, when (value) {
                is JsonElement -> value
                is List<*> -> JsonArray().apply { value.forEach { add(it as JsonElement) } }
                else -> JsonPrimitive(value.toString())
            })
        }
    }

    // ---- HTTP ----

    private class Reply(val code: Int, val type: String, val body: ByteArray)

    private fun serve(ex: HttpExchange, work: () -> Reply) {
        val reply = try {
            if (ex.requestMethod == "GET") work() else Reply(405, TEXT, "GET only".toByteArray())
        } catch (e: Exception) {
            Reply(500, TEXT, e.toString().toByteArray())
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.code, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        ex.responseBody.use { it.write(reply.body) }
    }

    private fun query(ex: HttpExchange): Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&')
        .filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    companion object {
        private const val TEXT = "text/plain; charset=utf-8"
        private val TYPES = mapOf(
            "png" to "image/png", "jpg" to "image/jpeg", "mp4" to "video/mp4", "pdf" to "application/pdf",
            "html" to "text/html; charset=utf-8", "txt" to TEXT, "doc" to "application/msword",
            "xls" to "application/vnd.ms-excel", "ppt" to "application/vnd.ms-powerpoint")

        private fun resource(name: String): InputStream? = ClubApiServer::class.java.getResourceAsStream("/clubapi/$name")

        /** Starts the server on 127.0.0.1:[port] (0 = any free port). */
        fun start(port: Int = 0): ClubApiServer {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            val pool = Executors.newCachedThreadPool { r -> Thread(r, "club-api").apply { isDaemon = true } }
            return ClubApiServer(server, pool).also { server.start() }
        }

        @JvmStatic
        fun main(args: Array<String>) {
            println(start(args.firstOrNull()?.toInt() ?: 0).baseUrl)
            Thread.currentThread().join()
        }
    }
}
