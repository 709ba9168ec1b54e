/*
 * Tests of the app's start path and main tabs. afterSplash starts the welcome screen and advances
 * the clock in two steps to pin down when it moves on. It then returns the next screen, which is
 * LoginActivity without a stored refresh token and MainActivity with one. Pressing back during the
 * splash leaves nothing started after the delay. A tab click shows only its own fragment and
 * recolours the tab labels.
 */
package com.dream.fuxun

import android.graphics.Color
import android.widget.TextView
import com.dream.fuxun.enums.Constants
import com.dream.fuxun.fragment.BagFragment
import com.dream.fuxun.fragment.HomeFragment
import com.dream.fuxun.util.ShareUtils
import com.dream.fuxun.view.LoginActivity
import com.dream.fuxun.view.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Idles 2900 ms and expects no intent, then 200 ms more and expects one, which bounds the
     * splash delay between 2900 and 3100 ms.
     */
    private fun afterSplash(): String? {
        val welcome = Screens.start(WelcomeActivity::class.java)
        Screens.idle(2900)
        assertEquals(null, Screens.nextIntent())
        Screens.idle(200)
        assertTrue(welcome.isFinishing)
        return Screens.nextIntent()?.component?.className
    }

    @Test
    fun splashLeadsToLoginWithoutStoredToken() {
        assertEquals(LoginActivity::class.java.name, afterSplash())
    }

    @Test
    fun splashLeadsToTabsWithStoredToken() {
        // A refresh token stored under the constant's two keys is what routes the splash to
        // MainActivity.
        ShareUtils.saveStr(RuntimeEnvironment.getApplication(), Constants.APP_REFRESH_TOKEN.v1, Constants.APP_REFRESH_TOKEN.v2, "r1")
        assertEquals(MainActivity::class.java.name, afterSplash())
    }

    @Test
    fun backDuringSplashOpensNothingLater() {
        Screens.server
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        welcome.get().onBackPressed()
        welcome.pause().stop().destroy()
        // 3100 ms is past the splash delay, so a pending start would have fired by now.
        Screens.idle(3100)
        assertEquals(null, Screens.nextIntent())
    }

    @Test
    fun tabShowsItsFragmentAndHighlightsIt() {
        val main = Screens.start(MainActivity::class.java)
        main.findViewById<android.view.View>(R.id.linBag).performClick()
        Screens.waitFor { true }
        // Only the fragment in lin_root that is not hidden is shown; HomeFragment is kept but
        // hidden.
        val shown = main.supportFragmentManager.fragments.filter { it.id == R.id.lin_root && !it.isHidden }
        assertEquals(listOf(BagFragment::class.java), shown.map { it.javaClass })
        assertTrue(main.supportFragmentManager.fragments.first { it is HomeFragment }.isHidden)
        // The selected tab's label turns #fe0000, and an unselected one stays #1a1a1a.
        assertEquals(Color.parseColor("#fe0000"), main.findViewById<TextView>(R.id.tvBag).currentTextColor)
        assertEquals(Color.parseColor("#1a1a1a"), main.findViewById<TextView>(R.id.tvHome).currentTextColor)
    }
}
