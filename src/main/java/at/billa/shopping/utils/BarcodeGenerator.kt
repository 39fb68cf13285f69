package at.billa.shopping.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

/** The barcode could not be drawn. */
class BitmapException(cause: Throwable) : Exception(cause)

/** Draws card barcodes (Code 128, black on white). */
object BarcodeGenerator {

    /** A width or height of 0 (view not laid out yet) gives the code's own minimal size. */
    @JvmStatic
    @Throws(BitmapException::class)
    fun generate(content: String, width: Int, height: Int): Bitmap {
        val matrix = try {
            MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height)
        } catch (e: WriterException) {
            throw BitmapException(e)
        } catch (e: IllegalArgumentException) {
            throw BitmapException(e)
        }
        val pixels = IntArray(matrix.width * matrix.height) {
            if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
