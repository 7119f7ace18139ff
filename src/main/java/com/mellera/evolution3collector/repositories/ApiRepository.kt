/*
 * Sends GET and POST requests to a JSON API and turns their outcomes into an ApiResult. One shared
 * Ktor client is built on first use and then reused; it throws on non-2xx statuses and limits each
 * request to three seconds. Each call joins a base URL and a path, runs the request, logs the raw
 * body, decodes it with Helpers.json into the caller's response type and maps its success flag to
 * Success or Error. Client errors, server errors, timeouts, refused connections and other
 * exceptions become Error or NetworkError, while coroutine cancellation is rethrown.
 */
package com.mellera.evolution3collector.repositories

import com.beust.klaxon.JsonObject
import com.mellera.evolution3collector.misc.Helpers
import io.ktor.client.HttpClient
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.takeFrom
import io.ktor.serialization.kotlinx.KotlinxSerializationConverter
import io.ktor.serialization.kotlinx.json.json
import java.net.ConnectException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error

object ApiRepository {

    val json by lazy {
        Json {
            allowStructuredMapKeys = true
            ignoreUnknownKeys = true
            encodeDefaults = true
        }
    }

    /**
     * Stays unset until getClient first runs.
     */
    lateinit var httpClient: HttpClient

    /**
     * Builds the client on the first call and returns that same instance on every later call.
     */
    fun getClient() : HttpClient {
        if (!this::httpClient.isInitialized)
            httpClient = createClient()

        return httpClient
    }

    /**
     * The getter is renamed because a property named client would otherwise compile to a
     * getClient() method that clashes with the function above.
     */
    @get:JvmName("client") val client: HttpClient get() = getClient()

    fun createClient() : HttpClient {

        return HttpClient {
            // Makes 4xx responses throw ClientRequestException and 5xx responses throw
            // ServerResponseException, which the catch blocks below turn into Error results.
            expectSuccess = true

            install(HttpTimeout) {
                // Covers the whole request; going past it throws HttpRequestTimeoutException,
                // which the callers report as NetworkError.
                requestTimeoutMillis = 3000
            }

            install(ContentNegotiation) {
                json(Helpers.json)
                // Lets bodies labelled text/plain be parsed as JSON too.
                register(ContentType.Text.Plain, KotlinxSerializationConverter(Helpers.json))
            }
        }
    }

    /**
     * Inline and reified so decodeFromString can see T at run time; T must expose success and
     * message.
     */
    suspend inline fun <reified T: IBaseResponse> apiGet(baseUrl: String, path: String, request: JsonObject?) : ApiResult<T> {
        try {
            val client = getClient()

            val requestBuilder = HttpRequestBuilder().apply {
                url {
                    takeFrom(baseUrl + path)
                    request?.let { req ->
                        req.keys.forEach {
                            // Each key becomes a query parameter holding its value's toString(),
                            // so a map of id to 5 adds id=5.
                            parameters.append(it, req[it].toString())
                        }
                    }
                }
                method = HttpMethod.Get
            }

            // With expectSuccess on, this throws instead of returning when the status is not 2xx.
            val response: HttpResponse = HttpStatement(requestBuilder, client).execute()

            val stringBody = response.bodyAsText()
            debug("infinity-$path -> $stringBody")

            val responseObject = Helpers.json.decodeFromString<T>(stringBody)
            // A 2xx reply can still report failure; the API's own message is used, or "Unknown
            // error" if it has none.
            return if (responseObject.success) {
                ApiResult.Success(responseObject)
            } else {
                ApiResult.Error(responseObject.message ?: "Unknown error")
            }
        }
        catch (e: ClientRequestException) {
            error(e.response.toString())
            val body = e.response.bodyAsText()
            // The raw error body becomes the message and the HTTP status its code, so a 404 gives
            // Error(body, 404).
            return ApiResult.Error(body, e.response.status.value)
        }
        catch (e: ServerResponseException) {
            e.response.toString()
            // Only the status code is kept; the body of a 5xx reply is not read.
            return ApiResult.Error("Server error", e.response.status.value)
        } catch (e: HttpRequestTimeoutException) {
            error(e.toString())
            // Timeouts and refused connections count as connectivity problems rather than API
            // errors.
            return ApiResult.NetworkError
        } catch (e: ConnectException) {
            error(e.toString())
            return ApiResult.NetworkError
        }
        catch (e: CancellationException) {
            throw e
        }
        catch (e: Exception) {
            error(e.toString())
            // Anything else, including a body that fails to decode as T, ends up here.
            return ApiResult.Error("Unknown error: ${e.message}")
        }
    }

    /**
     * The request must already be a serialized JSON string; it is sent as-is under a JSON content
     * type.
     */
    suspend inline fun <reified T: IBaseResponse> apiPost(baseUrl: String, path: String, request: String? = null) : ApiResult<T> {
        try {
            debug("infinity-$path request-> $request")
            val client = getClient()

            val requestBuilder = HttpRequestBuilder().apply {
                method = HttpMethod.Post
                url(baseUrl + path)
                contentType(ContentType.Application.Json)
                // With a null request the POST goes out with no body.
                if (request != null) {
                    setBody(request)
                }
                method = HttpMethod.Post
            }

            val response: HttpResponse = HttpStatement(requestBuilder, client).execute()

            val stringBody = response.bodyAsText()

            // Decoding comes before the debug log, so a body that fails to decode is not logged
            // here.
            val responseObject = Helpers.json.decodeFromString<T>(stringBody)
            debug("infinity-$path -> $stringBody")

            return if (!responseObject.success) {
                ApiResult.Error(responseObject.message ?: "Unknown error")
            } else {
                ApiResult.Success(responseObject)
            }

        } catch (e: HttpRequestTimeoutException) {
            error(e.toString(), e)
            return ApiResult.NetworkError
        } catch (e: ConnectException) {
            error(e.toString(), e)
            return ApiResult.NetworkError
        } catch (e: ClientRequestException) {
            val body = e.response.bodyAsText()
            return ApiResult.Error(body, e.response.status.value)
        } catch (e: ServerResponseException) {
            return ApiResult.Error("Server error", e.response.status.value)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return ApiResult.Error("Unknown error: ${e.message}")
        }
    }


}
