/*
 * Robolectric tests that drive three app screens through the Screens helper and check what the
 * user would see. The news screen fills two lists, and clicks on their rows open the detail
 * screen; a separate link opens the full hot-news list. The calendar test pages months and
 * compares the title text with a cloned Calendar. It also counts highlight pixels drawn by the
 * native graphics mode to check that only the current month carries marks. The change-phone test
 * checks the validation toasts and which step layout stays visible.
 */
package com.dream.fuxun

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dream.fuxun.view.CalendarActivity
import com.dream.fuxun.view.ChangePhoneActivity
import com.dream.fuxun.view.HotNewsActivity
import com.dream.fuxun.view.NewsActivity
import com.dream.fuxun.view.NewsDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreensTest {

    /**
     * The class name of the component targeted by the next started intent, or null when none was
     * started, so a click's target is checked without inspecting the new screen.
     */
    private fun nextName() = Screens.nextIntent()?.component?.className

    @Test
    fun newsListsOpenDetailAndAllHotNews() {
        val main = Screens.start(MainActivity::class.java)
        main.findViewById<View>(R.id.rlHomeToNews).performClick()
        val news = Screens.next() as NewsActivity
        val hot = news.findViewById<RecyclerView>(R.id.rvNewsHot)
        val list = news.findViewById<RecyclerView>(R.id.rvNews)
        // Both lists fill asynchronously, so rows are clicked only after waitFor reports children
        // in each; getChildAt(0) on an empty RecyclerView returns null.
        assertTrue(Screens.waitFor { hot.childCount > 0 && list.childCount > 0 })
        hot.getChildAt(0).performClick()
        assertEquals(NewsDetailActivity::class.java.name, nextName())
        list.getChildAt(0).performClick()
        // A row of the plain list also opens the detail screen, identified here by its first
        // visible text.
        assertEquals("资讯详情", Screens.texts(Screens.next()!!)[0])
        news.findViewById<View>(R.id.linNewsHotAll).performClick()
        val all = Screens.next() as HotNewsActivity
        val rows = all.findViewById<RecyclerView>(R.id.rvNewsHot2)
        assertTrue(Screens.waitFor { rows.childCount > 0 })
        rows.getChildAt(0).performClick()
        assertEquals(NewsDetailActivity::class.java.name, nextName())
        all.findViewById<View>(R.id.imgBack).performClick()
        // The back button finishes the all-hot screen instead of opening another one.
        assertTrue(all.isFinishing)
    }

    /**
     * Renders the view at an exact width of 700 px and unbounded height, then counts pixels
     * exactly equal to #ffe000. A month with any highlighted day gives a count above 0, and a
     * month without one gives 0.
     */
    private fun yellowPixels(v: View): Int {
        // Measure must come before layout, because layout uses measuredWidth and measuredHeight to
        // fix the width and height read below.
        v.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        val pixels = IntArray(v.width * v.height)
        bitmap.getPixels(pixels, 0, v.width, 0, 0, v.width, v.height)
        return pixels.count { it == Color.parseColor("#ffe000") }
    }

    @Test
    fun calendarMarksThisMonthAndPagesMonths() {
        val calendar = Screens.start(CalendarActivity::class.java)
        val view = calendar.findViewById<View>(R.id.calendarView)
        val month = calendar.findViewById<TextView>(R.id.tvMonth)
        val now = Calendar.getInstance()
        // Clones now so every offset starts from the same month. Month 11 plus 1 rolls to month 0
        // of the next year, and the +1 turns zero-based months into 1 to 12.
        fun title(add: Int) = now.clone().let { it as Calendar; it.add(Calendar.MONTH, add); "${it.get(Calendar.YEAR)}-${it.get(Calendar.MONTH) + 1}" }
        assertEquals(title(0), month.text)
        val marked = yellowPixels(view)
        assertTrue(marked > 0)
        calendar.findViewById<View>(R.id.linNext).performClick()
        assertEquals(title(1), month.text)
        // The following month draws no highlight pixels at all.
        assertEquals(0, yellowPixels(view))
        // Two clicks back from the following month land on the previous month.
        calendar.findViewById<View>(R.id.linPre).performClick()
        calendar.findViewById<View>(R.id.linPre).performClick()
        assertEquals(title(-1), month.text)
        calendar.findViewById<View>(R.id.linNext).performClick()
        assertEquals(title(0), month.text)
        // Returning to the current month redraws exactly as many highlight pixels as the first
        // render.
        assertEquals(marked, yellowPixels(view))
    }

    @Test
    fun changePhoneShowsStepsAndChecksAnswers() {
        val phone = Screens.start(ChangePhoneActivity::class.java)
        val next = phone.findViewById<View>(R.id.tvNext)
        next.performClick()
        // Next with both answers empty is refused with this toast.
        assertEquals("请填写答案", Screens.toast())
        phone.findViewById<EditText>(R.id.editProblem1).setText("北京")
        // A whitespace-only answer counts as empty, so the same toast appears.
        phone.findViewById<EditText>(R.id.editProblem2).setText("  ")
        next.performClick()
        assertEquals("请填写答案", Screens.toast())
        phone.findViewById<EditText>(R.id.editProblem2).setText("张三")
        next.performClick()
        // Both answers filled but wrong gives a different toast, and the form stays on step one:
        // layout 1 visible, layout 2 gone.
        assertEquals("答案错误", Screens.toast())
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(phone.findViewById<View>(R.id.icLayout1).visibility, phone.findViewById<View>(R.id.icLayout2).visibility))
    }
}
