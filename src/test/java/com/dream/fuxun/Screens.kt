package com.dream.fuxun

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import appserver.AppServer
import com.dream.fuxun.bean.UserBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.HttpUrls
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlin.random.Random

/**
 * Test helpers: the app's server stand-in on this machine (set as HttpUrls.ROOT_URL before HttpManager
 * is first used), screens started the way the app starts them, and what a screen shows.
 */
object Screens {

    /** Started when Screens is first used, so before any test reaches HttpManager through it. */
    val server: AppServer = AppServer.start(0).also { HttpUrls.ROOT_URL = it.baseUrl() }

    fun newPhone() = "13" + (100000000 + Random.nextInt(899999999))

    /** A user signed in through the server's login by SMS code, held in MyApp as the login screen does. */
    fun signIn(phone: String = newPhone()): UserBean {
        HttpManager.retrofit.getSms(phone).blockingFirst()
        return HttpManager.retrofit.login(phone, server.lastSmsCode(phone), "Basic x").blockingFirst().data!!
            .also { MyApp.userData = it }
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
        server
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The intent of the screen the app asked for last, or null. */
    fun nextIntent(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Starts the screen the app asked for last, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun next(): Activity? {
        val intent = nextIntent() ?: return null
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Lets the main looper's clock run on, as the splash's delay needs. */
    fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until cond holds, while the server answers on Rx's io threads. */
    fun waitFor(cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The texts of the shown TextViews (buttons and inputs included), top to bottom. */
    fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotEmpty() -> listOf(v.text.toString())
        else -> emptyList()
    }

    fun texts(a: Activity) = texts(a.window.decorView)

    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Every view of type cls in v's tree. */
    fun <T : View> all(v: View, cls: Class<T>): List<T> = when {
        cls.isInstance(v) -> listOf(cls.cast(v)!!)
        v is ViewGroup -> (0 until v.childCount).flatMap { all(v.getChildAt(it), cls) }
        else -> emptyList()
    }

    /** The row at position, scrolled to as a user would; a changed list is laid out again on the next frame. */
    fun holderAt(rv: RecyclerView, position: Int): RecyclerView.ViewHolder {
        rv.scrollToPosition(position)
        waitFor { idle(16); rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!
    }

    /** The text of the last toast: utilcode's ToastUtils puts it in the toast view's android:id/message. */
    fun toast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}
