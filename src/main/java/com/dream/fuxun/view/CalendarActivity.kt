/*
 * Shows a month calendar in fixed mode, marks a set list of days in the month that is current at
 * startup with a yellow scheme and a one-character label, and keeps a year-month label in step
 * with the page shown. initView builds the scheme map once, registers a month-change listener that
 * rewrites the label, and routes the previous/next buttons to onClick. onClick scrolls the
 * calendar and then rewrites the same label from the selected calendar.
 */
package com.dream.fuxun.view

import android.graphics.Color
import android.view.View
import com.dream.fuxun.R
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import kotlinx.android.synthetic.main.activity_calendar.*

class CalendarActivity : BaseActivity(), View.OnClickListener {

    // Day-of-month numbers to mark; initView applies them only to the year and month current at
    // startup.
    private val days = arrayOf(3, 6, 10, 15, 19, 23, 27, 30)
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.linNext -> {
                calendarView.scrollToNext()
                // The label is taken from selectedCalendar here, while the month-change listener
                // in initView writes the same field from its own arguments.
                tvMonth.text = "${calendarView.selectedCalendar.year}-${calendarView.selectedCalendar.month}"
            }
            R.id.linPre -> {
                calendarView.scrollToPre()
                tvMonth.text = "${calendarView.selectedCalendar.year}-${calendarView.selectedCalendar.month}"
            }
        }
    }

    override fun initView() {
        calendarView.setFixMode()
        // The month is not zero-padded, so month 3 of year Y shows as "Y-3".
        tvMonth.text = "${calendarView.curYear}-${calendarView.curMonth}"
        val year = calendarView.curYear
        val month = calendarView.curMonth
        // Mark the fixed days of the current month, keyed by the calendar's string form
        val map = HashMap<String, Calendar>()
        for (day in days) {
            // Two Calendar instances with identical fields are built per day: one only for its
            // toString key, the other as the stored value, so a repeated day would overwrite its
            // key.
            map[getSchemeCalendar(year, month, day, Color.parseColor("#ffe000"), "假").toString()] = getSchemeCalendar(year, month, day, Color.parseColor("#ffe000"), "假")
        }
        calendarView.setSchemeDate(map)
        calendarView.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener{
            override fun onMonthChange(year: Int, month: Int) {
                tvMonth.text = "$year-$month"
            }

        })
        linPre.setOnClickListener(this)
        linNext.setOnClickListener(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_calendar
    }



    // Builds a bare Calendar holding a date plus scheme colour and text, with no check that the
    // day exists in that month.
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int,
                                  text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = text

        return calendar
    }
}
