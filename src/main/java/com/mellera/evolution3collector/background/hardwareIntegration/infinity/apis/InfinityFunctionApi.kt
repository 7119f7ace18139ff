/*
 * Sends six POST commands to an HTTP service on port 3195 of a configurable host and turns every
 * outcome into a BaseResponse. Each command method either serializes its request to JSON or sends
 * an empty body, posts it through the shared ApiRepository.client, decodes the reply as
 * BaseResponse, and maps success, a false success flag, timeouts, refused connections, 4xx/5xx
 * responses and other exceptions to an ApiResult. handleResponse then stores that result in
 * lastResponse and flattens it into a BaseResponse. Because of this, callers only see coroutine
 * cancellation and request-encoding failures as exceptions.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity.apis

import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.AddRfidsRequest
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.BaseResponse
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.DistanceControlRequest
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.FallbackRequest
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.repositories.ApiRepository
import com.mellera.evolution3collector.repositories.ApiResult
import com.mellera.evolution3collector.repositories.IBaseResponse
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import java.net.ConnectException
import kotlin.coroutines.cancellation.CancellationException
import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error

/**
 * ip and version are mutable and baseUrl is recomputed on every read, so changing either one
 * redirects the next call without recreating the object.
 */
class InfinityFunctionApi(
    var ip: String,
    var version: String = "v1"
) {
    /**
     * Overwritten by handleResponse after every call that reaches it. It stays null until the
     * first call completes, and it keeps its previous value when a call is cancelled, because
     * cancellation rethrows before handleResponse runs.
     */
    var lastResponse: ApiResult<IBaseResponse>? = null

    val baseUrl: String get() = "http://$ip:3195/api/$version/"

    // 1. addrfids
    suspend fun addRfids(request: AddRfidsRequest): BaseResponse {
        val endpoint = "addrfids"
        // Encoding happens outside the try, so an exception thrown here is not caught by the
        // handlers below and reaches the caller directly.
        val body = Helpers.json.encodeToString(AddRfidsRequest.serializer(), request)
        val result: ApiResult<BaseResponse> = try {
            debug("infinity-$endpoint request-> $body")
            val response = ApiRepository.client.post {
                method = HttpMethod.Post
                url(baseUrl + endpoint)
                contentType(ContentType.Application.Json)
                setBody(body)
            }
            // If the reply is not valid BaseResponse JSON, decoding throws and the generic
            // Exception branch turns it into "Unknown error: …". The debug log below runs only
            // after a successful decode, so the raw text of an undecodable reply is never logged.
            val text = response.bodyAsText()
            val data = Helpers.json.decodeFromString(BaseResponse.serializer(), text)
            debug("infinity-$endpoint -> $text")
            // A reply that parses but has success=false becomes an Error carrying the server's
            // message, or "Unknown error" when the message is null.
            if (!data.success) ApiResult.Error(data.message ?: "Unknown error") else ApiResult.Success(data)
        } catch (e: HttpRequestTimeoutException) {
            error(e.toString(), e)
            ApiResult.NetworkError
        } catch (e: ConnectException) {
            error(e.toString(), e)
            ApiResult.NetworkError
        } catch (e: ClientRequestException) {
            // A 4xx response keeps both the response body text and the status code in the Error.
            // Reading the body is a suspend call made inside the catch.
            ApiResult.Error(e.response.bodyAsText(), e.response.status.value)
        } catch (e: ServerResponseException) {
            ApiResult.Error("Server error", e.response.status.value)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResult.Error("Unknown error: ${e.message}")
        }

        // The ApiResult is reduced to a plain BaseResponse here, so the caller gets a value even
        // when the request failed.
        return handleResponse(result, endpoint)
    }

    // 2. clearrfids
    suspend fun clearRfids(): BaseResponse {
        val endpoint = "clearrfids"
        // Parameterless commands post an empty string while still declaring a JSON content type.
        // Otherwise the flow is identical to addRfids.
        val body = ""
        val result: ApiResult<BaseResponse> = try {
            debug("infinity-$endpoint request-> $body")
            val response = ApiRepository.client.post {
                method = HttpMethod.Post
                url(baseUrl + endpoint)
                contentType(ContentType.Application.Json)
                setBody(body)
            }
            val text = response.bodyAsText()
            val data = Helpers.json.decodeFromString(BaseResponse.serializer(), text)
            debug("infinity-$endpoint -> $text")
            if (!data.success) ApiResult.Error(data.message ?: "Unknown error") else ApiResult.Success(data)
        } catch (e: HttpRequestTimeoutException) {
            error(e.toString(), e)
            ApiResult.NetworkError
        } catch (e: ConnectException) {
            error(e.toString(), e)
            ApiResult.NetworkError
        } catch (e: ClientRequestException) {
            ApiResult.Error(e.response.bodyAsText(), e.response.status.value)
        } catch (e: ServerResponseException) {
            ApiResult.Error("Server error", e.response.status.value)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResult.Error("Unknown error: ${e.message}")
        }

        return handleResponse(result, endpoint)
    }

    // 3. setfallback
    suspend fun setFallback(request: FallbackRequest):BaseResponse {
        val endpoint = "setfallback"
        // The fallback settings are serialized outside the try block, so an encoding failure
        // propagates uncaught, as in addRfids.
        val body = Helpers.json.encodeToString(FallbackRequest.serializer(), request)
        val result: ApiResult<BaseResponse> = try {
            debug("infinity-$endpoint request-> $body")
            val response = ApiRepository.client.post {
                method = HttpMethod.Post
                url(baseUrl + endpoint)
                contentType(ContentType.Application.Json)
                setBody(body)
            }
            val text = response.bodyAsText()
            val data = Helpers.json.decodeFromString(BaseResponse.serializer(), text)
            debug("infinity-$endpoint -> $text")
            // Same mapping as addRfids: a parsed reply with success=false is reported as an Error,
            // not returned as data.
            if (!data.success) ApiResult.Error(data.message ?: "Unknown error") else ApiResult.Success(data)
        } catch (e: HttpRequestTimeoutException) {
            error(e.toString(), e)
            ApiResult.NetworkError
        } catch (e: ConnectException) {
            error(e.toString(), e)
            ApiResult.NetworkError
        } catch (e: ClientRequestException) {
            ApiResult.Error(e.response.bodyAsText(), e.response.status.value)
        } catch (e: ServerResponseException) {
            ApiResult.Error("Server error", e.response.status.value)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResult.Error("Unknown error: ${e.message}")
        }

        return handleResponse(result, endpoint)
    }

    // 4. clearfallback
    suspend fun clearFallback():BaseResponse {
        val endpoint = "clearfallback"
        // Empty-bodied command. Its error handling and logging match clearRfids.
        val body = ""
        val result: ApiResult<BaseResponse> = try {
            debug("infinity-$endpoint request-> $body")
            val response = ApiRepository.client.post {
                method = HttpMethod.Post
                url(baseUrl + endpoint)
                contentType(ContentType.Application.Json)
                setBody(body)
            }
            val text = response.bodyAsText()
            val data = Helpers.json.decodeFromString(BaseResponse.serializer(), text)
            debug("infinity-$endpoint -> $text")
            if (!data.success) ApiResult.Error(data.message ?: "Unknown error") else ApiResult.Success(data)
        } catch (e: HttpRequestTimeoutException) {
            error(e.toString(), e)
            ApiResult.NetworkError
        } catch (e: ConnectException) {
            error(e.toString(), e)
            ApiResult.NetworkError
        } catch (e: ClientRequestException) {
            ApiResult.Error(e.response.bodyAsText(), e.response.status.value)
        } catch (e: ServerResponseException) {
            ApiResult.Error("Server error", e.response.status.value)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResult.Error("Unknown error: ${e.message}")
        }

        return handleResponse(result, endpoint)
    }

    // 5. setdistancecontrol
    suspend fun setDistanceControl(request: DistanceControlRequest):BaseResponse {
        val endpoint = "setdistancecontrol"
        // The distance-control settings are encoded before the request is sent. An exception here
        // skips handleResponse, so lastResponse is not updated.
        val body = Helpers.json.encodeToString(DistanceControlRequest.serializer(), request)
        val result: ApiResult<BaseResponse> = try {
            debug("infinity-$endpoint request-> $body")
            val response = ApiRepository.client.post {
                method = HttpMethod.Post
                url(baseUrl + endpoint)
                contentType(ContentType.Application.Json)
                setBody(body)
            }
            val text = response.bodyAsText()
            val data = Helpers.json.decodeFromString(BaseResponse.serializer(), text)
            debug("infinity-$endpoint -> $text")
            // Same mapping as addRfids: a reply with success=false becomes an Error, and its
            // message falls back to "Unknown error" when null.
            if (!data.success) ApiResult.Error(data.message ?: "Unknown error") else ApiResult.Success(data)
        } catch (e: HttpRequestTimeoutException) {
            error(e.toString(), e)
            ApiResult.NetworkError
        } catch (e: ConnectException) {
            error(e.toString(), e)
            ApiResult.NetworkError
        } catch (e: ClientRequestException) {
            ApiResult.Error(e.response.bodyAsText(), e.response.status.value)
        } catch (e: ServerResponseException) {
            ApiResult.Error("Server error", e.response.status.value)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResult.Error("Unknown error: ${e.message}")
        }

        return handleResponse(result, endpoint)
    }

    // 6. removedistancecontrol
    suspend fun removeDistanceControl():BaseResponse {
        val endpoint = "removedistancecontrol"
        // Empty-bodied command. It follows the same request and error path as the other
        // parameterless methods.
        val body = ""
        val result: ApiResult<BaseResponse> = try {
            debug("infinity-$endpoint request-> $body")
            val response = ApiRepository.client.post {
                method = HttpMethod.Post
                url(baseUrl + endpoint)
                contentType(ContentType.Application.Json)
                setBody(body)
            }
            val text = response.bodyAsText()
            val data = Helpers.json.decodeFromString(BaseResponse.serializer(), text)
            debug("infinity-$endpoint -> $text")
            if (!data.success) ApiResult.Error(data.message ?: "Unknown error") else ApiResult.Success(data)
        } catch (e: HttpRequestTimeoutException) {
            error(e.toString(), e)
            ApiResult.NetworkError
        } catch (e: ConnectException) {
            error(e.toString(), e)
            ApiResult.NetworkError
        } catch (e: ClientRequestException) {
            ApiResult.Error(e.response.bodyAsText(), e.response.status.value)
        } catch (e: ServerResponseException) {
            ApiResult.Error("Server error", e.response.status.value)
        } catch (e: CancellationException) {
            // Rethrown for the same reason as in addRfids: cancellation must not be reported as an
            // error result.
            throw e
        } catch (e: Exception) {
            ApiResult.Error("Unknown error: ${e.message}")
        }

        return handleResponse(result, endpoint)
    }

    // Common response handler
    fun handleResponse(result: ApiResult<BaseResponse>, actionName: String):BaseResponse {
        // The result is recorded before mapping, so callers can still inspect the full ApiResult,
        // including the status code and message, after receiving the flattened response.
        lastResponse = result

        return when (result) {
            is ApiResult.Success -> {
                result.data
            }

            is ApiResult.Error -> {
                // The explicit logger import takes precedence over Kotlin's default error(), so
                // this call only logs and does not throw.
                error("Error posting $actionName : ${result.message}")
                BaseResponse(false,"UnknownError")
            }

            ApiResult.NetworkError -> {
                error("Network error posting $actionName")
                // A caller can tell network failures from other errors only by comparing this
                // message string.
                BaseResponse(false,"NetworkError")
            }
        }

    }
}
