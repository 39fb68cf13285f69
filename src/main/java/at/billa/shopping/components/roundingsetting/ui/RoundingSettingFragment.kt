package at.billa.shopping.components.roundingsetting.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.response.RoundingSettingStateVO
import at.billa.shopping.api.response.RoundingSettingVO
import at.billa.shopping.common.ApiError
import at.billa.shopping.components.general.helper.ViewStateHelper
import at.billa.shopping.components.general.ui.BillaStatusView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import retrofit2.Response

/**
 * Rounding up for charity: the page's texts, the customer's permanent rounding switch, what the customer and everyone
 * gave. Only loyalty-club members have it (otherwise the status view says the club is not active).
 */
class RoundingSettingFragment : BaseFragment() {

    private lateinit var viewState: ViewStateHelper
    private lateinit var statusView: BillaStatusView
    private lateinit var switch: SwitchCompat
    private var retry: () -> Unit = ::load

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_rounding_setting, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScreenTitle(R.string.settings_rounding)
        statusView = view.findViewById(R.id.statusView)
        viewState = ViewStateHelper(view.findViewById(R.id.main_container), view.findViewById(R.id.loadingView), statusView)
        statusView.setOnClickButtonListener { retry() }
        switch = view.findViewById(R.id.rounding_switch)
        load()
    }

    private fun load() {
        retry = ::load
        call(getComponent().settingsApi().getRoundingSetting())
    }

    private fun call(request: Single<Response<RoundingSettingVO>>) {
        viewState.showLoading()
        disposables.add(request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val setting = response.body()
                if (!isAdded) return@subscribe
                when {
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
        switch.setOnCheckedChangeListener(null)
        switch.text = setting.aufrunderSwitchLabel
        switch.isChecked = setting.aufrunderSwitchState
        switch.setOnCheckedChangeListener { _, checked ->
            retry = { call(getComponent().settingsApi().setRoundingSetting(RoundingSettingStateVO(checked))) }
            retry()
        }
        viewState.showContent()
    }

    private fun euro(value: Double) = String.format(Locale.GERMAN, "€ %,.2f", value)

    companion object {
        @JvmStatic
        fun newInstance() = RoundingSettingFragment()
    }
}
