/*
 * Robolectric tests that build DetailsActivity with a country name and address, then drive its
 * WebView by calling the installed WebViewClient's callbacks directly rather than loading pages.
 * open() stores the activity in details, which backKey() and the assertions read, so each test
 * calls it first. The tests compare the WebView shadow's records of loads, reloads and back steps.
 */
package com.lornetor.visacheck

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lornetor.onlinevisacheck.R
import com.lornetor.visacheck.activites.DetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DetailsActivityTest {

    private val address = "https://evisa.rop.gov.om/"
    private lateinit var details: DetailsActivity

    private fun open(): WebView {
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailsActivity::class.java)
                .putExtra("Name", "Oman").putExtra("Details", address)
        // setup() has already run create and resume, so the activity's loadUrl of the Details
        // extra is recorded before any assertion.
        details = Robolectric.buildActivity(DetailsActivity::class.java, intent).setup().get()
        return details.findViewById(R.id.web_view)
    }

    /**
     * The shadow returns the activity's own client, so page events can be fired with no network.
     */
    private val WebView.client: WebViewClient get() = shadowOf(this).webViewClient

    /**
     * Only the URL and the main-frame flag vary; the error test relies on the flag to tell a
     * failed image from a failed page.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun backKey() = details.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

    @Test
    fun detailsLoadTheCountryPageWithAProgressDialog() {
        val web = open()
        assertEquals("Oman Visa Check", details.supportActionBar!!.title)
        assertEquals(address, shadowOf(web).lastLoadedUrl)

        // Page start is expected to open a progress dialog, and page finish to dismiss that same
        // dialog, read back as the latest one shown.
        web.client.onPageStarted(web, address, null)
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        web.client.onPageFinished(web, address)
        assertFalse(progress.isShowing)

        // A link within the site is expected to load in this WebView and become the last loaded
        // address.
        web.client.shouldOverrideUrlLoading(web, request("https://evisa.rop.gov.om/status"))
        assertEquals("https://evisa.rop.gov.om/status", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun loadErrorShowsRetryAndASuccessfulReloadShowsThePageAgain() {
        val web = open()
        val error = details.findViewById<View>(R.id.lLayoutRequestError)
        val noNetwork = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "No network"
        }
        // A failed image on a loaded page keeps the page.
        web.client.onReceivedError(web, request(address + "logo.png", mainFrame = false), noNetwork)
        assertEquals(View.GONE, error.visibility)
        assertEquals(View.VISIBLE, web.visibility)
        web.client.onReceivedError(web, request(address), noNetwork)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(View.GONE, web.visibility)

        details.findViewById<View>(R.id.btnRetry).performClick()
        shadowOf(details).clickMenuItem(R.id.reload)
        // One reload from the retry button and one from the reload menu item make two.
        assertEquals(2, shadowOf(web).reloadInvocations)
        web.client.onPageStarted(web, address, null)
        // A finished load after an error is expected to hide the error layout and show the page
        // again.
        web.client.onPageFinished(web, address)
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun backStepsThroughPageHistoryThenCloses() {
        val web = open()
        // With history, back steps the WebView back and is consumed; once there is none, the same
        // key finishes the activity.
        shadowOf(web).setCanGoBack(true)
        assertTrue(backKey())
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(details.isFinishing)

        shadowOf(web).setCanGoBack(false)
        backKey()
        assertTrue(details.isFinishing)
    }

    @Test
    fun menuRatesTheAppAndTheUpArrowCloses() {
        open()
        shadowOf(details).clickMenuItem(R.id.nav_rate_us)
        // Rating starts a view intent for this market: address; the up arrow, android.R.id.home,
        // then finishes the activity.
        assertEquals("market://details?id=com.example.onlinevisacheck", shadowOf(details).nextStartedActivity.data.toString())
        shadowOf(details).clickMenuItem(android.R.id.home)
        assertTrue(details.isFinishing)
    }
}
