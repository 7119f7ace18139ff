/*
 * Applies one registration to a service and recomputes the service's status. It then stores the
 * statuses in the database and signals the sync flow. Status is recomputed before the database
 * write, so the stored values reflect the new registration.
 */
package com.mellera.evolution3collector.repositories

import android.content.Context
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.database.DBService
import se.mellera.loggerandroid.criticalError

object ServiceRepository {



     fun updateServiceStatus(
        context:Context,
        service: Service,
        registration:Registration,
    ) {


        // addRegistrations takes a list, so the single registration is wrapped in one.
        val registrations = mutableListOf<Registration>()
        registrations.add(registration)
        service.addRegistrations(registrations)
        service.updateStatus()


        // When DBID is null or not convertible by toLong, the database update is skipped.
        service.DBID?.toLong()?.let {
            DBService.updateStatus(
                context,
                service.status,
                service.secondStatus,
                service.ignoreInQueStatus,
                it
            )
        }


        // tryEmit does not suspend. A service without a DBID is sent as -1.
        val emitResult = ServiceSharedFlows.syncServices.tryEmit(listOf(service.DBID?.toLong()?: -1L))

        // tryEmit returns false only when the buffer is full and subscribers are present.
        if (!emitResult) {
            criticalError("Failed to emit updateServiceStatus, serviceID: " + service.ID)
        }



    }
}
