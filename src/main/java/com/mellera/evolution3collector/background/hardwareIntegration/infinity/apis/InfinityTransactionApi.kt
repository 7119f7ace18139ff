/*
 * Talks to an HTTP service on a device at `ip`, port 3191, under a versioned API path, using the
 * shared `ApiRepository.client`. Each endpoint method sends one GET or POST, reads the body as
 * text and decodes it with `Helpers.json`. It then maps the outcome to an `ApiResult`: Success
 * when the decoded `success` flag is true, Error for a false flag, HTTP 4xx/5xx or other
 * exceptions, and NetworkError for timeouts or refused connections. That result is stored in
 * `lastResponse` and turned into a plain return value, with failures encoded as `success` false,
 * `false` or `null` rather than thrown. Coroutine cancellation is rethrown, and the code enforces
 * no call order between the endpoints.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity.apis

import com.beust.klaxon.JsonObject
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.BaseResponse
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.LastIdResponse
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.TransactionResponse
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.UnhandledCountResponse
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.ValidatePost
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.ValidateRequest
import com.mellera.evolution3collector.classes.InfinityTransactionData
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.repositories.ApiRepository
import com.mellera.evolution3collector.repositories.ApiResult
import com.mellera.evolution3collector.repositories.IBaseResponse
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.takeFrom
import java.net.ConnectException
import kotlin.coroutines.cancellation.CancellationException
import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error

/**
 * `ip` and `version` are mutable and `baseUrl` is recomputed on every read, so changing either one
 * redirects all later calls without creating a new instance.
 */
class InfinityTransactionApi(var ip : String, var version: String = "v1") {


	/**
	 * Overwritten by every endpoint call that completes, including failures, so it holds only the
	 * newest outcome. It stays null until the first call finishes, and a cancelled call leaves it
	 * unchanged because the exception is rethrown before the assignment.
	 */
	var lastResponse: ApiResult<IBaseResponse>? = null


	val baseUrl
		get() = "http://$ip:3191/api/$version/"


	/**
	 * Fetches the last transaction id from the `lastid` endpoint. Any failure comes back as a
	 * `LastIdResponse` with a null id and `success` false, so callers must check `success` before
	 * using the id.
	 */
	suspend fun getLastTransactionId(): LastIdResponse {
		val url = "$baseUrl"
		// The object is empty, so the `forEach` below appends no query parameters and the request
		// is a bare GET.
		val jsonParams = JsonObject()
		val result: ApiResult<IBaseResponse> = try {
			val response: HttpResponse = ApiRepository.client.get {
				url {
					// `takeFrom` parses the whole string, here `baseUrl` plus "lastid", into the
					// URL builder.
					takeFrom("$url" + "lastid")
					jsonParams.forEach { (key, value) -> parameters.append(key, value.toString()) }
				}
			}

			val stringResponse = response.bodyAsText()
			// The raw body is logged before decoding, so a body that later fails to decode still
			// shows up in the debug log.
			debug(
				"infinity-lastid -> $stringResponse"
			)
			val decoded =
				Helpers.json.decodeFromString<LastIdResponse>(stringResponse)
			// The HTTP call itself succeeded, so the Error carries a null status code; a missing
			// server message falls back to "Unknown error".
			if (decoded.success)
				ApiResult.Success(decoded as LastIdResponse)
			else
				ApiResult.Error(decoded.message?: "Unknown error", null)
		} catch (e: ClientRequestException) {
			error(
				e.response.toString()
			)
			// For a 4xx response, the raw response body becomes the error message and the status
			// code is kept alongside it.
			val responseText = e.response.bodyAsText()
			ApiResult.Error(responseText, e.response.status.value)
		} catch (e: ServerResponseException) {
			(e.response.toString())
			// A 5xx response maps to a fixed message plus its status code.
			ApiResult.Error("Server error", e.response.status.value)
		} catch (e: HttpRequestTimeoutException) {
			error(
				e.toString()
			)
			// Timeouts and refused connections both become NetworkError, which the `when` below
			// reports separately from other errors.
			ApiResult.NetworkError
		} catch (e: ConnectException) {
			error(
				e.toString()
			)
			ApiResult.NetworkError
		} catch (e: CancellationException) {
			// This catch must stay before the generic `Exception` catch; otherwise cancellation
			// would be swallowed and returned as an Error instead of stopping the coroutine.
			throw e
		} catch (e: Exception) {
			error(
				e.toString()
			)
			// Everything else lands here, including a body that cannot be decoded into
			// `LastIdResponse`.
			ApiResult.Error("Unknown error: ${e.message}")
		}

		// Assigned before the result is unpacked, so `lastResponse` records failures as well as
		// successes.
		lastResponse = result

		when (result) {
			is ApiResult.Success -> {
				return result.data as LastIdResponse
			}

			is ApiResult.Error -> {
				error(
					"Error getting last transaction id: ${result.message}"
				)
				// The detailed error message is only logged. The returned object carries the
				// generic "UnknownError", so the server's text is reachable only through
				// `lastResponse`.
				return LastIdResponse(null, false,"UnknownError")
			}

			is ApiResult.NetworkError -> {
				error(
					"Network error getting last transaction id"
				)
				return LastIdResponse(null, false,"NetworkError")
			}
		}
	}

	/**
	 * Same request and mapping pattern as `getLastTransactionId`, against the `status` endpoint.
	 * Failure yields a `BaseResponse` with `success` false and "UnknownError" or "NetworkError".
	 */
	suspend fun getApiStatus(): BaseResponse {
		val url = "$baseUrl"
		val jsonParams = JsonObject()
		val result: ApiResult<IBaseResponse> = try {
			val response: HttpResponse = ApiRepository.client.get {
				url {
					takeFrom("$url" + "status")
					jsonParams.forEach { (key, value) -> parameters.append(key, value.toString()) }
				}
			}

			val stringResponse = response.bodyAsText()
			debug(
				"infinity-status -> $stringResponse"
			)
			val decoded =
				Helpers.json.decodeFromString<BaseResponse>(stringResponse)
			if (decoded.success)
				ApiResult.Success(decoded as IBaseResponse)
			else
				ApiResult.Error(decoded.message?: "Unknown error", null)
		} catch (e: ClientRequestException) {
			error(
				e.response.toString()
			)
			val responseText = e.response.bodyAsText()
			ApiResult.Error(responseText, e.response.status.value)
		} catch (e: ServerResponseException) {
			(e.response.toString())
			ApiResult.Error("Server error", e.response.status.value)
		} catch (e: HttpRequestTimeoutException) {
			error(
				e.toString()
			)
			ApiResult.NetworkError
		} catch (e: ConnectException) {
			error(
				e.toString()
			)
			ApiResult.NetworkError
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			error(
				e.toString()
			)
			ApiResult.Error("Unknown error: ${e.message}")
		}

		lastResponse = result

		when (result) {
			is ApiResult.Success -> {
				return result.data as BaseResponse
			}

			is ApiResult.Error -> {
				error(
					"Error getting last ApiStatus : ${result.message}"
				)
				return BaseResponse(false,"UnknownError")

			}

			is ApiResult.NetworkError -> {
				error(
					"Network error getting last ApiStatus"
				)
				return BaseResponse(false,"NetworkError")
			}
		}
	}

	/**
	 * POSTs to `maintenance` with a JSON content type and no body. `jsonParams` is null, so the
	 * request log prints "null".
	 */
	suspend fun startMaintenance(): BaseResponse {
		val url = "$baseUrl"
		val jsonParams: String? = null
		val result: ApiResult<IBaseResponse> = try {
			debug(
				"infinity-maintenance request-> $jsonParams"
			)

			val response: HttpResponse = ApiRepository.client.post {
				method = HttpMethod.Post
				url("${url}maintenance")
				contentType(ContentType.Application.Json)
			}

			val stringResponse = response.bodyAsText()

			// Decoding happens before the debug log, so a body that fails to decode is never
			// logged here. The generic catch turns it into an Error, and only its message is
			// logged later.
			val decoded =
				Helpers.json.decodeFromString<BaseResponse>(stringResponse)
			debug(
				"infinity-maintenance -> $stringResponse"
			)
			if (decoded.success)
				ApiResult.Success(decoded as IBaseResponse)
			else
				ApiResult.Error(decoded.message?: "Unknown error")

		} catch (e: HttpRequestTimeoutException) {
			// Only timeouts and connection failures log the exception with its stack trace. The
			// 4xx, 5xx and generic branches below log nothing until the `when`.
			error(
				e.toString(),
				e
			)
			ApiResult.NetworkError
		} catch (e: ConnectException) {
			error(
				e.toString(),
				e
			)
			ApiResult.NetworkError
		} catch (e: ClientRequestException) {
			val responseText = e.response.bodyAsText()
			ApiResult.Error(responseText, e.response.status.value)
		} catch (e: ServerResponseException) {
			ApiResult.Error("Server error", e.response.status.value)
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			ApiResult.Error("Unknown error: ${e.message}")
		}

		lastResponse = result

		when (result) {
			is ApiResult.Success -> {
				return result.data as BaseResponse
			}

			is ApiResult.Error -> {
				error(
					"Error posting maintenance: ${result.message}"
				)
				return BaseResponse(false,"UnknownError")

			}

			is ApiResult.NetworkError -> {
				error(
					"Network error posting maintenance"
				)
				return BaseResponse(false,"NetworkError")
			}
		}
	}

	/**
	 * Same flow as `startMaintenance` against the `working` endpoint, but reduced to a Boolean. It
	 * is true only when the server returned `success` true.
	 */
	suspend fun startWorking(): Boolean {
		val url = "$baseUrl"
		val jsonParams: String? = null
		val result: ApiResult<IBaseResponse> = try {
			debug(
				"infinity-working request-> $jsonParams"
			)

			val response: HttpResponse = ApiRepository.client.post {
				method = HttpMethod.Post
				url("${url}working")
				contentType(ContentType.Application.Json)
			}

			val stringResponse = response.bodyAsText()

			val decoded =
				Helpers.json.decodeFromString<BaseResponse>(stringResponse)
			debug(
				"infinity-working -> $stringResponse"
			)
			if (decoded.success)
				ApiResult.Success(decoded as IBaseResponse)
			else
				ApiResult.Error(decoded.message?: "Unknown error")

		} catch (e: HttpRequestTimeoutException) {
			error(
				e.toString(),
				e
			)
			ApiResult.NetworkError
		} catch (e: ConnectException) {
			error(
				e.toString(),
				e
			)
			ApiResult.NetworkError
		} catch (e: ClientRequestException) {
			val responseText = e.response.bodyAsText()
			ApiResult.Error(responseText, e.response.status.value)
		} catch (e: ServerResponseException) {
			ApiResult.Error("Server error", e.response.status.value)
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			ApiResult.Error("Unknown error: ${e.message}")
		}

		lastResponse = result

		when (result) {
			is ApiResult.Success -> {
				// The cast holds because a Success is only built from a decoded `BaseResponse` in
				// this method.
				return (result.data as BaseResponse).success
			}

			is ApiResult.Error -> {
				error(
					"Error posting working: ${result.message}"
				)
				return false

			}

			is ApiResult.NetworkError -> {
				error(
					"Network error posting working"
				)
				return false
			}
		}
	}

	/**
	 * Returns true only when the service accepts every id. Requests of 100 ids or fewer, including
	 * an empty list, go out as a single POST.
	 */
	suspend fun validate(transactionIds: List<Long>): Boolean {
		// Larger lists are validated in chunks of 100 ids
		if (transactionIds.count() > 100){
			var reuslt: MutableList<Boolean> = mutableListOf()

			transactionIds.chunked(100).forEach { chunk ->
				reuslt.add(validate(chunk))
			}

			// True only if every chunk succeeded. Each chunk's call overwrites `lastResponse`, so
			// it ends up holding the last chunk's result.
			return reuslt.all { it }
		}

		val url = "$baseUrl"
		// Each id is wrapped as a `ValidatePost` with a `TransactionId` field inside one
		// `ValidateRequest`, which forms the JSON body.
		val validateRequest = ValidateRequest(transactionIds.map { ValidatePost(TransactionId = it) })
		// Encoding runs outside the try block, so an encoding exception propagates to the caller
		// instead of becoming an `ApiResult`.
		val jsonString =
			Helpers.json.encodeToString(ValidateRequest.serializer(),validateRequest)

		val result: ApiResult<IBaseResponse> = try {

			debug(
				"infinity-validate request-> $jsonString"
			)
			val response: HttpResponse = ApiRepository.client.post {
				method = HttpMethod.Post
				url("${url}validate")
				contentType(ContentType.Application.Json)
				setBody(jsonString)
			}


			val stringResponse = response.bodyAsText()


			val decoded =
				Helpers.json.decodeFromString<BaseResponse>(stringResponse)
			debug(
				"infinity-validate -> $stringResponse"
			)
			if (decoded.success)
				ApiResult.Success(decoded as IBaseResponse)
			else
				ApiResult.Error(decoded.message?: "Unknown error")

		} catch (e: HttpRequestTimeoutException) {
			error(
				e.toString(),
				e
			)
			ApiResult.NetworkError
		} catch (e: ConnectException) {
			error(
				e.toString(),
				e
			)
			ApiResult.NetworkError
		} catch (e: ClientRequestException) {
			val responseText = e.response.bodyAsText()
			ApiResult.Error(responseText, e.response.status.value)
		} catch (e: ServerResponseException) {
			ApiResult.Error("Server error", e.response.status.value)
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			ApiResult.Error("Unknown error: ${e.message}")
		}

		lastResponse = result

		when (result) {
			is ApiResult.Success -> {
				return (result.data as BaseResponse).success
			}

			is ApiResult.Error -> {
				error(
					"Error posting validate: ${result.message}"
				)
				return false

			}

			is ApiResult.NetworkError -> {
				error(
					"Network error posting validate"
				)
				return false
			}
		}
	}

	/**
	 * POSTs with no body to `clearunhandled` and returns the server's `success` flag. Every
	 * failure path returns false.
	 */
	suspend fun clearUnhandled(): Boolean {
		val url = "$baseUrl"
		val jsonParams: String? = null
		val result: ApiResult<IBaseResponse> = try {
			debug(
				"infinity-clearunhandled request-> $jsonParams"
			)

			val response: HttpResponse = ApiRepository.client.post {
				method = HttpMethod.Post
				url("${url}clearunhandled")
				contentType(ContentType.Application.Json)
			}

			val stringResponse = response.bodyAsText()

			val decoded =
				Helpers.json.decodeFromString<BaseResponse>(stringResponse)
			debug(
				"infinity-clearunhandled -> $stringResponse"
			)
			if (decoded.success)
				ApiResult.Success(decoded as IBaseResponse)
			else
				ApiResult.Error(decoded.message?: "Unknown error")

		} catch (e: HttpRequestTimeoutException) {
			error(
				e.toString(),
				e
			)
			ApiResult.NetworkError
		} catch (e: ConnectException) {
			error(
				e.toString(),
				e
			)
			ApiResult.NetworkError
		} catch (e: ClientRequestException) {
			val responseText = e.response.bodyAsText()
			ApiResult.Error(responseText, e.response.status.value)
		} catch (e: ServerResponseException) {
			ApiResult.Error("Server error", e.response.status.value)
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			ApiResult.Error("Unknown error: ${e.message}")
		}

		lastResponse = result

		when (result) {
			is ApiResult.Success -> {
				return (result.data as BaseResponse).success
				}

			is ApiResult.Error -> {
				error(
					"Error posting clearunhandled: ${result.message}"
				)
				return false

			}

			is ApiResult.NetworkError -> {
				error(
					"Network error posting clearunhandled"
				)
				return false
			}
		}
	}



	/**
	 * Fetches transactions starting from `fromId`. Null means the call failed, but a successful
	 * response may also yield a null list, since the `transactions` field is nullable.
	 */
	suspend fun getTransactions(fromId: Long): List<InfinityTransactionData>? {
		val url = "$baseUrl"
		// The Klaxon object serves only as a key/value list of query parameters. For `fromId` 42,
		// the `forEach` below produces ".../transactions?FromId=42" via `value.toString()`.
		val jsonParams = JsonObject().apply {
			put("FromId", fromId)
		}
		val result: ApiResult<IBaseResponse> = try {
			val response: HttpResponse = ApiRepository.client.get {
				url {
					takeFrom("$url" + "transactions")
					jsonParams.forEach { (key, value) -> parameters.append(key, value.toString()) }
				}
			}

			val stringResponse = response.bodyAsText()
			debug(
				"infinity-transactions -> $stringResponse"
			)
			val decoded =
				Helpers.json.decodeFromString<TransactionResponse>(stringResponse)
			if (decoded.success)
				ApiResult.Success(decoded as TransactionResponse)
			else
				ApiResult.Error(decoded.message?: "Unknown error", null)
		} catch (e: ClientRequestException) {
			error(
				e.response.toString()
			)
			val responseText = e.response.bodyAsText()
			ApiResult.Error(responseText, e.response.status.value)
		} catch (e: ServerResponseException) {
			(e.response.toString())
			ApiResult.Error("Server error", e.response.status.value)
		} catch (e: HttpRequestTimeoutException) {
			error(
				e.toString()
			)
			ApiResult.NetworkError
		} catch (e: ConnectException) {
			error(
				e.toString()
			)
			ApiResult.NetworkError
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			error(
				e.toString()
			)
			ApiResult.Error("Unknown error: ${e.message}")
		}

		lastResponse = result

		when (result) {
			is ApiResult.Success -> {
				return (result.data as TransactionResponse).transactions
			}

			is ApiResult.Error -> {
				error(
					"Error getting Transactions: ${result.message}"
				)
				return null

			}

			is ApiResult.NetworkError -> {
				error(
					"Network error getting Transactions"
				)
				return null
			}
		}
	}

	/**
	 * Reads the unhandled count from the `unhandledinfo` endpoint. Failures return a count of 0
	 * with `success` false, so a zero count must be read together with `success`.
	 */
	suspend fun getUnhandledCount(): UnhandledCountResponse {
		val url = "$baseUrl"
		val jsonParams = JsonObject()
		val result: ApiResult<IBaseResponse> = try {
			val response: HttpResponse = ApiRepository.client.get {
				url {
					takeFrom("$url" + "unhandledinfo")
					jsonParams.forEach { (key, value) -> parameters.append(key, value.toString()) }
				}
			}

			val stringResponse = response.bodyAsText()
			debug(
				"infinity-unhandledinfo -> $stringResponse"
			)
			val decoded =
				Helpers.json.decodeFromString<UnhandledCountResponse>(stringResponse)
			if (decoded.success)
				ApiResult.Success(decoded as UnhandledCountResponse)
			else
				ApiResult.Error(decoded.message?: "Unknown error", null)
		} catch (e: ClientRequestException) {
			error(
				e.response.toString()
			)
			val responseText = e.response.bodyAsText()
			ApiResult.Error(responseText, e.response.status.value)
		} catch (e: ServerResponseException) {
			(e.response.toString())
			ApiResult.Error("Server error", e.response.status.value)
		} catch (e: HttpRequestTimeoutException) {
			error(
				e.toString()
			)
			ApiResult.NetworkError
		} catch (e: ConnectException) {
			error(
				e.toString()
			)
			ApiResult.NetworkError
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			error(
				e.toString()
			)
			ApiResult.Error("Unknown error: ${e.message}")
		}

		lastResponse = result

		when (result) {
			is ApiResult.Success -> {
				return result.data as UnhandledCountResponse
			}

			is ApiResult.Error -> {
				error(
					"Error getting UnhandledCountResponse: ${result.message}"
				)
				// The 0 count here marks a failed call, not an empty backlog.
				return UnhandledCountResponse(0, false,"UnknownError")
			}

			is ApiResult.NetworkError -> {
				error(
					"Network error getting UnhandledCountResponse"
				)
				return UnhandledCountResponse(0, false,"NetworkError")
			}
		}
	}

	/**
	 * Fetches the `unhandled` endpoint and returns the whole `TransactionResponse`. On failure,
	 * the transaction list is null and `success` is false, with "UnknownError" or "NetworkError"
	 * as the message.
	 */
	suspend fun getUnhandledTransactions(): TransactionResponse {
		val url = "$baseUrl"
		val jsonParams = JsonObject()
		val result: ApiResult<IBaseResponse> = try {
			val response: HttpResponse = ApiRepository.client.get {
				url {
					takeFrom("$url" + "unhandled")
					jsonParams.forEach { (key, value) -> parameters.append(key, value.toString()) }
				}
			}

			val stringResponse = response.bodyAsText()
			debug(
				"infinity-unhandled -> $stringResponse"
			)
			val decoded =
				Helpers.json.decodeFromString<TransactionResponse>(stringResponse)
			if (decoded.success)
				ApiResult.Success(decoded as TransactionResponse)
			else
				ApiResult.Error(decoded.message?: "Unknown error", null)
		} catch (e: ClientRequestException) {
			error(
				e.response.toString()
			)
			val responseText = e.response.bodyAsText()
			ApiResult.Error(responseText, e.response.status.value)
		} catch (e: ServerResponseException) {
			(e.response.toString())
			ApiResult.Error("Server error", e.response.status.value)
		} catch (e: HttpRequestTimeoutException) {
			error(
				e.toString()
			)
			ApiResult.NetworkError
		} catch (e: ConnectException) {
			error(
				e.toString()
			)
			ApiResult.NetworkError
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			error(
				e.toString()
			)
			ApiResult.Error("Unknown error: ${e.message}")
		}

		lastResponse = result

		when (result) {
			is ApiResult.Success -> {
				return result.data as TransactionResponse
			}

			is ApiResult.Error -> {
				error(
					"Error getting unhand led Transactions: ${result.message}"
				)
				return TransactionResponse(null, false,"UnknownError")
			}

			is ApiResult.NetworkError -> {
				error(
					"Network error getting unhandled Transactions"
				)
				return TransactionResponse(null, false,"NetworkError")
			}
		}
	}

}
