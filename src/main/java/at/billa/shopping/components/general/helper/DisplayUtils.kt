package at.billa.shopping.components.general.helper

import android.content.Context
import android.net.Uri
import at.billa.shopping.api.response.ImageVO

fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

/** The smallest image at least `width` wide, else the widest one; null for an empty list. */
fun findBestImage(images: List<ImageVO>, width: Int): ImageVO? =
    images.filter { it.width >= width }.minByOrNull { it.width } ?: images.maxByOrNull { it.width }

/** Asks the image host for the image in the view's size; a size not yet laid out (0) keeps the URL. */
fun resizeImageUrl(url: String, width: Int, height: Int): String =
    if (width <= 0 || height <= 0) url
    else Uri.parse(url).buildUpon()
        .appendQueryParameter("width", width.toString())
        .appendQueryParameter("height", height.toString())
        .build().toString()
