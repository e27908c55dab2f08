/*
 * Shows one country's visa page in a WebView. The name and URL arrive as the intent extras "Name"
 * and "Details": the name titles the toolbar and the progress dialog, and the URL is loaded at the
 * end of onCreate. The WebViewClient callbacks drive the screen state. Each page start hides the
 * error layout, shows the WebView and shows the shared progressDialog, and each page finish
 * dismisses it. A main-frame error swaps the WebView for the error layout, whose Retry button
 * reloads. The hardware Back key steps back through the WebView history before finishing the
 * activity.
 */
package com.lornetor.visacheck.activites

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.lornetor.onlinevisacheck.R

class DetailsActivity : AppCompatActivity() {
    private var webView: WebView? = null
    /**
     * Shared by the page callbacks and onResume. onResume may replace it, so the callbacks read
     * the field on every call rather than holding one instance.
     */
    var progressDialog: ProgressDialog? = null
    private var errorLayout: LinearLayout? = null
    override fun onBackPressed() {
        super.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        progressDialog = ProgressDialog(this)

        // Both values are assigned to non-null String, so a missing extra throws here and the
        // screen cannot open without both.
        val name: String = intent.getStringExtra("Name")
        val details: String = intent.getStringExtra("Details")

        supportActionBar?.title = name + " Visa Check"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        errorLayout = findViewById<LinearLayout>(R.id.lLayoutRequestError)
        // Failures while wiring the client are only printed. The second block still runs, and if
        // webView stayed null every safe call there is skipped.
        try {
            webView = findViewById(R.id.web_view)
            webView?.setWebChromeClient(WebChromeClient())

            webView?.setWebViewClient(object : WebViewClient() {


                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Closes the dialog that onPageStarted opened for this load.
                    progressDialog?.dismiss()
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // A new load, e.g. after Retry, shows the page again until an error hides it.
                    errorLayout!!.visibility = View.GONE
                    webView?.visibility = View.VISIBLE
                    progressDialog?.setIndeterminate(false)
                    progressDialog?.setTitle(name + " Visa Check")
                    progressDialog?.setMessage("Please Wait....")
                    progressDialog?.setCancelable(true)
                    // The isShowing check keeps a redirect or a second start from calling show()
                    // on a dialog that is already on screen.
                    if (!progressDialog!!.isShowing) {
                        progressDialog?.show()
                    }
                }

                // This overload also runs for failed sub-resources; only a failed page swaps the
                // page for the error layout.
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    if (request?.isForMainFrame == true) {
                        errorLayout!!.visibility = View.VISIBLE
                        webView?.visibility = View.GONE
                    }
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    view?.loadUrl(request?.url.toString())
                    return super.shouldOverrideUrlLoading(view, request)
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // The settings are applied before loadUrl, so the first load already runs with
            // JavaScript, images, storage and zoom enabled.
            webView?.settings?.javaScriptEnabled = true
            webView?.settings?.loadsImagesAutomatically = true
            webView?.settings?.setAppCacheEnabled(true)
            webView?.settings?.databaseEnabled = true
            webView?.settings?.builtInZoomControls = true
            webView?.loadUrl(details)



            // reload() goes back through onPageStarted, which restores the WebView before any new
            // error can hide it again.
            findViewById<View>(R.id.btnRetry).setOnClickListener {
                webView?.reload()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_details_menu, menu)
        // The inflated menu supplies the rate, more apps and reload items that
        // onOptionsItemSelected handles.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView's resources once the activity is being torn down.
        webView?.destroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        try {
            // Check if the key event was the Back button and if there's history
            if (event!= null && (event.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                // Back is consumed in both branches: it goes back a page when there is history and
                // finishes the activity when there is none. If webView is null, the catch lets the
                // key fall through to the default handling.
                if (webView!!.canGoBack()) {
                    webView?.goBack()
                } else {
                    finish()
                }
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Every branch falls through to the superclass result, so the return value does not report
     * whether this method handled the item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId
        when (id) {

            // The market: URI needs a store app. If no activity can handle it, startActivity
            // throws and the https store page opens instead.
            R.id.nav_rate_us -> try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.onlinevisacheck")))
            } catch (ex: Exception) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.onlinevisacheck")))
            }
            R.id.nav_more_app -> try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Developer")))
            } catch (ex: Exception) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")))
            }

            R.id.reload -> webView?.reload()

            // The toolbar's up arrow, enabled in onCreate, goes through onBackPressed. It leaves
            // the activity directly instead of stepping through the page history as the hardware
            // key does.
            android.R.id.home -> onBackPressed()

        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // A fresh dialog replaces the one the page callbacks show and dismiss, unless that one is
        // still showing.
        if (progressDialog?.isShowing != true) progressDialog = ProgressDialog(this)
    }
}
