/*
 * Holds process-wide mutable state for the collector's server link as one injected singleton:
 * connection flags and channel, auth tokens, vehicle identity, bin and waste lookup lists, send
 * and poll queues, timing counters and version values. It has no methods, every field is public,
 * and the plain vars carry no synchronization, so threads sharing it must coordinate themselves.
 */
package com.mellera.evolution3collector.background.huxleyService

import Huxley.CollectorServiceOuterClass
import android.content.Context
import com.mellera.evolution3collector.classes.BinSize
import com.mellera.evolution3collector.classes.BinType
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.ServerQueueItem
import com.mellera.evolution3collector.classes.WasteType
import io.grpc.ManagedChannel
import java.util.Timer
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.json.Json
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

@Singleton
class HuxleyState @Inject constructor() {
    var init = false
    var connected = false
    var registrationNumber: String? = null
    var channel: ManagedChannel? = null
    var numberOfErrors: Int = 0
    /**
     * allowStructuredMapKeys lets this encoder write maps whose keys are objects, emitting them as
     * a flat JSON array of alternating keys and values instead of failing.
     */
    val json = Json { allowStructuredMapKeys = true }
    var currentLoad: Float = 0f
    var vehicleID: Long? = null
    val binTypes = ArrayList<BinType>()
    val wasteTypes = ArrayList<WasteType>()
    val binSizes = ArrayList<BinSize>()
    var vehicleOfficeUserID: Long? = null
    var accessToken: String? = null
    var refreshToken: String? = null
    var expireDateTime: LocalDateTime? = null
    var lastPosition: Position? = null
    var lastPositionUpdated: Long? = null
    /**
     * A plain monitor object for synchronized blocks; pollLock below is a coroutine Mutex instead,
     * which suspends the caller rather than blocking its thread.
     */
    val sendQueueLock = Object()
    val sendPollQueue: MutableList<ServerQueueItem> = ArrayList<ServerQueueItem>()
    var maxSendPerLoop: Int = 100
    val pollLock = Mutex()
    val pollList = ArrayList<Long>()
    var heliosActive = false
    var lastHeliosUpdate: Long? = null
    var serverPort: Int = -1
    var evolutionVersionCode: Int = 682
    var evolutionVersionName: String = "2.46.0"
    var lastTraceCheck: Long = 0
    var sendTraceEvery: Int = 60
    var sendTraceBatchSize: Int = 100
    var serviceToUpdate = mutableListOf<Triple<Long, Long, LocalDate>>()
    var applicationContext: Context? = null
    var serverAddress: String? = null
    /**
     * Starts at the local clock time when the injector builds this instance, so it is never null.
     */
    var lastSetAndSendServerStatus: LocalDateTime = LocalDateTime.now()
    var lastErrorLog: LocalDateTime? = null
    var currentOptimizeId: Long? = null
    var mainParameter: CollectorServiceOuterClass.Parameter? = null
    var routeUpdateTimer: Timer? = null
}
