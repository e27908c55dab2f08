/*
 * Binds country items to rows that show a name and a flag, and a tap opens DetailsActivity with
 * the item's name and details URL. Taps are counted in the InterShared preferences under
 * NumberCount, so the count carries across adapter instances and launches. On every even count, if
 * the device is online and an interstitial is loaded, the ad is shown first and the details screen
 * opens from the ad callbacks. An interstitial is requested when the adapter is created and again
 * after each closed ad.
 */
package com.lornetor.visacheck.adapters

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.lornetor.onlinevisacheck.R
import com.lornetor.visacheck.activites.DetailsActivity
import com.lornetor.visacheck.models.CountryItem
import com.lornetor.visacheck.utils.ConnectivityChecker
import com.lornetor.visacheck.utils.FlagLoader
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/**
 * Adapter for list of country.
 * On click on country item, opens the details activity with the country's details page
 */
class ResultAdapter(listItems: List<CountryItem>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val PREFS_NAME = "InterShared"
    private var preferences: SharedPreferences? = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * The cast requires the caller to pass an ArrayList, and any other List type throws here.
     */
    private var items: ArrayList<CountryItem> = listItems as ArrayList<CountryItem>
    /**
     * Starts from the stored total, so the ad cadence continues across screens: a stored 3 makes
     * the next tap 4, which is even.
     */
    private var clickCount: Int = preferences!!.getInt("NumberCount", 0)
    private val interstitialAd: InterstitialAd = InterstitialAd(context)

    init {
        interstitialAd.adUnitId = context.getString(R.string.ad_unit_id_Interstitial)
        loadAd()
    }


    /**
     * Load Ad request which is used to display ad on screen
     */
    private fun loadAd() {

        // Skips the request while one is in flight or an ad is already waiting, so repeated calls
        // do not stack loads.
        if (!interstitialAd.isLoading && !interstitialAd.isLoaded) {
            val adRequest = AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()
            interstitialAd.loadAd(adRequest)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The cast relies on onCreateViewHolder, which only ever creates ResultViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ResultAdapter.ResultViewHolder
        val item = items[position]
        viewHolder.getCountryName().text = item.name
        FlagLoader.load(context, item.flagUrl, viewHolder.getCountryFlag())
        // A new listener is set on each bind, so a recycled row opens the item it now shows.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(context, DetailsActivity::class.java)
                intent.putExtra("Name", item.name)
                intent.putExtra("Details", item.details)
                val editor = preferences?.edit()
                // The new count is saved before the ad check, so it counts even when the screen
                // opens without an ad.
                clickCount += 1
                editor!!.putInt("NumberCount", clickCount)
                editor.apply()
                // For example, the first tap makes 1 and opens the details directly. The second
                // makes 2 and shows the ad if the device is online and an ad is loaded. Otherwise
                // the details open directly and the next chance is at 4.
                if (clickCount % 2 == 0
                        && ConnectivityChecker.isConnected(context)
                        && interstitialAd.isLoaded) {
                    showAd()

                    // On the ad path the details screen opens only from these callbacks. After the
                    // ad closes, the listener is dropped and the next ad is requested first.
                    interstitialAd.adListener = object : AdListener() {
                        override fun onAdClosed() {
                            interstitialAd.adListener = null
                            loadAd()
                            context.startActivity(intent)
                        }

                        // A failed ad still leads the tap to the details screen.
                        override fun onAdFailedToLoad(errorCode: Int) {
                            context.startActivity(intent)
                        }
                    }
                } else {
                    context.startActivity(intent)
                }
            }

        })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.result_activity_custom_layout, viewGroup, false)
        return ResultViewHolder(view)
    }

    /**
     * Show the interstitial ad if it is loaded
     */

    private fun showAd() {
        // With no loaded ad, a toast is shown instead of calling show().
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
        } else {
            Toast.makeText(context, "Ad not show", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Finds both views once, when the row is inflated. Each later bind reuses them through the
     * getters.
     */
    inner class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val countryName = itemView.findViewById<View>(R.id.country_name) as TextView
        private val countryFlag = itemView.findViewById<View>(R.id.country_flag) as ImageView

        fun getCountryName(): TextView {
            return countryName
        }

        fun getCountryFlag(): ImageView {
            return countryFlag
        }
    }
}
