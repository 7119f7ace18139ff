package com.mellera.evolution3collector.collectionPopups.inputFragments

import android.content.Context
import android.os.SystemClock
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationInputInfo
import com.mellera.evolution3collector.classes.ServerQueueItem
import com.mellera.evolution3collector.database.DBRegistration
import com.mellera.evolution3collector.database.DBServiceQueueItems
import kotlinx.serialization.json.Json
import org.joda.time.Duration
import org.joda.time.LocalDateTime

/**
 * A timer session is one registration on a timer input: it starts unsent, stamped with its start
 * time, and is finished by storing the elapsed seconds as its input value and sending it.
 */
object TimerFunctions {

    /**
     * Chronometer base that shows the summed time of all sessions: finished ones count with their
     * stored seconds, running ones from their start until now.
     */
    fun getTimerBase(registrations: List<Registration>): Long {
        val now = LocalDateTime.now()
        val elapsedMillis = registrations.sumOf { registration ->
            if (registration.isSent)
                ((registration.inputInfo?.input?.toDoubleOrNull() ?: 0.0) * 1000).toLong()
            else
                Duration(registration.timestamp.toDateTime(), now.toDateTime()).millis
        }
        return SystemClock.elapsedRealtime() - elapsedMillis
    }

    /**
     * Finishes the running sessions among registrations: the elapsed seconds become the input
     * value, the registration is saved and queued for the server.
     */
    fun finishTimers(context: Context, registrations: List<Registration>) {
        val json = Json { allowStructuredMapKeys = true }
        val now = LocalDateTime.now()
        registrations.filter { !it.isSent }.forEach { registration ->
            val seconds = Duration(registration.timestamp.toDateTime(), now.toDateTime()).millis / 1000
            registration.inputInfo = RegistrationInputInfo(seconds.toDouble().toString(), false)
            registration.isSent = true
            registration.inQueue = true
            DBServiceQueueItems.insertServerQueueItem(
                context,
                ServerQueueItem(null, ServerQueueItem.TYPE_REPORT_REGISTRATION, json.encodeToString(Registration.serializer(), registration), registration.GUID)
            )
            DBRegistration.updateRegistration(context, registration)
        }
    }
}
