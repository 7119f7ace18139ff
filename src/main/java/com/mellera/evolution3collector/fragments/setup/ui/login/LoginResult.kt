package com.mellera.evolution3collector.fragments.setup.ui.login

/**
 * Authentication result : success (vehicle name) or error message. Not a data class, so a second
 * equal result is still a new value for the state flow and reaches the screen.
 */
class LoginResult(
        val success: String? = null,
        val error: Int? = null
)
