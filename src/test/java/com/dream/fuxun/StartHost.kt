package com.dream.fuxun

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (not part of the test run): launches the manifest's launcher activity in Robolectric, the
 * app's host here, with the app's server stand-in on this machine; lets the main looper run past the
 * 3 s splash; for each screen that comes to the front writes target/start/N-Screen.png and prints its
 * visible texts. Run: mvn test -Dtest=StartHost
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartHost {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        var screen: Activity? = Screens.start(Class.forName(launch.component!!.className) as Class<Activity>, launch)
        var n = 0
        while (screen != null) {
            show(screen, ++n)
            screen = null
            for (i in 0 until 20) {
                Screens.idle(500)
                screen = Screens.next() ?: continue
                break
            }
        }
    }

    private fun show(a: Activity, n: Int) {
        // a second for what the screen loads from the server
        val until = System.currentTimeMillis() + 1000
        Screens.waitFor { System.currentTimeMillis() > until }
        val v = a.window.decorView
        val bitmap = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        val file = File("target/start/$n-${a.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== ${a.javaClass.simpleName} ($file)")
        Screens.texts(a).forEach { println("   $it") }
    }
}
