/*
 * Reads the asset file on each call, with no caching, and builds one CountryItem per array element
 * in file order.
 */
package com.lornetor.visacheck.data

import android.content.Context
import com.lornetor.visacheck.models.CountryItem
import org.json.JSONArray

/**
 * The countries of the home list, read from assets/countries.json.
 */
object VisaRepository {

    fun getCountries(context: Context): ArrayList<CountryItem> {
        val json = context.assets.open("countries.json").bufferedReader().use { it.readText() }
        val countries = JSONArray(json)
        val items = ArrayList<CountryItem>()
        for (i in 0 until countries.length()) {
            val country = countries.getJSONObject(i)
            // getString throws JSONException if an element lacks name, flagUrl or details, which
            // fails the whole list.
            items.add(CountryItem(country.getString("name"), country.getString("flagUrl"), country.getString("details")))
        }
        return items
    }
}
