/*
 * Downloads one receipt PDF into the app cache and then draws each of its pages as a full-width
 * bitmap in a vertical list. load writes the response body to receiptFile inside the download
 * chain, and loadInto's callback then reads that same file. The order and receipt ids come from
 * the arguments set by newInstance.
 */
package at.billa.shopping.components.historicorders.detail

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import at.billa.service.R
import at.billa.shopping.components.general.helper.LoadingFragment
import java.io.File

/** A receipt of an order: the PDF is downloaded into the cache (file [receiptFile]) and its pages drawn one below the other. */
class PdfViewFragment : LoadingFragment(R.layout.fragment_shop_orders_list, 0) {

    /** The downloaded receipt. */
    val receiptFile: File get() = File(requireContext().cacheDir, "receipt-${requireArguments().getString(ARG_RECEIPT_ID)}.pdf")

    override fun load() {
        val args = requireArguments()
        val file = receiptFile
        // doOnSuccess sits upstream of loadInto's callback, so the bytes are copied to the file
        // before showPages runs; a response without a body writes nothing.
        val download = component().orderApi().getReceipt(args.getString(ARG_ORDER_ID, ""), args.getString(ARG_RECEIPT_ID, ""))
            .doOnSuccess { response -> response.body()?.let { body -> file.outputStream().use { body.byteStream().copyTo(it) } } }
        loadInto(download) { showPages(file) }
    }

    private fun showPages(file: File) {
        val pages = requireView().findViewById<LinearLayout>(R.id.orders_rows)
        pages.removeAllViews()
        // Each page is scaled to the screen width and keeps its aspect ratio: with 1080 pixels and
        // a 595 by 842 page the bitmap is 1080 by 1528, by integer division.
        val width = resources.displayMetrics.widthPixels
        // The renderer and each page are closed by use; PdfRenderer allows only one open page at a
        // time, so each page is closed before the next one opens.
        PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)).use { renderer ->
            for (i in 0 until renderer.pageCount) renderer.openPage(i).use { page ->
                val bitmap = Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888)
                // A new bitmap is transparent; filling it white gives pages without a background
                // of their own a paper colour.
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                pages.addView(ImageView(requireContext()).apply { setImageBitmap(bitmap); adjustViewBounds = true })
            }
        }
    }

    companion object {
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"
        private const val ARG_RECEIPT_ID = "ARG_RECEIPT_ID"
        private const val ARG_RECEIPT_TYPE = "ARG_RECEIPT_TYPE"

        @JvmStatic
        fun newInstance(orderId: String, receiptId: String, receiptType: String) = PdfViewFragment().apply {
            arguments = bundleOf(ARG_ORDER_ID to orderId, ARG_RECEIPT_ID to receiptId, ARG_RECEIPT_TYPE to receiptType)
        }
    }
}
