package at.billa.shopping.components.general.helper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.common.ApiError
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/** Adds a row of the orders' plain lists: a title and an optional second line; a tap runs onClick. */
fun LinearLayout.addRow(title: CharSequence, text: CharSequence? = null, onClick: (() -> Unit)? = null): View {
    val row = LayoutInflater.from(context).inflate(R.layout.item_shop_orders_row, this, false)
    row.findViewById<TextView>(R.id.orders_row_title).text = title
    row.findViewById<TextView>(R.id.orders_row_text).apply { this.text = text; visibility = if (text == null) View.GONE else View.VISIBLE }
    if (onClick != null) row.setOnClickListener { onClick() }
    addView(row)
    return row
}

/** A section header of those lists. */
fun LinearLayout.addHeader(title: CharSequence): View =
    addRow(title).apply { setBackgroundResource(R.color.app_billa_grey_bg) }

/** Shows the items as plain text rows of the addresses layout, which fill sets up (none: its empty text), and the content. */
fun <T> BaseFragment.showTextRows(viewState: ViewStateHelper, items: List<T>, fill: TextView.(T) -> Unit) {
    val list = requireView().findViewById<LinearLayout>(R.id.addresses_list)
    list.removeAllViews()
    for (item in items) list.addView((layoutInflater.inflate(android.R.layout.simple_list_item_1, list, false) as TextView).apply { fill(item) })
    requireView().findViewById<View>(R.id.addresses_empty).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    viewState.showContent()
}

/** A screen that loads its content (load) under the loading and status views; the status view's button loads again. */
abstract class LoadingFragment(layout: Int, title: Int) : BaseFragment(layout, title) {

    lateinit var viewState: ViewStateHelper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewState = ViewStateHelper(view, R.id.main_container, ::load)
        load()
    }

    abstract fun load()

    /** Loads a shop API answer off the main thread: its body goes to onLoaded; a failed call (a missing login: the login state) to the status view. */
    fun <T : Any> loadInto(call: Single<Response<T>>, onLoaded: (T) -> Unit) {
        viewState.showLoading()
        disposables.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
            if (!isAdded) return@subscribe
            val body = response.body()
            if (!response.isSuccessful || body == null) viewState.showError(ApiError(response), true)
            else {
                viewState.showContent()
                onLoaded(body)
            }
        }, { error -> if (isAdded) viewState.showError(error, true) }))
    }
}
