// Replacement for the com.apprater.core rate prompt, which no registry serves: the members
// MainActivity calls. Launches and the first launch's time are kept in SharedPreferences.
package com.apprater.core

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object AppRater {
    private const val PREFS_NAME = "AppRater"
    private const val DAY_MILLIS = 24L * 60 * 60 * 1000

    /** The prompt is due once [days] have passed since the first launch, or after [launches] launches. */
    class Config(val days: Int, val launches: Int)

    private lateinit var config: Config

    fun init(config: Config) {
        this.config = config
    }

    fun onCreate(context: Context) {
        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        if (!preferences.contains("FirstLaunch")) {
            editor.putLong("FirstLaunch", System.currentTimeMillis())
        }
        editor.putInt("Launches", preferences.getInt("Launches", 0) + 1).apply()
    }

    fun showRateDialogIfNeeded(context: Context) {
        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val days = (System.currentTimeMillis() - preferences.getLong("FirstLaunch", 0)) / DAY_MILLIS
        if (preferences.getBoolean("Stopped", false)
                || (preferences.getInt("Launches", 0) < config.launches && days < config.days)) {
            return
        }
        val stop = { preferences.edit().putBoolean("Stopped", true).apply() }
        AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, please take a moment to rate it.")
                .setPositiveButton("Rate now") { _, _ ->
                    stop()
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
                    } catch (e: ActivityNotFoundException) {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)))
                    }
                }
                .setNeutralButton("Later") { _, _ ->
                    preferences.edit().putLong("FirstLaunch", System.currentTimeMillis()).putInt("Launches", 0).apply()
                }
                .setNegativeButton("No, thanks") { _, _ -> stop() }
                .show()
    }
}
