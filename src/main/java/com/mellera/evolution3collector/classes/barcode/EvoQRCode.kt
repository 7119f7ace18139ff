package com.mellera.evolution3collector.classes.barcode

import android.os.Bundle

/**
 * Immutable representation of a scanned EVO QR code, read from `;`-separated tokens.
 *
 * No-security:
 * ```
 * EVO;<code>
 * EVO;<code>;<registrationNumber>
 * EVO;<code>;<primaryDeviceId>;S
 * EVO;<code>;<primaryDeviceId>;<primaryRegistrationNumber>;<flag>
 * ```
 *
 * New-security:
 * ```
 * <ServerAddress[:Port]>;<ConnectToken>
 * <ServerAddress[:Port]>;<ConnectToken>;<primaryDeviceId>;<primaryRegistrationNumber>
 * ```
 */
sealed class EvoQRCode private constructor(
    val primaryDeviceId: Long?,
    val primaryRegistrationNumber: String?,
    val secondary: Boolean
) {
    /**
     * code is the numeric token that follows "EVO". registrationNumber is set only by the
     * three-token form.
     */
    class NoSecurity(
        val code: Long,
        val registrationNumber: String?,
        primaryDeviceId: Long? = null,
        primaryRegistrationNumber: String? = null,
        secondary: Boolean = false,
    ) : EvoQRCode(
        primaryDeviceId = primaryDeviceId,
        primaryRegistrationNumber = primaryRegistrationNumber,
        secondary = secondary
    ) {
        /**
         * parentBundle builds a new Bundle on each access, so every read of bundle returns a
         * separate object, and editing one does not affect the next.
         */
        override val bundle: Bundle
            get() = parentBundle.apply {
                putLong(SERVER_CODE, code)
                putString(REGISTRATION_NUMBER, registrationNumber)
            }
    }

    /**
     * serverAddress and serverPort both come from the first token, split by
     * parseServerAddressAndPort.
     */
    class NewSecurity(
        val serverAddress: String,
        val serverPort: Int,
        val connectToken: String,
        primaryDeviceId: Long? = null,
        primaryRegistrationNumber: String? = null,
        secondary: Boolean = false,
    ) : EvoQRCode(
        primaryDeviceId = primaryDeviceId,
        primaryRegistrationNumber = primaryRegistrationNumber,
        secondary = secondary
    ) {
        override val bundle: Bundle
            get() = parentBundle.apply {
                putString(SERVER_ADDRESS, serverAddress)
                putInt(SERVER_PORT, serverPort)
                putString(CONNECT_TOKEN, connectToken)
            }
    }

    abstract val bundle: Bundle

    /**
     * A missing primaryDeviceId is stored as -1L because a Bundle long cannot be null, so readers
     * must treat -1 as "none". A null registration number is stored as a null string.
     */
    protected val parentBundle: Bundle
        get() = Bundle().apply {
            putLong(PRIMARY_DEVICE_ID, primaryDeviceId ?: -1L)
            putString(PRIMARY_REGISTRATION_NUMBER, primaryRegistrationNumber)
            putBoolean(SECONDARY, secondary)
        }

    companion object {
        const val SERVER_ADDRESS = "SERVER_ADDRESS"
        const val SERVER_PORT = "SERVER_PORT"
        const val CONNECT_TOKEN = "CONNECT_TOKEN"
        const val PRIMARY_DEVICE_ID = "PRIMARY_DEVICE_ID"
        const val PRIMARY_REGISTRATION_NUMBER = "PRIMARY_REGISTRATION_NUMBER"
        const val SERVER_CODE = "SERVER_CODE"
        const val REGISTRATION_NUMBER = "REGISTRATION_NUMBER"
        const val SECONDARY = "SECONDARY"

        private val PORT_REGEX = Regex("^(.*):(\\d{1,5})$")

        // Only the no-security format is read here.
        fun fromString(value: String): EvoQRCode? {
            // split keeps empty tokens, so "EVO;12;" gives three tokens, the last of which becomes
            // an empty registration number.
            val tokens = value.split(";")
            return extractNoSecurity(tokens)
        }

        /**
         * Tries to parse the no-security format starting with the "EVO" prefix
         * ("EVO;<code>[;<registrationNumber>]", "EVO;<code>;<primaryDeviceId>;S" or
         * "EVO;<code>;<primaryDeviceId>;<primaryRegistrationNumber>;<flag>").
         */
        private fun extractNoSecurity(tokens: List<String>): EvoQRCode? {
            // The prefix must be exactly "EVO", and the comparison is case-sensitive.
            if(tokens.isEmpty() || tokens.first() != "EVO") return null
            // If the second token does not parse as a Long, parsing stops here. This check lets
            // every branch below call toLong() without the risk of throwing.
            tokens.getOrNull(1)?.toLongOrNull() ?: return null
            when(tokens.size) {
                2 -> return NoSecurity(
                    code = tokens[1].toLong(),
                    registrationNumber = null
                )
                3 -> return NoSecurity(
                    code = tokens[1].toLong(),
                    registrationNumber = tokens[2]
                )
                // A non-numeric device token does not reject the code. toLongOrNull simply leaves
                // primaryDeviceId null.
                4 -> if(tokens[3] == "S")
                    return NoSecurity(
                        tokens[1].toLong(),
                        registrationNumber = null,
                        primaryDeviceId = tokens[2].toLongOrNull(),
                        primaryRegistrationNumber = null,
                        secondary = true
                    )
                // For example, "EVO;7;42;AB12;S" gives code 7, primaryDeviceId 42,
                // primaryRegistrationNumber "AB12" and secondary true.
                5 -> return if(tokens[4] == "S")
                    NoSecurity(
                        code = tokens[1].toLong(),
                        registrationNumber = null,
                        primaryDeviceId = tokens[2].toLongOrNull(),
                        primaryRegistrationNumber = tokens[3],
                        secondary = true
                    )
                else
                    NoSecurity(
                        code = tokens[1].toLong(),
                        registrationNumber = null,
                        primaryDeviceId = tokens[2].toLongOrNull(),
                        primaryRegistrationNumber = tokens[3],
                        secondary = true
                    )
                else -> return null
            }
            // This is reached only by a four-token value whose last token is not "S".
            return null
        }

        /**
         * Parses the new-security format
         * ("<ServerAddress>[:<Port>];<ConnectToken>[;<primaryDeviceId>;<primaryRegistrationNumber>]").
         * The four-token form marks a secondary device; the port defaults to 5001.
         */
        private fun extractNewSecurity(tokens: List<String>): EvoQRCode? {
            // Only the two-token form or the four-token form is accepted.
            if (tokens.size != 2 && tokens.size != 4) return null

            val (serverAddressAndPort, connectToken, primaryDeviceId, primaryRegistrationNumber) = when (tokens.size) {
                // The two-token form is padded with nulls so that the same four-way destructuring
                // works for both shapes.
                2 -> listOf(tokens[0], tokens[1], null, null)
                4 -> tokens
                else -> return null
            }

            val serverAddressAndPortString = serverAddressAndPort ?: return null
            // If the address part cannot be parsed, the whole code is rejected.
            val (serverAddress, serverPort) = parseServerAddressAndPort(serverAddressAndPortString) ?: return null

            // secondary is true exactly when the primary-device tokens are present.
            return NewSecurity(
                serverAddress = serverAddress,
                serverPort = serverPort,
                connectToken = connectToken ?: "",
                primaryDeviceId = primaryDeviceId?.toLongOrNull(),
                primaryRegistrationNumber = primaryRegistrationNumber,
                secondary = tokens.size == 4
            )
        }

        private fun parseServerAddressAndPort(raw: String): Pair<String, Int>? {
            // With no ":digits" suffix, the whole text is the address and the port defaults to
            // 5001. For example, "server" becomes ("server", 5001).
            val match = PORT_REGEX.find(raw)
                ?: return raw.let { Pair(it, 5001) }

            val (address, portText) = match.destructured
            val port = portText.toIntOrNull()
            // A port of 0 rejects the whole address instead of falling back to 5001.
            if (port == null || port <= 0) return null
            return Pair(address, port)
        }
    }
}
