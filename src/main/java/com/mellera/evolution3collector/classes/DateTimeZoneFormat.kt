/*
 * Formats Joda dates and date-times as text, using day-first patterns when the JVM default time
 * zone is in acceptedTimeZones and month-first patterns otherwise.
 */
package com.mellera.evolution3collector.classes

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import java.util.TimeZone

object DateTimeZoneFormat {
    /**
     * Read once on first access, so a later change to the default zone does not change which
     * patterns are used.
     */
    val currentTimeZoneID: String by lazy {
        TimeZone.getDefault().id
    }

    val acceptedTimeZones  = hashSetOf("Europe/Stockholm", "Europe/Copenhagen")


    /**
     * A null dateValue returns null, not the empty string. Outside the accepted zones dashNeed is
     * ignored and slashes are always used.
     */
    fun formatDate(dateValue: LocalDate?, dashNeed: Boolean = false): String?{
        var formattedDateValue : String? = ""
        if(acceptedTimeZones.contains(currentTimeZoneID)) {
            if(dashNeed) {
                formattedDateValue = dateValue?.toString("dd-MM-yyyy")
            }else{
                formattedDateValue = dateValue?.toString("dd/MM/yyyy")
            }
        } else{
            formattedDateValue = dateValue?.toString("MM/dd/yyyy")
        }
        return formattedDateValue
    }

    /**
     * Milliseconds follow the seconds after a colon. Outside the accepted zones miliSecNeeded is
     * ignored and milliseconds are always included, and a null dateValue returns null.
     */
    fun formatTimeDate(dateValue: LocalDateTime?, miliSecNeeded: Boolean = true) : String?{
        var formattedDateValue : String? = ""
        if(acceptedTimeZones.contains(currentTimeZoneID)) {
            if(!miliSecNeeded) {
                formattedDateValue = dateValue?.toString("dd-MM-yyyy HH:mm:ss")
            }else{
                formattedDateValue = dateValue?.toString("dd-MM-yyyy HH:mm:ss:SSS")
            }
        } else{
            formattedDateValue = dateValue?.toString("MM-dd-yyyy HH:mm:ss:SSS")
        }
        return formattedDateValue
    }
}
