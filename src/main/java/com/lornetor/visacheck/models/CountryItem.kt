package com.lornetor.visacheck.models

/**
 * A country of the home list: its name, the path of its flag in the assets and the address of its
 * official visa-status page.
 */
data class CountryItem(val name: String, val flagUrl: String, val details: String)
