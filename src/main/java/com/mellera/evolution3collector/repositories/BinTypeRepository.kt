/*
 * Keeps an in-memory list of bin types that mirrors the local database, filling it from the
 * database at construction. The parameterless sync downloads bin types from Huxley, converts them
 * and hands them to the list-taking sync, which writes them to the database and then reloads the
 * list from it. Each access to the list holds one mutex, and runBlocking makes every public call
 * block its caller.
 */
package com.mellera.evolution3collector.repositories

import android.content.Context
import com.mellera.evolution3collector.background.huxleyService.HuxleyHandler
import com.mellera.evolution3collector.classes.BinType
import com.mellera.evolution3collector.database.DBBinTypes
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import se.mellera.loggerandroid.error

/**
 * Bin Type Repository is responsible for handling bin types across Huxley and local storage
 */
class BinTypeRepository(private val huxleyHandler: HuxleyHandler, private val context: Context) {

    private val _binTypes = mutableListOf<BinType>()
    private val _binTypesMutex = Mutex()
    private val _dbBinTypes = DBBinTypes()

    init {
        loadBinTypes()
    }

    fun syncBinTypes(binTypes: List<BinType>): Boolean {
        return runBlocking {
            _binTypesMutex.withLock {
                if (!_dbBinTypes.syncBinTypes(binTypes, context)) {
                    // If the database write fails, the cached list is left as it was.
                    return@withLock false
                }

                _binTypes.clear()
                // The list is already cleared here, so a null read-back leaves it empty.
                _binTypes.addAll(_dbBinTypes.getBinTypes(context) ?: return@withLock false)
                true
            }
        }
    }

    /**
     * Download waste types from huxley and sync them locally
     */
    fun syncBinTypes(): Boolean {
        val result = huxleyHandler.downloadBinTypes(null, context)
        if (result.getNull()) {
            error("Got null waste types")
            return false
        }
        return syncBinTypes(result.value.binTypesList.map {
            BinType(it)
        })
    }

    /**
     * Returns a copy, so callers can iterate it without holding the mutex.
     */
    fun getBinTypes(): List<BinType> = runBlocking { _binTypesMutex.withLock { _binTypes.toList() } }

    fun getBinType(id: Long): BinType? {
        return runBlocking { _binTypesMutex.withLock { _binTypes.firstOrNull {
            it.ID == id
        } } }
    }

    private fun loadBinTypes() {
        runBlocking {
            _binTypesMutex.withLock {
                _binTypes.clear()
                _binTypes.addAll(_dbBinTypes.getBinTypes(context) ?: return@runBlocking)
            }
        }
    }
}
