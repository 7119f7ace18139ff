/*
 * Wraps a list of Date entries so a series of Joda LocalDate values can be serialized, and
 * converts between that wrapper and a plain LocalDate list in both directions.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable
import org.joda.time.LocalDate

@Serializable
class DateList (
    val dateList: List<Date>
){
    /**
     * Output keeps the order of dateList, and an empty dateList gives an empty list.
     */
    fun toLocalDateList() : List<LocalDate>{
        val localDateList : MutableList<LocalDate> = mutableListOf()
        dateList.forEach {
            localDateList.add(it.date)
        }
        return localDateList
    }

    companion object{
        /**
         * Each LocalDate is wrapped in a Date in input order.
         */
        fun fromLocalDateList(localDateList: List<LocalDate>) : DateList{
            val dateList : MutableList<Date> = mutableListOf()
            localDateList.forEach {
                dateList.add(Date(it))
            }

            return DateList(dateList)
        }
    }
}
