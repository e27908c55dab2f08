package com.lornetor.visacheck

import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import com.lornetor.onlinevisacheck.R
import com.lornetor.visacheck.activites.MainActivity
import com.lornetor.visacheck.activites.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: the launcher activity plays its animation, then opens the main screen's home list. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun splashAnimationEndsInMainActivityShowingTheHomeList() {
        val start = SystemClock.uptimeMillis()
        // Showing the splash draws it, and the paused main looper runs the animation to its end.
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        assertTrue(SystemClock.uptimeMillis() - start >= 1500)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals(8, main.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }
}
