/*
 * Inflates the about-us layout and writes a fixed version label into it; when the fragment's view
 * is destroyed, any map held in viewCache is emptied.
 */
package com.lornetor.visacheck.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lornetor.onlinevisacheck.R

/**
 * About us fragment.
 */
class AboutUsFragment : Fragment() {
    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onCreateView(inflater: LayoutInflater,
                               container: ViewGroup?,
                               savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.about_us_layout, container, false)
        // The label is a literal set on every inflate, not read from the installed package.
        view.findViewById<TextView>(R.id.app_version).text = "Version : 6.0"
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super; the safe call makes this do nothing while viewCache is null.
        clearViewCache()
    }

    private var viewCache: HashMap<Int, View>? = null
}
