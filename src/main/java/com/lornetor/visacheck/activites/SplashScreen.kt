/*
 * Plays the scal animation on the logo and the app name, then opens MainActivity and finishes
 * itself so that Back from the main screen does not return here. No timer is used, so the
 * animation's length alone sets how long the splash stays on screen.
 */
package com.lornetor.visacheck.activites

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.lornetor.onlinevisacheck.R

class SplashScreen : Activity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen_activity_layout)
        val logo = findViewById<View>(R.id.logo) as ImageView
        val app_name = findViewById<View>(R.id.app_name) as TextView
        val anim = AnimationUtils.loadAnimation(this, R.anim.scal)
        logo.animation = anim
        app_name.animation = anim
        // Both views share one Animation, so this one listener is the only place where the
        // hand-off to the main screen happens.
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                startActivity(Intent(this@SplashScreen, MainActivity::class.java))
                finish()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }

}
