/*
 * Collects the route's services that have an unsent registration on a timer input and stores them
 * in the shared result reference. The result is read only after handleRoute returns. If it is not
 * null, it is shown in a dialog. Picking a service there opens the dynamic function inputs
 * fragment for it and selects it in the list.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.DynamicFunctionInputs
import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import com.mellera.evolution3collector.dialogs.TimerListDialog
import kotlin.jvm.internal.Ref

class TimerListLauncher(
    private val result: Ref.ObjectRef<MutableList<Service>?>,
    private val activity: CollectionActivity
) {
    suspend fun launch() {
        CollectionActivity.handleRoute {
            val services = it?.services

            // Stays null when the route or its services are null, which skips the dialog. A route
            // with no matching services gives an empty list, and the dialog still opens.
            result.element = services?.let { services ->
                val resultList = mutableListOf<Service>()
                for (element in services) {
                    val timerInputIds = element.serviceInputs
                        .filter {
                            it.inputType == ServiceInputType.INPUT_TIMER
                        }.map { it.ID }

                    if (timerInputIds.isNotEmpty()) {
                        for (registration in element.registration) {
                            // For example, with inputs 3 (timer) and 5 (other), an unsent
                            // registration on input 3 adds the service once, while a sent one on 3
                            // or an unsent one on 5 does not.
                            if (!registration.isSent && registration.inputID in timerInputIds) {
                                resultList.add(element)
                                break //Only one to prevent several additions
                            }
                        }
                    }

                }
                resultList
            }
        }
        result.element?.let {
            activity.showDialog(
                TimerListDialog(it) { service ->
                    //Open the service
                    activity.openFragment(
                        DynamicFunctionInputs(),
                        null,
                        mutableListOf(
                            CollectionFragmentData(
                                service as ListRowInterface
                            )
                        ),
                    )
                    //Select it in the list
                    activity.adapter.setSelectedItem(service)
                }, "TimerListDialog"
            )
        }

    }
}
