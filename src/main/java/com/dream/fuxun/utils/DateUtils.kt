/*
 * Converts millisecond times to and from hour-minute or year strings, using SimpleDateFormat in
 * the device's default time zone.
 */
package com.dream.fuxun.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

public object DateUtils {


    fun toMinute(time: Long?): String {
        if (time == null) {
            return "";
        }
        // A Long is formatted as milliseconds, so 13:05 local time gives "13:05".
        return SimpleDateFormat("HH:mm").format(time);
    }

    fun toTime2(time: String): Long? {
        var times: Long? = 0L;
        var sdf = SimpleDateFormat("HH:mm")
        try {
            var date : Date = sdf.parse(time)
            // The parsed time falls on the epoch day in local time, so in a UTC zone "08:30" gives
            // 30600000. A parse failure leaves the 0L set above.
            times = date?.getTime()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return times;
    }

    /**
     * The year of a time in milliseconds, e.g. "2020".
     */
    fun toYear(time: Long): String {
        return SimpleDateFormat("yyyy").format(time)
    }
}
