/*
 * Loads the brand overview from BrandsApi and builds the list in code. The title and description
 * fill two fixed views; then each category adds a header TextView followed by one clickable
 * TextView per brand.
 */
package at.billa.shopping.components.brands

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.BrandsApi
import at.billa.shopping.components.push.PushUrlHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The brand overview: title, description and each category with its brands, from the shop API; a brand opens its link. */
class BrandsFragment : BaseFragment(R.layout.fragment_brands, 0) {

    /**
     * Filled by component.inject in onViewCreated and must not be read before that.
     */
    lateinit var brandsApi: BrandsApi

    companion object {
        fun newInstance() = BrandsFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        component.inject(this)
        val list = view.findViewById<LinearLayout>(R.id.brands_list)
        // The request is kept in subscriptions, and the callbacks run on the main thread with the
        // view captured here. On failure, only the description changes to the error text; the
        // title and the list stay as they were.
        subscriptions.add(brandsApi.getBrands().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ info ->
                view.findViewById<TextView>(R.id.brands_title).text = info.title
                view.findViewById<TextView>(R.id.brands_description).text = info.description
                // Cleared first, so a second load does not append to the first.
                list.removeAllViews()
                info.categories.forEach { category ->
                    list.addView(TextView(requireContext()).apply { text = category.title; setTypeface(typeface, 1) })
                    category.brands.forEach { brand ->
                        list.addView(TextView(requireContext()).apply {
                            text = brand.name
                            // The link is passed to PushUrlHandler with the tapped view's context.
                            setOnClickListener { PushUrlHandler.openUrl(it.context, brand.link) }
                        })
                    }
                }
            }, { view.findViewById<TextView>(R.id.brands_description).setText(R.string.brands_error) }))
    }
}
