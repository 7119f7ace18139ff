/*
 * Wraps the HTTP API of a Helios GUI at a given IP and port, where every endpoint is read with a
 * GET under /api/. Each public getter goes through apiGet, which returns the response body parsed
 * as a Klaxon JsonObject. The getters then read a boolean "Result" or build a HeliosLocation from
 * it. Any failure gives null. The companion test probes the status endpoint with its own
 * short-lived client.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.helios

import com.beust.klaxon.JsonObject
import com.beust.klaxon.Klaxon
import com.mellera.evolution3collector.classes.HeliosLocation
import io.ktor.client.HttpClient
import io.ktor.util.reflect.typeInfo
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.timeout
import io.ktor.client.request.get
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import java.io.StringReader
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.warn

class HeliosGUIApi(ip: String, port: Int) {

    private var httpClient: HttpClient = HttpClient() {
        install(HttpTimeout) {
            requestTimeoutMillis = 3000
        }
    }
    /**
     * Paths are appended directly to this base, so a query string must be part of the path
     * constant, as in API_GET_GPS.
     */
    private var baseUrl: String = "http://${ip}:${port}/api/"

    companion object {
        private const val API_HELIOS_STATUS = "HeliosStatus"
        private const val API_EXTENDED_FILE = "ExtendedFile"
        private const val API_SHIFT_125 = "Shift125"
        private const val API_GET_GPS = "Gps?position=true"

        /**
         * Checks whether the Helios GUI API answers at the given address,
         * using a lower timeout than the regular client.
         */
        suspend fun test(ip: String, port: Int): Boolean {
            // Returns true only when the status endpoint answers with a non-blank body; any
            // exception is logged as a warning and yields false.
            try {
                val httpClient: HttpClient = HttpClient() {
                    install(HttpTimeout) {
                        requestTimeoutMillis = 2000
                    }
                }
                // use closes this temporary client after the return or on an exception.
                httpClient.use {
                    val res: HttpResponse =
                        httpClient.get("http://${ip}:${port}/api/HeliosStatus")
                    return (res.call.bodyNullable(typeInfo<String>()) as String).isNotBlank()
                }
            } catch (e: Exception) {
                warn("test: ${e.message}")
            }
            return false
        }
    }

    suspend fun getTagShift(): Boolean? {
        try {
            val response = apiGet(API_SHIFT_125, null)
            if (response != null) {
                // The value is stringified before parsing, so a missing key becomes "null" and
                // gives false; only "true" in any letter case gives true.
                return "${response["Result"]}".toBoolean()
            }
        } catch (e: Exception) {
            error(e)
        }
        return null
    }

    suspend fun getExtendedFormat(): Boolean? {
        try {
            val response = apiGet(API_EXTENDED_FILE, null)
            if (response != null) {
                return "${response["Result"]}".toBoolean()
            }
        } catch (e: Exception) {
            error(e)
        }
        return null
    }

    suspend fun handleGpsPosition() {
    }

    suspend fun getGpsPosition(): HeliosLocation? {
        try {
            val request: JsonObject = JsonObject()
            request["Position"] = true
            // The position is requested through the query string; no body is sent
            val response = apiGet(API_GET_GPS, null)
            if (response != null) {
                val location = HeliosLocation.parseFromJson(response)
                // A location that parses but is not valid is dropped, so the caller gets null.
                if (location.valid) {
                    return location
                }
            }
        } catch (e: Exception) {
            error(e)
        }
        return null
    }

    private suspend fun apiGet(path: String, request: JsonObject?): JsonObject? {
        try {
            val res: HttpResponse = httpClient.get(baseUrl+path) {
                if (request != null) {
                    val content: TextContent = TextContent(request.toJsonString(), ContentType.Application.Json)
                    setBody(content)
                }
                timeout { requestTimeoutMillis = 3000 }
            }
            // A body that is not a JSON object throws here and is not caught by this method, so it
            // reaches the caller's catch.
            return Klaxon().parseJsonObject(StringReader(res.call.bodyNullable(typeInfo<String>()) as String))
        } catch (e: ClientRequestException) {
            error(e)
        }
        return null
    }
}
