/*
 * Robolectric tests of MainActivity's country list, its banner, and the interstitial that may come
 * before a country's details open. launch() can cut the network first, rows come from binding the
 * adapter directly, and a tap is a click on such a row. The ad stub delivers its close and failure
 * callbacks through main-looper posts that only idle() runs, so a test sees the delayed details
 * only after idling.
 */
package com.lornetor.visacheck

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lornetor.onlinevisacheck.R
import com.lornetor.visacheck.activites.DetailsActivity
import com.lornetor.visacheck.activites.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home list that MainActivity shows at start, and what a tap on a country does. */
@RunWith(RobolectricTestRunner::class)
class HomeListTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    /**
     * A null active network makes ConnectivityChecker report false and makes the ad stub's loadAd
     * fail.
     */
    private fun goOffline() = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

    private fun launch(online: Boolean = true): RecyclerView {
        // Offline must be set before setup() so the activity is created already offline, as the
        // banner check expects.
        if (!online) goOffline()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main.findViewById(R.id.recycler_view)
    }

    /** The row the list shows for the country at [position]. */
    private fun RecyclerView.row(position: Int): View {
        // Binds a fresh holder on each call instead of reading laid-out children, so any position
        // can be inspected.
        val holder = adapter!!.createViewHolder(this, 0)
        adapter!!.bindViewHolder(holder, position)
        return holder.itemView
    }

    private fun tap(list: RecyclerView, position: Int) = list.row(position).performClick()

    private fun clickCount() = context.getSharedPreferences("InterShared", 0).getInt("NumberCount", 0)

    @Test
    fun listShowsEveryCountryWithItsFlagAndTheBanner() {
        val list = launch()
        val names = (0 until list.adapter!!.itemCount).map { position ->
            val row = list.row(position)
            assertNotNull(row.findViewById<ImageView>(R.id.country_flag).drawable)
            row.findViewById<TextView>(R.id.country_name).text.toString()
        }
        assertEquals(listOf("United Arab Emirates", "Saudi Arabia", "Qatar", "Kuwait", "Oman", "Bahrain", "Malaysia", "India"), names)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.bannerAds).visibility)
    }

    @Test
    fun firstTapOpensDetailsAtOnce() {
        val list = launch()
        tap(list, 4)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("Oman", intent.getStringExtra("Name"))
        assertEquals("https://evisa.rop.gov.om/", intent.getStringExtra("Details"))
        // The count becomes 1. Taps one and three open details at once, while taps two and four
        // wait for the interstitial.
        assertEquals(1, clickCount())
    }

    @Test
    fun everySecondTapOnlineShowsTheInterstitialBeforeDetails() {
        val list = launch()
        tap(list, 0)
        // Consumes the first tap's intent so later checks see only what the second tap starts.
        shadowOf(main).nextStartedActivity
        tap(list, 1)
        assertEquals(2, clickCount())
        // The interstitial is on screen: details open only when it closes.
        assertNull(shadowOf(main).nextStartedActivity)
        // Runs the stub's posted onAdClosed, which is what lets the pending details start.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Saudi Arabia", shadowOf(main).nextStartedActivity.getStringExtra("Name"))

        // Tap three opens details directly; tap four finds the reloaded interstitial and waits
        // again.
        tap(list, 2)
        assertNotNull(shadowOf(main).nextStartedActivity)
        // A new interstitial was requested when the last one closed.
        tap(list, 3)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aFailedFollowUpAdOpensNoDetailsAgain() {
        val list = launch()
        tap(list, 0)
        shadowOf(main).nextStartedActivity
        tap(list, 1)
        // The connection drops while the interstitial is on screen, so the next request fails.
        goOffline()
        // Runs the posted close; the reload it triggers fails offline and posts onAdFailedToLoad,
        // which idle also runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Saudi Arabia", shadowOf(main).nextStartedActivity.getStringExtra("Name"))
        // The failure callback must not start a second details screen.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun offlineTheBannerIsGoneAndTapsOpenDetailsAtOnce() {
        val list = launch(online = false)
        assertEquals(View.GONE, main.findViewById<View>(R.id.bannerAds).visibility)
        tap(list, 0)
        shadowOf(main).nextStartedActivity
        // Offline, the even tap does not wait for an ad.
        tap(list, 1)
        assertEquals("Saudi Arabia", shadowOf(main).nextStartedActivity.getStringExtra("Name"))
    }
}
