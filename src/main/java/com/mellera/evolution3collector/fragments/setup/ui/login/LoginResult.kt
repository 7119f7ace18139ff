package com.mellera.evolution3collector.fragments.setup.ui.login

/**
 * Authentication result : success (vehicle name) or error message.
 */
data class LoginResult(
        val success: String? = null,
        val error: Int? = null
)
