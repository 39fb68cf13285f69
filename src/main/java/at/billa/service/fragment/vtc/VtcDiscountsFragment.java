/*
 * Shows discount details from the stored Drive record: revenue, two discount percentages, and a
 * voucher link when a voucher exists. It also shows three revenue tiers taken from CMS paragraphs
 * in Config. loadDiscounts reads the Drive record on create and again on the IMPORT_DRIVE_DONE
 * event. The tiers are loaded on a background thread and written on the UI thread. A logged-out
 * user is sent to the overview on resume.
 */
package at.billa.service.fragment.vtc;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.cms.getcmscontent.model.GetCmsContentParagraph;
import at.billa.service.config.Config;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.vtc.UpdateTimes;
import at.billa.service.importer.vtc.VtcDataEntityManager;
import at.billa.service.importer.vtc.model.Drive;

import bolts.Continuation;
import bolts.Task;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.droidparts.Injector;
import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectView;

public class VtcDiscountsFragment extends VtcFragment implements View.OnClickListener
{
	@InjectView(id = R.id.discount_container) private LinearLayout discountContainer;
	@InjectView(id = R.id.discount_container_revenues) private LinearLayout dicsountCollectionContainer;
	@InjectView(id = R.id.discount_revenue_first) private TextView discountRevenueFirst;
	@InjectView(id = R.id.discount_revenue_first_value) private TextView discountRevenueFirstVaue;
	@InjectView(id = R.id.discount_revenue_second) private TextView discountRevenueSecond;
	@InjectView(id = R.id.discount_revenue_second_value) private TextView discountRevenueSecondVaue;
	@InjectView(id = R.id.discount_revenue_third) private TextView discountRevenueThird;
	@InjectView(id = R.id.discount_revenue_third_value) private TextView discountRevenueThirdVaue;
	@InjectView(id = R.id.discount_collecting_off) private TextView noCollecting;

	@InjectView(id = R.id.revenue_value) private TextView revenueValue;
	@InjectView(id = R.id.card_percent_next_value) private TextView percentNextValue;
	@InjectView(id = R.id.card_percent_now_value) private TextView percentNowValue;

	@InjectView(click = true, id = R.id.discount_voucher_layout) private LinearLayout discountVoucherLayout;
	@InjectView(id = R.id.discount_voucher) private TextView discountVoucher;
	@InjectView(id = R.id.vtc_voucher_arrow) private ImageView voucherArrows;

	@InjectView(id = R.id.revenue_month) private TextView revenueMonth;

	private Config mConfig;

	private NumberFormat formatter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_vtc_discounts, container, false);
		Injector.inject(v, this);

		// The Calendar is the argument for the date conversions in the resource string, formatted
		// with German names.
		String month = String.format(Locale.GERMAN, getString(R.string.vtc_current_month), Calendar.getInstance(Locale.GERMAN));
		revenueMonth.setText(month);

		loadDiscounts();

		// Must be set before setCmsContentToUi, whose background call reads it; loadDiscounts
		// builds its own Config instead.
		mConfig = new Config(getActivity());

		setCmsContentToUi();

		return v;
	}

	/**
	 * Lazily created default-locale formatter, shared by the revenue, percentage and tier values.
	 */
	private NumberFormat getFormatter() {
		if (formatter == null) {
			formatter = NumberFormat.getInstance();
		}
		return formatter;
	}


	@Override
	public void onResume()
	{
		super.onResume();
		if (!LoginHelper.getInstance(getActivity()).isLogIn())
		{
			((NavigationContainer) getActivity()).replaceContent(new VtcOverviewFragment());
		}
		else
		{
			setUpdateFooterDate(UpdateTimes.getInstance(getActivity()).getLastupdateDriveReadable());
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.equals(discountVoucherLayout))
		{
			NavigationContainer nc = (NavigationContainer) getActivity();
			// Opens the voucher details at index 0.
			nc.replaceContent(VtcVoucherDetailsFragment.newInstance(0), true);
		}
	}

	@Override
	protected String getTitle() {
		return getString(R.string.vtc_options_discounts_title);
	}

	@ReceiveEvents(name = "IMPORT_DRIVE_DONE")
	private void loadDiscounts()
	{
		Drive drive = new VtcDataEntityManager(getContext()).getDriveData();

		if (drive != null)
		{
			// The discount section is hidden when the drive has no voucher.
			if (!drive.getVoucher()) {
				discountContainer.setVisibility(View.GONE);
			}

			Config c = new Config(getContext());

			// When collecting is disabled the tier block is hidden and the disabled text is shown,
			// or hidden too if that text is empty.
			if (!c.isDiscountCollectingPossible()) {
				dicsountCollectionContainer.setVisibility(View.GONE);
				noCollecting.setVisibility(View.VISIBLE);
				String discountDisabledText = c.getDiscountDisabledText();
				if (TextUtils.isEmpty(discountDisabledText)) {
					noCollecting.setVisibility(View.GONE);
				} else {
					noCollecting.setText(c.getDiscountDisabledText());
				}
			}

			// The visible text puts a euro sign in front; the content description appends the
			// spoken currency word instead.
			revenueValue.setText("€ " + getValue(drive.getRevenue()));
			revenueValue.setContentDescription(getValue(drive.getRevenue()) + getString(R.string.euro));

			percentNextValue.setText(getValue(drive.getDiscount()) + "%");
			percentNowValue.setText(getValue(drive.getDiscountPreMonth()) + "%");

			setVoucher(drive);
		}
	}

	/**
	 * Empty, null or the literal "null" gives "0"; otherwise the value is parsed and formatted, so
	 * "1234.5" becomes "1,234.5" in an English locale and "1.234,5" in a German one.
	 */
	private String getValue(String tmp) {
		if (!TextUtils.isEmpty(tmp) && !tmp.equals("null")) {
			return getFormatter().format(Double.parseDouble(tmp));
		} else {
			return "0";
		}
	}

	private void setVoucher(Drive d) {
		// Nothing changes when there is no voucher.
		if (d.getVoucher())
		{
			Drawable arrowsIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrows);
			if (arrowsIcon != null)
			{
				// SRC_ATOP paints the arrow icon white while keeping its shape.
				arrowsIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
			}
			discountVoucher.setText(R.string.vtc_voucher_available);
			discountVoucher.setVisibility(View.VISIBLE);
			voucherArrows.setBackground(arrowsIcon);
			voucherArrows.setVisibility(View.VISIBLE);
		}
	}

	private void setCmsContentToUi() {

		Task.callInBackground(new Callable<List<GetCmsContentParagraph>>() {
			@Override
			public List<GetCmsContentParagraph> call() throws Exception {
				return mConfig.getDiscounts();
			}
		}).onSuccess(new Continuation<List<GetCmsContentParagraph>, Void>() {

			@Override
			public Void then(Task<List<GetCmsContentParagraph>> task) throws Exception {
				updateUi(task.getResult());
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	private void updateUi(List<GetCmsContentParagraph> data) {
		// At least three paragraphs are needed and only the first three are used; with fewer, the
		// tier texts keep their layout values.
		if (!CollectionUtils.isEmpty(data) && data.size() >= 3) {
			// The headline is read as a euro amount and the long text as the matching percentage.
			discountRevenueFirst.setText(getString(R.string.vtc_euro_import, getFormatter().format(Double.parseDouble(data.get(0).getHeadline()))));
			discountRevenueFirstVaue.setText(data.get(0).getLongtext() + "%");

			discountRevenueSecond.setText(getString(R.string.vtc_euro_import, getFormatter().format(Double.parseDouble(data.get(1).getHeadline()))));
			discountRevenueSecondVaue.setText(data.get(1).getLongtext() + "%");

			discountRevenueThird.setText(getString(R.string.vtc_euro_import, getFormatter().format(Double.parseDouble(data.get(2).getHeadline()))));
			discountRevenueThirdVaue.setText(data.get(2).getLongtext() + "%");
		}
	}
}
