// Stand-in for the provisioning server config.example:81 (stubs/hosts points it at 127.0.0.1):
// POST /Evolution3Settings/GetServerSettings?serverCode=<code> answers the backend's
// {"serverAddress", "serverPort"} for the customer code of the seed data, 404 for any other code.
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class Provisioning(private val backend: Backend) {
    private var server: HttpServer? = null
    val port get() = server!!.address.port

    fun start(port: Int = 81, host: String = "127.0.0.1"): Provisioning {
        server = HttpServer.create(InetSocketAddress(host, port), 0).apply {
            createContext("/Evolution3Settings/GetServerSettings") { x ->
                val code = x.requestURI.rawQuery.orEmpty().split("&").map { it.split("=", limit = 2) }
                    .firstOrNull { it[0] == "serverCode" }?.getOrNull(1)?.let { URLDecoder.decode(it, "UTF-8") }
                val (status, body) = when {
                    x.requestMethod != "POST" -> 405 to """{"error":"POST only"}"""
                    code == backend.store.customerCode.toString() ->
                        200 to """{"serverAddress":"${backend.store.serverAddress}","serverPort":${backend.port}}"""
                    else -> 404 to """{"error":"Unknown server code"}"""
                }
                val bytes = body.toByteArray()
                x.responseHeaders.add("Content-Type", "application/json")
                x.sendResponseHeaders(status, bytes.size.toLong())
                x.responseBody.use { it.write(bytes) }
            }
            start()
        }
        return this
    }

    fun stop() { server?.stop(0) }
}
