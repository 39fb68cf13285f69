package f6

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import n6.ThemeUtils

fun View.hide() {
    visibility = View.GONE
}

/**
 * The primary button look: the theme's primary colour as background, inverse text colour on it.
 */
fun Button.applyPrimaryStyle() {
    backgroundTintList = ColorStateList.valueOf(ThemeUtils.resolveColor(context, android.R.attr.colorPrimary))
    setTextColor(ThemeUtils.resolveColor(context, android.R.attr.textColorPrimaryInverse))
}

/**
 * Loads the image at url scaled to fit width x height, cropped to a circle when circular.
 */
fun ImageView.loadImage(url: String?, circular: Boolean, width: Int, height: Int) {
    val request = Picasso.get().load(url).resize(width, height).centerInside()
    if (circular) request.transform(CircleCrop)
    request.into(this)
}

private object CircleCrop : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = minOf(source.width, source.height)
        val circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        source.recycle()
        return circle
    }

    override fun key(): String = "circle"
}
