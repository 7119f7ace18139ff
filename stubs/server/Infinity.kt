// Stand-in for the Infinity weighing box (admin setting hardware integration type Infinity, the app's
// InfinityService), reached at the address of the app's setting HELIOS_CONNECTION_IP (127.0.0.1 here) on the
// two ports its clients name. Transactions, port 3191 /api/v1/: GET status, lastid, unhandledinfo, unhandled,
// transactions?FromId=; POST maintenance, working, validate, clearunhandled. Function control, port 3195
// /api/v1/: POST clearrfids, addrfids, clearfallback, setfallback, setdistancecontrol, removedistancecontrol.
// It answers from its own state: the lifts it recorded (transactions with increasing ids from 1, unhandled until
// validated or cleared), its mode, and the RFID whitelist, fallback and distance control as the app last set them.
// lift() records a lift the way the box does.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.BindException
import java.net.InetSocketAddress

class Infinity(private val boxId: String = "1") {
    class Transaction(val id: Long, val rfid: String, val weight: Double, val module: Int, val moduleName: String,
                      val latitude: String, val longitude: String, val time: Long = System.currentTimeMillis()) {
        var validated = false
        var handled = false
    }

    val transactions = mutableListOf<Transaction>()
    var mode = ""
    val whitelist = mutableListOf<JsonElement>()
    var fallback: JsonElement? = null
    var distanceControl: JsonElement? = null
    private val servers = mutableListOf<HttpServer>()

    /** A lift as the box records it: tag read, weighed on a module, at the box's GPS position (degrees and minutes). */
    @Synchronized
    fun lift(rfid: String, weight: Double, module: Int, moduleName: String, latitude: String, longitude: String): Long =
        Transaction(transactions.size + 1L, rfid, weight, module, moduleName, latitude, longitude).also { transactions += it }.id

    fun start(host: String = "127.0.0.1"): Infinity {
        serve(host, 3191) { call, body, query ->
            val unhandled = transactions.filter { !it.handled }
            when (call) {
                "GET status" -> ok()
                "POST maintenance" -> ok().also { mode = "maintenance" }
                "POST working" -> ok().also { mode = "working" }
                "GET lastid" -> ok().apply { addProperty("LastId", transactions.size) }
                "GET unhandledinfo" -> ok().apply { addProperty("Count", unhandled.size) }
                "GET unhandled" -> ok().apply { add("Transactions", list(unhandled.take(100))) }
                "GET transactions" -> query["FromId"]?.toLongOrNull()?.let { from -> ok().apply { add("Transactions", list(transactions.filter { it.id >= from })) } } ?: failed("FromId missing")
                "POST validate" -> {
                    val ids = body.asJsonObject["ValidateList"].asJsonArray.map { it.asJsonObject["TransactionId"].asLong }
                    val known = transactions.filter { it.id in ids }
                    known.forEach { it.validated = true; it.handled = true }
                    if (known.size == ids.distinct().size) ok() else failed("Unknown transaction id")
                }
                "POST clearunhandled" -> ok().also { unhandled.forEach { it.handled = true } }
                else -> null
            }
        }
        serve(host, 3195) { call, body, _ ->
            when (call) {
                "POST clearrfids" -> ok().also { whitelist.clear() }
                "POST addrfids" -> ok().also { whitelist.addAll(body.asJsonObject["Rfids"].asJsonArray) }
                "POST clearfallback" -> ok().also { fallback = null }
                "POST setfallback" -> ok().also { fallback = body }
                "POST removedistancecontrol" -> ok().also { distanceControl = null }
                "POST setdistancecontrol" -> ok().also { distanceControl = body }
                else -> null
            }
        }
        return this
    }

    fun stop() { servers.forEach { it.stop(0) } }

    private fun ok() = JsonObject().apply { addProperty("Success", true) }
    private fun failed(message: String) = JsonObject().apply { addProperty("Success", false); addProperty("Message", message) }

    private fun list(list: List<Transaction>) = JsonArray().apply {
        list.forEach { t ->
            add(JsonObject().apply {
                addProperty("TransactionId", t.id); addProperty("CollectionId", t.id); addProperty("Validated", t.validated)
                addProperty("ModuleType", t.module); addProperty("ModuleDescription", t.moduleName)
                addProperty("Rfid", t.rfid); addProperty("Weight", "${t.weight} kg"); addProperty("BigBin", false)
                addProperty("ErrorCode", 0); addProperty("ErrorDescription", "")
                addProperty("Longitude", t.longitude); addProperty("Latitude", t.latitude)
                addProperty("Timestamp", t.time); addProperty("SystemTimestamp", t.time)
                addProperty("BlackboxId", boxId); addProperty("AlmostUniqueId", "$boxId-${t.id}")
            })
        }
    }

    /** Binds one port; a call ("METHOD name" after /api/v1/) is answered under the box's lock, null is an unknown call. */
    private fun serve(host: String, port: Int, answer: (String, JsonElement, Map<String, String>) -> JsonObject?) {
        val server = try { HttpServer.create(InetSocketAddress(host, port), 0) } catch (e: BindException) { stop(); servers.clear(); throw e }
        server.createContext("/api/v1/") { x: HttpExchange ->
            val text = x.requestBody.readBytes().decodeToString()
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text)
            val query = x.requestURI.rawQuery.orEmpty().split("&").map { it.split("=", limit = 2) }.associate { it[0] to it.getOrElse(1) { "" } }
            val result = synchronized(this) { answer("${x.requestMethod} ${x.requestURI.path.removePrefix("/api/v1/")}", body, query) }
            val bytes = (result ?: failed("Unknown call")).toString().toByteArray()
            x.responseHeaders.add("Content-Type", "application/json")
            x.sendResponseHeaders(if (result == null) 404 else 200, bytes.size.toLong())
            x.responseBody.use { it.write(bytes) }
        }
        server.start()
        servers += server
    }
}
