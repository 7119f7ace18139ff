/*
 * Outcome of an API call: decoded data, an error with optional HTTP status, or a network failure.
 */
package com.mellera.evolution3collector.repositories

// Result wrapper for API calls
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val message: String, val code: Int? = null) : ApiResult<Nothing>()
    data object NetworkError : ApiResult<Nothing>()
}
