package com.lornetor.visacheck.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView

/**
 * Shows a country's flag, an image in the app's assets, in the given view.
 */
object FlagLoader {

    fun load(context: Context, flagUrl: String, imageView: ImageView) {
        context.assets.open(flagUrl).use { imageView.setImageBitmap(BitmapFactory.decodeStream(it)) }
    }
}
