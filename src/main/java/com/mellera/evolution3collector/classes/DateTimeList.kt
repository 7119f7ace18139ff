/*
 * Serializable wrapper around a list of DateTime entries that mirrors DateList for LocalDateTime
 * values, with conversion both ways.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable
import org.joda.time.LocalDateTime

@Serializable
class DateTimeList (
    val dateTimeList: List<DateTime>
){
    /**
     * Output keeps the order of dateTimeList, and an empty dateTimeList gives an empty list.
     */
    fun toLocalDateTimeList() : List<LocalDateTime>{
        val localDateTimeList : MutableList<LocalDateTime> = mutableListOf()
        dateTimeList.forEach {
            localDateTimeList.add(it.dateTime)
        }
        return localDateTimeList
    }

    companion object{
        /**
         * Takes LocalDateTime values and wraps each in a DateTime in order.
         */
        fun fromLocalDateList(localDateList: List<LocalDateTime>) : DateTimeList{
            val dateTimeList : MutableList<DateTime> = mutableListOf()
            localDateList.forEach {
                dateTimeList.add(DateTime(it))
            }

            return DateTimeList(dateTimeList)
        }
    }
}
