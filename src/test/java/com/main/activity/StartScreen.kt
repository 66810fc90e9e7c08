/*
 * Runs the splash screen and then the main tab screen with native graphics on a fixed 360 by 640
 * dp xhdpi screen. For each screen it prints the texts a user would see and saves a PNG of the
 * window. The shadow classes listed in @Config replace Robolectric's own shadows for the tab host,
 * tab spec and tab activity, so the framework code runs. NoSdkSandbox keeps activity starts from
 * being treated as SDK sandbox intents. texts walks the view tree and show draws it, after the
 * test has let server calls and delayed work settle.
 */
package com.main.activity

import android.app.Activity
import android.app.TabActivity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TabHost
import android.widget.TextView
import com.splash.activity.SplashActivity
import com.test.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivityGroup
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowViewGroup
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (README, "Start"): the launcher against the stub backend, on to the main tabs; prints the
 * visible texts and writes the screen to target/start-screen.png. The tab host runs as on a device: each tab's
 * screen is started inside it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [StartScreen.RealTabHost::class, StartScreen.RealTabSpec::class, StartScreen.RealTabActivity::class, StartScreen.NoSdkSandbox::class])
class StartScreen {

    /**
     * Declaring no methods leaves every TabHost call to the real framework code instead of
     * Robolectric's tab host shadow; the two shadows below work the same way.
     */
    @Implements(TabHost::class)
    class RealTabHost : ShadowViewGroup()

    @Implements(TabHost.TabSpec::class)
    class RealTabSpec

    @Implements(TabActivity::class)
    class RealTabActivity : ShadowActivityGroup()

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    class NoSdkSandbox {
        companion object {
            @JvmStatic
            @Implementation
            fun isSdkSandboxActivityIntent(context: Context?, intent: Intent?) = false
        }
    }

    /**
     * Walks depth-first in child order. A view that is not shown drops its whole subtree, and only
     * non-blank TextView text is kept, which includes buttons and edit boxes.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }

    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}: " + texts(root).joinToString(" | "))
        // The bitmap takes the decor view's laid-out size, so show needs a view that has already
        // been measured and laid out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: target/$name.png")
    }

    @Test
    fun start() {
        Backend.reset()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(splash, "start-splash")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val main = Robolectric.buildActivity(MainsActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        Backend.waitUntil { main.findViewById<TextView>(com.call.mengdou.R.id.bottomTitleOne).text.isNotEmpty() }
        // Eight rounds of 50 ms looper time plus 100 ms of real sleep give background loads time
        // to post their results before the screenshot.
        repeat(8) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(100) }
        show(main, "start-screen")
    }
}
