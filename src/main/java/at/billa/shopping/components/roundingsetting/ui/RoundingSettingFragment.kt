/*
 * Loads and saves the setting through call, which turns a Retrofit Response into content, a status
 * view or an error. retry holds the last request: the load at first, and the save after a toggle,
 * so load repeats whichever ran last. A save's response is a full setting, which show renders
 * again.
 */
package at.billa.shopping.components.roundingsetting.ui

import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import at.billa.service.R
import at.billa.shopping.api.response.RoundingSettingStateVO
import at.billa.shopping.api.response.RoundingSettingVO
import at.billa.shopping.common.ApiError
import at.billa.shopping.components.general.helper.LoadingFragment
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import retrofit2.Response

/**
 * Rounding up for charity: the page's texts, the customer's permanent rounding switch, what the customer and everyone
 * gave. Only loyalty-club members have it (otherwise the status view says the club is not active).
 */
class RoundingSettingFragment : LoadingFragment(R.layout.fragment_rounding_setting, R.string.settings_rounding) {

    private var retry = { call(getComponent().settingsApi().getRoundingSetting()) }

    override fun load() = retry()

    /**
     * A success with a body is shown. Code 409 gives status 6. Any other response is wrapped in
     * ApiError. A thrown failure, such as no network, goes to showError as it is.
     */
    private fun call(request: Single<Response<RoundingSettingVO>>) {
        viewState.showLoading()
        disposables.add(request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val setting = response.body()
                // Results that arrive after the fragment is no longer added are dropped.
                if (!isAdded) return@subscribe
                when {
                    // A successful response with an empty body falls through to the ApiError
                    // branch.
                    response.isSuccessful && setting != null -> show(setting)
                    // 409: not a loyalty-club member
                    response.code() == 409 -> viewState.showStatus(6, null)
                    else -> viewState.showError(ApiError(response), true)
                }
            }, { if (isAdded) viewState.showError(it, true) }))
    }

    private fun show(setting: RoundingSettingVO) {
        val view = requireView()
        view.findViewById<TextView>(R.id.rounding_title).text = setting.title
        view.findViewById<TextView>(R.id.rounding_description).text = setting.description
        view.findViewById<TextView>(R.id.rounding_user_label).text = setting.userContributionLabel
        view.findViewById<TextView>(R.id.rounding_user_value).text = euro(setting.userContributionValue)
        view.findViewById<TextView>(R.id.rounding_total_label).text = setting.billaTotalLabel
        view.findViewById<TextView>(R.id.rounding_total_value).text = euro(setting.billaTotalValue)
        view.findViewById<Button>(R.id.rounding_learn_more).apply {
            text = setting.learnMoreButtonText
            setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(setting.learnMoreButtonLink))) }
        }
        val switch = view.findViewById<SwitchCompat>(R.id.rounding_switch)
        // The listener is removed while isChecked is set from the server, so filling the switch
        // sends no save. It is attached again below.
        switch.setOnCheckedChangeListener(null)
        switch.text = setting.aufrunderSwitchLabel
        switch.isChecked = setting.aufrunderSwitchState
        switch.setOnCheckedChangeListener { _, checked ->
            retry = { call(getComponent().settingsApi().setRoundingSetting(RoundingSettingStateVO(checked))) }
            retry()
        }
        // The content is shown only after every field has been filled.
        viewState.showContent()
    }

    /**
     * Uses German grouping and decimal marks: 1234.5 becomes "€ 1.234,50".
     */
    private fun euro(value: Double) = String.format(Locale.GERMAN, "€ %,.2f", value)

    companion object {
        @JvmStatic
        fun newInstance() = RoundingSettingFragment()
    }
}
