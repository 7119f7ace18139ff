package com.mellera.evolution3collector.repositories

/**
 * The message may be null, e.g. on success.
 */
interface IBaseResponse {
    val success: Boolean
    val message: String?
}
