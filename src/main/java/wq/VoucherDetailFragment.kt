/*
 * Builds a vertical list of text lines in code from the Parcelable voucher in the arguments.
 * Absent fields add no line. Every line gets a bottom gap of half the default gap.
 */
package wq

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import at.billa.service.R
import fm.Voucher

/** One voucher (argument ARG_VOUCHER): title, conditions, the code to show at the checkout and its last day. */
class VoucherDetailFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // API 33 and later take the typed getParcelable; older versions use the deprecated one. A
        // missing voucher throws in both cases.
        val voucher = if (Build.VERSION.SDK_INT >= 33) requireArguments().getParcelable("ARG_VOUCHER", Voucher::class.java)!!
        else @Suppress("DEPRECATION") requireArguments().getParcelable<Voucher>("ARG_VOUCHER")!!
        // The same gap pads the whole list, and half of it goes under each line; a gap of 16 px
        // leaves 8 px under each line.
        val gap = resources.getDimensionPixelSize(R.dimen.android_default_gap)
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(gap, gap, gap, gap)
            // listOfNotNull drops each null title, description, code or last day, so the lines
            // keep this order without empty views.
            listOfNotNull(
                voucher.title, voucher.description, voucher.code?.let { getString(R.string.newapp_voucher_code, it) },
                voucher.validUntil?.let { getString(R.string.newapp_voucher_valid_until, it) },
            ).forEach { addView(TextView(context).apply { text = it; setPadding(0, 0, 0, gap / 2) }) }
        }
    }
}
