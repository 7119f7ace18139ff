/*
 * Sends ZPL label code to a network printer over one TCP socket, in the order it was queued.
 * print() queues each code with its item position and starts a coroutine only when none is active.
 * That job connects, writes the queue heads one at a time, reports each outcome to the listener
 * and closes the socket once the queue is empty. The queue and the job handle share the instance
 * lock, so a print() that races the job's final empty check is either picked up by that job or
 * starts a new one.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import java.io.OutputStream
import java.net.Socket
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info

class TcpPrinter(private val address: String, private val port: Int, private val listener: LabelPrinterListener) :
    LabelPrinter {
    /**
     * Pairs of ZPL code and the caller's item position; the position is passed back in each
     * printResult call.
     */
    private val queue = mutableListOf<Pair<String, Int>>()
    private var printJob: Job? = null

    @Synchronized
    private fun addToQueue(item: Pair<String, Int>) {
        queue.add(item)
    }

    @Synchronized
    private fun removeFromQueue(item: Pair<String, Int>) {
        queue.remove(item)
    }

    @Synchronized
    private fun getFirstItem(): Pair<String, Int>? {
        return if (queue.isNotEmpty()) queue[0] else null
    }

    @Synchronized
    private fun clearAndSendFailed(message: String) {
        // Each still-queued item is reported as failed with the same message, so every pending
        // label gets a callback when the connection cannot be opened.
        queue.forEach {
            listener.printResult(it.second, false, message)
        }
        queue.clear()
    }

    @Synchronized
    override fun print(zplCode: String, itemPosition: Int) {
        addToQueue(Pair(zplCode, itemPosition))
        // A running job picks up the newly queued item itself
        if (printJob != null && printJob?.isActive == true) {
            info("printjob null or not active")
            return
        }
        printJob = GlobalScope.launch {
            val client: Socket
            try {
                client = Socket(address, port)
            } catch (ex: Exception) {
                error(ex)
                clearAndSendFailed(AppContext.appContext?.getString(R.string.printer_connect_error) ?: "Failed to connect to printer")
                return@launch
            }

            while (true) {
                // The head stays queued until it is sent, so this returns the same item until it
                // is removed. Null means the queue is empty, and the job is released under the
                // same lock so the next print() starts a new one.
                val item = synchronized(this@TcpPrinter) {
                    getFirstItem().also { if (it == null) printJob = null }
                } ?: break
                val result = print(client, item.first)
                // Removal comes after the write, so items added meanwhile stay behind it; remove
                // drops the first equal pair, which is this head even when a duplicate pair is
                // queued.
                removeFromQueue(item)
                if (result.first) {
                    listener.printResult(item.second, true, null)
                } else {
                    listener.printResult(item.second, false, result.second)
                }
            }
            try {
                // Reached only after printJob was cleared, so a later print() opens its own
                // socket.
                client.close()
            } catch (ex: Exception) {
                error(ex)
            }
        }
        printJob?.start()
    }

    private fun print(client: Socket, zplCode: String): Pair<Boolean, String?> {
        try {
            val os: OutputStream = client.getOutputStream()
            // Kotlin's toByteArray encodes the string as UTF-8.
            os.write(zplCode.toByteArray())
        } catch (ex: Exception) {
            error(ex)
            return Pair(false, ex.message)
        }
        return Pair(true, null)
    }

    @Synchronized
    override fun itemsInQueue(): Int {
        return queue.size
    }

    @Synchronized
    override fun clearPrinterQueue() {
        // Cleared items get no printResult callback, unlike the connect-failure path.
        queue.clear()
    }

    override fun close() {}
}
