/*
 * Robolectric tests of MainActivity's drawer actions, toolbar, store links, exit confirmation,
 * double back to exit and rate prompt. pick() fires a drawer item and idles the main looper so
 * posted work has run before assertions. Started intents are popped from the activity shadow one
 * at a time, and dialogs and toasts are read as the latest from Robolectric's static records, so
 * the order of steps within a test matters.
 */
package com.lornetor.visacheck

import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.lornetor.onlinevisacheck.R
import com.lornetor.visacheck.activites.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.support.v7.app.AlertDialog as SupportAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Picks a drawer item as a tap on it does. */
    private fun MainActivity.pick(id: Int) {
        // Calls the menu's item handler directly; the drawer itself is never opened.
        findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun MainActivity.title() = findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).title.toString()

    /**
     * Each call pops one started intent; if none was started, reading data from null throws.
     */
    private fun MainActivity.startedAddress() = shadowOf(this).nextStartedActivity.data.toString()

    @Test
    fun mainScreenHasItsToolbarAndTheDrawerHeaderVersion() {
        val main = launch()
        val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        // The header shows the bare version, while the About us screen prefixes it with "Version :
        // ".
        assertEquals("6.0", header.findViewById<TextView>(R.id.app_version).text)
        assertTrue(main.findViewById<android.view.View>(R.id.toolbar).parent is CollapsingToolbarLayout)
    }

    @Test
    fun drawerSwitchesBetweenAboutUsAndHome() {
        val main = launch()
        main.pick(R.id.nav_about_us)
        assertEquals("About us", main.title())
        assertEquals("Version : 6.0", main.findViewById<TextView>(R.id.app_version).text)

        main.pick(R.id.nav_home)
        assertEquals("Online Visa Check", main.title())
        assertEquals(8, main.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    @Test
    fun storeLinksOpenTheStoreAppOrElseTheWebPage() {
        val main = launch()
        main.pick(R.id.nav_rate_us)
        assertEquals("market://details?id=com.example.onlinevisacheck", main.startedAddress())
        main.pick(R.id.nav_privacy_policy)
        assertEquals("http://developer-blog.example/p/privacy-and-cookie-policy.html", main.startedAddress())

        // No store app: only a browser takes the address.
        val browser = ComponentName("browser.app", "browser.app.Browser")
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.addActivityIfNotPresent(browser)
        packages.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        // With activity checking on, startActivity throws ActivityNotFoundException unless a
        // registered activity matches. Only the https browser is registered, so the market:
        // address is expected to fail and the web address to be started instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        main.pick(R.id.nav_more_app)
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", main.startedAddress())
    }

    @Test
    fun exitAsksFirstAndOnlyYesFinishes() {
        val main = launch()
        main.pick(R.id.nav_exit)
        // The confirmation is a support-library AlertDialog, not android.app.AlertDialog, so it is
        // read from ShadowDialog and cast.
        val dialog = ShadowDialog.getLatestDialog() as SupportAlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // No dismisses the dialog and leaves the activity open.
        assertFalse(main.isFinishing)

        main.pick(R.id.nav_exit)
        (ShadowDialog.getLatestDialog() as SupportAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun backExitsOnlyOnASecondPressWithinOneAndAHalfSeconds() {
        val main = launch()
        main.onBackPressed()
        assertEquals("Press again for exit", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)

        // The window is measured with the wall clock.
        Thread.sleep(1600)
        // 1600 ms is past the 1500 ms window, so this press counts as a first press again and
        // shows a second toast.
        main.onBackPressed()
        assertEquals(2, ShadowToast.shownToastCount())
        assertFalse(main.isFinishing)

        // Within the window after the previous press, so this one finishes.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun ratePromptComesOnTheFifthStartAndNotAgainAfterNoThanks() {
        // Robolectric starts each test with empty preferences, so this is launch one. Launches one
        // to four show no prompt, and the fifth does.
        launch()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        repeat(3) { launch() }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        launch()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(prompt.isShowing)
        // No, thanks sets Stopped in the stub, so the next launch shows nothing new and the latest
        // dialog stays this prompt.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        launch()
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog())
    }
}
