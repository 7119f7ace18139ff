package com.mellera.evolution3collector.repositories

/**
 * Both members are non-null, so a message is required even on success.
 */
interface IBaseResponse {
    val success: Boolean
    val message: String
}
