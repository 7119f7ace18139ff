/*
 * Sorts MessageForVehicle items newest date first; any other element type throws
 * ClassCastException.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.MessageForVehicle

class MessagesActivityGetMessagesComparator<T> :java.util.Comparator<T> {
                                    override fun compare(o: T, p: T): Int {
                                       // Swapping the arguments gives descending order, and
                                       // compareValues treats a null date as smallest, so undated
                                       // messages sort last.
                                       return compareValues((p as MessageForVehicle).date, (o as MessageForVehicle).date)
                                    }
                                }
