package com.mellera.evolution3collector.repositories

import android.content.Context
import com.mellera.evolution3collector.background.huxleyService.HuxleyHandler
import com.mellera.evolution3collector.classes.BinSize
import com.mellera.evolution3collector.database.DBBinSizes
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import se.mellera.loggerandroid.error

/**
 * Bin Size Repository is responsible for handling bin sizes across Huxley and local storage
 */
class BinSizeRepository(private val huxleyHandler: HuxleyHandler, private val context: Context) {

    private val _binSizes = mutableListOf<BinSize>()
    private val _binSizesMutex = Mutex()
    private val _dbbinSizes = DBBinSizes()

    /**
     * Loads stored bin sizes while the constructor runs, so creating the repository blocks on the
     * local database read.
     */
    init {
        loadBinSizes()
    }

    /**
     * Sync the bin sizes to local
     * @param binSizes the new bin sizes to sync (should be the complete list)
     */
    fun syncBinSizes(binSizes: List<BinSize>): Boolean {
        // Blocks the calling thread; the mutex keeps a sync from interleaving with another sync or
        // the initial load.
        return runBlocking {
            _binSizesMutex.withLock {
                // The database is written first; if that fails, the in-memory list is left
                // unchanged.
                if (!_dbbinSizes.syncBinSize(binSizes, context)) {
                    return@runBlocking false
                }

                _binSizes.clear()
                // Reloads from the database instead of copying the input, so memory matches what
                // was stored. A null read leaves the list empty and returns false.
                _binSizes.addAll(_dbbinSizes.getBinSize(context) ?: return@runBlocking false)
                true
            }
        }
    }

    /**
     * Download bin sizes from Huxley
     */
    fun syncBinSizes(): Boolean {
        val sizes = huxleyHandler.downloadBinSizes(null, context)
        // A null response and a response flagged null are both treated as failure.
        if (sizes != null && !sizes.getNull()) {
            return syncBinSizes(sizes.value.binSizesList.map { t ->
                BinSize(t)
            })
        }
        error("Got null waste types")
        return false
    }

    /**
     * Get the currently loaded bin sizes
     */
    fun getBinSizes(): List<BinSize> = runBlocking {
        _binSizesMutex.withLock { _binSizes.toList() }
    }

    /**
     * Get a specific bin size by its ID
     */
    fun getBinSize(id: Long): BinSize? {
        return runBlocking {
            _binSizesMutex.withLock {
                _binSizes.firstOrNull {
                    it.ID == id
                }
            }
        }
    }

    private fun loadBinSizes() {
        runBlocking {
            _binSizesMutex.withLock {
                _binSizes.clear()
                // A null read leaves the list empty rather than stale.
                _binSizes.addAll(_dbbinSizes.getBinSize(context) ?: return@runBlocking)
            }
        }
    }

}
