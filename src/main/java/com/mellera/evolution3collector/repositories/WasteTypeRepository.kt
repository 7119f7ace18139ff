package com.mellera.evolution3collector.repositories

import Huxley.CollectorServiceOuterClass
import android.content.Context
import com.mellera.evolution3collector.background.huxleyService.HuxleyHandler
import com.mellera.evolution3collector.classes.WasteType
import com.mellera.evolution3collector.database.DBWasteTypes
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import se.mellera.loggerandroid.error

class WasteTypeRepository (
    private val huxleyHandler: HuxleyHandler,
    private val context: Context
) {
    private val _wasteTypes = mutableListOf<WasteType>()
    private val _wasteTypesMutex = Mutex()
    private val _dbWasteTypes = DBWasteTypes()

    /**
     * Exposes a copy of the backing list taken under the mutex, so it does not change when a sync
     * or load runs.
     */
    val wasteTypes: List<WasteType> get() = runBlocking {
        _wasteTypesMutex.withLock { _wasteTypes.toList() }
    }

    init {
        loadWasteTypes()
    }

    /**
     * Get a mutable copy of the waste types, taken under the mutex
     */
    val wasteTypesMutable: MutableList<WasteType> get() {
        return runBlocking { _wasteTypesMutex.withLock { _wasteTypes.toMutableList() } }
    }

    /**
     * Insert or update waste types from direct list
     * Returns false if something fails
     */
    fun syncWasteTypes(wasteTypes: List<WasteType>): Boolean {
        // Blocks the calling thread until the database sync and reload finish.
        return runBlocking {
            _wasteTypesMutex.withLock {
                val result = _dbWasteTypes.syncWasteTypes(wasteTypes, context)
                if (result) {
                    _wasteTypes.clear()
                    // If the reload returns null, the list has already been cleared and stays
                    // empty, and false is returned.
                    _wasteTypes.addAll(_dbWasteTypes.getWasteTypes(context) ?: return@withLock false)
                    return@withLock true
                }
                else return@withLock false
            }
        }
    }

    /**
     * Sync waste types from server by first downloading them and then syncing them
     * Returns false if something fails
     */
    @Throws(Exception::class)
    fun syncWasteTypes(): Boolean {
        val wasteTypesResult: CollectorServiceOuterClass.NullableWasteTypes = huxleyHandler.downloadWasteTypes(null, context)
        // A null server response returns false and leaves the cached list unchanged.
        if (wasteTypesResult.getNull()) {
            error("Got null waste types")
            return false
        }

        val wasteTypes = wasteTypesResult.value.wasteTypeList.map { wasteTypeProto ->
            WasteType(wasteTypeProto)
        }
        return syncWasteTypes(wasteTypes)
    }

    fun getWasteType(id: Long): WasteType? {
        // Linear scan without the mutex; returns null for an unknown ID.
        return _wasteTypes.firstOrNull { it.ID == id }
    }

    private fun loadWasteTypes() {
        runBlocking {
            _wasteTypesMutex.withLock {
                _wasteTypes.clear()
                // A null database result leaves the list empty.
                _wasteTypes.addAll(_dbWasteTypes.getWasteTypes(context) ?: emptyList())
            }
        }
    }
}
