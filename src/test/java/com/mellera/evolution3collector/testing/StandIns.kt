package com.mellera.evolution3collector.testing

import java.net.BindException
import stubs.Backend
import stubs.Infinity
import stubs.Provisioning
import stubs.Updates

/** The stand-in servers of stubs/server: the backend on a free loopback port; with http also provisioning (config.example:81) and updates (updates.example:81). */
class StandIns(http: Boolean = false) {
    val backend = Backend().start()
    private val provisioning = if (http) bound { Provisioning(backend).start() } else null
    private val updates = if (http) bound { Updates().start() } else null
    private var box: Infinity? = null

    /** Starts the Infinity box on 127.0.0.1:3191 and 3195. */
    fun infinity() = bound { Infinity().start() }.also { box = it }

    fun stop() { provisioning?.stop(); updates?.stop(); box?.stop(); backend.stop() }

    /** Port 81 (and the box's ports) are one per machine: waits while another test run holds them. */
    private fun <T> bound(start: () -> T): T {
        repeat(600) { try { return start() } catch (e: BindException) { Thread.sleep(200) } }
        return start()
    }
}
