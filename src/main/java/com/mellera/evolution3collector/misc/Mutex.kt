/*
 * Declares running a block under a lock and returning its result.
 */
package com.mellera.evolution3collector.misc

public interface Mutex {
    fun <T> withLock(block: () -> T): T
}
