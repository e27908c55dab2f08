/*
 * Builds the home screen by loading the country list from VisaRepository and binding it to a
 * vertical RecyclerView through ResultAdapter. It also requests a banner ad and hides the ad view
 * when ConnectivityChecker reports no connection. The recycler view and adapter are lateinit and
 * are only set in onCreateView.
 */
package com.lornetor.visacheck.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lornetor.onlinevisacheck.R
import com.lornetor.visacheck.adapters.ResultAdapter
import com.lornetor.visacheck.data.VisaRepository
import com.lornetor.visacheck.models.CountryItem
import com.lornetor.visacheck.utils.ConnectivityChecker
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class HomeFragment : Fragment() {
    private lateinit var  recyclerView: RecyclerView
    private var items: List<CountryItem> = ArrayList<CountryItem>()
    private lateinit var adapter: ResultAdapter

    fun clearViewCache() {
        viewCache?.clear()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.home_fragment_layout, container, false)
        // The cast throws ClassCastException if recycler_view is not a RecyclerView.
        recyclerView = rootView.findViewById<View>(R.id.recycler_view) as RecyclerView
        // List of country items
        items = VisaRepository.getCountries(context!!)

        recyclerView.layoutManager = LinearLayoutManager(context)
        // Tells RecyclerView that item changes never resize it, so it can skip a full relayout.
        recyclerView.setHasFixedSize(true)
        // context!! throws if the fragment is not attached.
        adapter = ResultAdapter(items, context!!)

        // Init Ads
        val mAdView = rootView.findViewById<View>(R.id.bannerAds) as AdView
        val adRequest: AdRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // Remove Ads if not connected.
        if (!ConnectivityChecker.isConnected(context!!)) {
            // The ad request is still sent offline; GONE only hides the view and removes its space
            // from the layout.
            mAdView.visibility = View.GONE
        }

        // An exception here is printed and swallowed, so the view is returned without a bound
        // list.
        try {
            recyclerView.adapter = adapter
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var viewCache: HashMap<Int, View>? = null
}
