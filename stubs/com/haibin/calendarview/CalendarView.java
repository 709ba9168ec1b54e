/*
 * Stand-in for com.haibin.calendarview.CalendarView of the CalendarView library, which no registry
 * serves; own code written from its callers (CalendarActivity). A month grid, weeks from Sunday:
 * it opens on today's month with today selected, pages to the previous or next month by
 * scrollToPre/scrollToNext or a horizontal swipe (the first day of the new month is then
 * selected and OnMonthChangeListener hears the month), selects a day on a tap, and marks the
 * scheme dates given by setSchemeDate with a dot of their scheme colour and their scheme text.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final float weekHeight = 32 * density;
    private final float rowHeight = 48 * density;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    // shown month, month 1-12
    private int showYear;
    private int showMonth;
    private final Calendar selected = new Calendar();
    private final Map<String, Calendar> schemes = new HashMap<>();
    // fix mode always shows 6 rows, so the height does not change from month to month
    private boolean fixMode;
    private OnMonthChangeListener onMonthChangeListener;
    private float downX;
    private float downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        showYear = getCurYear();
        showMonth = getCurMonth();
        select(showYear, showMonth, java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setFixMode() {
        fixMode = true;
        requestLayout();
    }

    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        schemes.putAll(map);
        invalidate();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        onMonthChangeListener = listener;
    }

    /**
     * Paging has no bound in this stub, unlike the library, whose default range runs from 1971 to
     * 2055 and stops scrolling at its ends.
     */
    public void scrollToNext() {
        showMonth(showMonth == 12 ? showYear + 1 : showYear, showMonth == 12 ? 1 : showMonth + 1);
    }

    public void scrollToPre() {
        showMonth(showMonth == 1 ? showYear - 1 : showYear, showMonth == 1 ? 12 : showMonth - 1);
    }

    private void showMonth(int year, int month) {
        showYear = year;
        showMonth = month;
        select(year, month, 1);
        requestLayout();
        invalidate();
        if (onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(year, month);
        }
    }

    private void select(int year, int month, int day) {
        selected.setYear(year);
        selected.setMonth(month);
        selected.setDay(day);
    }

    private java.util.Calendar firstDay() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(showYear, showMonth - 1, 1);
        return c;
    }

    // column of the 1st of the shown month, 0 = Sunday
    private int firstColumn() {
        return firstDay().get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        return firstDay().getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private int rows() {
        return fixMode ? 6 : (firstColumn() + daysInMonth() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (7 * rowHeight), widthMeasureSpec);
        int height = resolveSize((int) (weekHeight + rows() * rowHeight), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        paint.setTextSize(13 * density);
        paint.setColor(Color.parseColor("#999999"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cell * i + cell / 2, weekHeight / 2 + 5 * density, paint);
        }
        int first = firstColumn();
        int days = daysInMonth();
        Calendar day = new Calendar();
        day.setYear(showYear);
        day.setMonth(showMonth);
        // Only the shown month's days are drawn and can be tapped; the library's default month
        // view also fills the leading and trailing cells with days of the neighbouring months.
        for (int d = 1; d <= days; d++) {
            int index = first + d - 1;
            float cx = cell * (index % 7) + cell / 2;
            float cy = weekHeight + rowHeight * (index / 7) + rowHeight / 2;
            day.setDay(d);
            if (day.toString().equals(selected.toString())) {
                paint.setColor(Color.parseColor("#FF4A4A"));
                canvas.drawCircle(cx, cy, Math.min(cell, rowHeight) / 2 - 2 * density, paint);
            }
            Calendar scheme = schemes.get(day.toString());
            if (scheme != null) {
                float r = 7 * density;
                paint.setColor(scheme.getSchemeColor());
                canvas.drawCircle(cx + cell / 2 - r - 2 * density, cy - rowHeight / 2 + r + 2 * density, r, paint);
                if (scheme.getScheme() != null) {
                    paint.setTextSize(9 * density);
                    paint.setColor(Color.parseColor("#333333"));
                    canvas.drawText(scheme.getScheme(), cx + cell / 2 - r - 2 * density, cy - rowHeight / 2 + r + 5 * density, paint);
                }
            }
            paint.setTextSize(15 * density);
            paint.setColor(day.toString().equals(selected.toString()) ? Color.WHITE : Color.parseColor("#333333"));
            canvas.drawText(String.valueOf(d), cx, cy + 5 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > getWidth() / 5f) {
                    // a swipe to the left shows the next month, to the right the previous one
                    if (dx < 0) {
                        scrollToNext();
                    } else {
                        scrollToPre();
                    }
                } else if (Math.abs(dx) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && event.getY() > weekHeight) {
                    int index = (int) ((event.getY() - weekHeight) / rowHeight) * 7 + (int) (event.getX() / (getWidth() / 7f));
                    int d = index - firstColumn() + 1;
                    if (d >= 1 && d <= daysInMonth()) {
                        // A tap only updates the selected day and redraws; this stub has no
                        // OnCalendarSelectListener as the library does, so callers learn the day
                        // only through getSelectedCalendar.
                        select(showYear, showMonth, d);
                        invalidate();
                    }
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
