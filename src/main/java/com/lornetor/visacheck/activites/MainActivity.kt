/*
 * Hosts the main screen: a toolbar tied to a navigation drawer, and a container whose fragment
 * switches between home and about us. onCreate wires the toolbar, the rating prompt, the drawer
 * toggle and the item listener, then shows the home fragment. A drawer pick first closes the
 * drawer. It then either swaps the fragment and retitles the collapsing toolbar, or leaves for a
 * store or privacy page, or asks to exit. Back has to be pressed twice within 1.5 seconds to
 * finish.
 */
package com.lornetor.visacheck.activites

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.apprater.core.AppRater
import com.lornetor.onlinevisacheck.R
import com.lornetor.visacheck.fragments.AboutUsFragment
import com.lornetor.visacheck.fragments.HomeFragment

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private var navigationView: NavigationView? = null
    private var drawerLayout: DrawerLayout? = null
    /**
     * Holds the time in ms of the last Back press that showed the exit hint. Its starting 0 means
     * the first press always shows the hint.
     */
    private var lastBackPressTime : Long = 0

    /**
     * Titles the CollapsingToolbarLayout rather than the support action bar. The cast throws if
     * that view is missing or of another type.
     */
    private fun setToolbarTitle(title: String) {
        (findViewById<View>(R.id.toolbar_layout) as CollapsingToolbarLayout).title = title
    }


    /**
     * Replace fragment in home activity
     */
    private fun replaceFragment(f: Fragment) {
        // commit() is asynchronous and throws if it is called after the state has been saved. The
        // catch only logs this, and the current fragment stays in place.
        try {
            supportFragmentManager.beginTransaction().replace(R.id.container_layout, f).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val id = item.itemId

        if (drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
            drawerLayout!!.closeDrawer(GravityCompat.START)
        }

        // Every branch returns false, so the NavigationView does not highlight the item by itself.
        // isChecked is set by hand only for the two fragment items.
        when (id) {
            R.id.nav_about_us -> {
                replaceFragment(AboutUsFragment())
                item.isChecked = true
                setToolbarTitle("About us")

                return false
            }
            R.id.nav_exit -> {
                val d = AlertDialog.Builder(this)
                d.setTitle("Exit Application!")
                d.setMessage(" Do you really want to exit?")
                // Yes finishes this activity, and Cancel only dismisses the dialog.
                d.setPositiveButton("Yes", DialogInterface.OnClickListener { _, i -> finish() }).setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }).create()
                d.show()
                return false
            }
            R.id.nav_home -> {
                replaceFragment(HomeFragment())
                item.isChecked = true
                setToolbarTitle(applicationContext.getString(R.string.app_name))
                return false
            }

            R.id.nav_more_app -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Developer")))
                } catch (ex: Exception) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")))
                }

                return false
            }

            R.id.nav_privacy_policy -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://developer-blog.example/p/privacy-and-cookie-policy.html")))
                } catch (e: Exception) {
                    // Unlike the store items, this one has no fallback URL, so a failure only
                    // shows a toast.
                    Toast.makeText(baseContext, "No app can open the privacy policy", Toast.LENGTH_SHORT).show()
                }
                return false
            }

            R.id.nav_rate_us -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.onlinevisacheck")))
                } catch (ex: Exception) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.onlinevisacheck")))
                }

                return false
            }

        }
        return false
    }

    public override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // For example, presses at 10000 and 11200 ms are 1200 apart, which is not more than 1500,
        // so the second press finishes. Presses at 10000 and 12000 are 2000 apart, so the hint
        // shows again and 12000 becomes the new reference.
        if (currentTime - lastBackPressTime > 1500) {
            Toast.makeText(baseContext,
                    "Press again for exit",
                    Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            this@MainActivity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // AppRater is told about this launch and given Config(2, 5) before it is asked whether to
        // show its rating dialog.
        AppRater.onCreate(this)
        AppRater.init(AppRater.Config(2, 5))
        AppRater.showRateDialogIfNeeded(this)

        drawerLayout = findViewById(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout!!.addDrawerListener(toggle)
        // Aligns the drawer icon with the drawer's current open or closed state.
        toggle.syncState()

        navigationView = findViewById(R.id.nav_view)
        // Taps on drawer items land in onNavigationItemSelected.
        navigationView!!.setNavigationItemSelectedListener(this)

        // The cast throws if header 0 has no app_version TextView.
        val headerView = navigationView?.getHeaderView(0)
        (headerView?.findViewById<View>(R.id.app_version) as TextView).text = "6.0"

        // Runs on every onCreate, so after a recreation the home fragment replaces whatever the
        // fragment manager restored.
        replaceFragment(HomeFragment())
    }
}
