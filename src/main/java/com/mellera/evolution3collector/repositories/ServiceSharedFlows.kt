/*
 * Holds app-wide shared flows for service sync requests and service event running states.
 */
package com.mellera.evolution3collector.repositories

import com.mellera.evolution3collector.classes.enums.ServiceEvents
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

object ServiceSharedFlows {
    /**
     * With replay 0, late collectors miss earlier values. Emits with no collector are dropped.
     * tryEmit fails once 2000 values are buffered.
     */
    val syncServices =  MutableSharedFlow<List<Long>>(replay = 0, extraBufferCapacity = 2000, onBufferOverflow = BufferOverflow.SUSPEND)
    val serviceEventRunning =  MutableSharedFlow<Pair<ServiceEvents,Boolean>>(replay = 0, extraBufferCapacity = 2000, onBufferOverflow = BufferOverflow.SUSPEND)

}
