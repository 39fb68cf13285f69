/*
 * Shows the customer card: the code and decoded barcode image of the locally stored valid card,
 * the logged-in user's name and number, a badge counting new vouchers, and a spinning logo.
 * onResume asks for a card update over the network until a card has been shown once, and in every
 * case also shows the stored card. Both paths decode the card on a background thread and pass the
 * result to updateUI on the UI thread. Only the network path may show the error view. Screen
 * brightness is raised on resume and restored on pause, and the IMPORT_CARDDATA_DONE event
 * refreshes the voucher badge.
 */
package at.billa.service.fragment.vtc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.config.Config;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.login.model.User;
import at.billa.service.importer.vtc.UpdateTimes;
import at.billa.service.importer.vtc.VtcDataEntityManager;
import at.billa.service.importer.vtc.model.CardData;
import at.billa.service.importer.vtc.task.VtcImportTask;
import at.billa.service.utils.Veropay;
import at.billa.service.view.animation.Rotate3dAnimation;

import bolts.Task;

import com.readystatesoftware.viewbadger.BadgeView;


import org.droidparts.Injector;
import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.bus.EventBus;
import org.droidparts.util.L;

public class VtcCardFragment extends VtcFragment implements View.OnClickListener
{
	@InjectView(id = R.id.card_ean) private TextView cardNumber;
	@InjectView(click = true, id = R.id.vtc_voucher_button) private ImageView voucher;
	@InjectView(click = true, id = R.id.vtc_veropay_button) private ImageView veropay;
	@InjectView(click = true, id = R.id.card_error_text) private TextView error;
	@InjectView(id = R.id.vtc_card_progress) private ProgressBar progress;
    @InjectView(id = R.id.vtc_logo) private ImageView vtcLogo;
    @InjectView(id = R.id.vtc_card_imageview) private ImageView cardView;
    @InjectView(id = R.id.vtc_voucher_button) private ImageView bonsIcon;
    @InjectView(id = R.id.vtc_name) private TextView userName;
    @InjectView(id = R.id.vtcNo) private TextView userNumber;

	private BadgeView voucherBadge;

	private VtcImportTask vtcImportTask;

	/**
	 * Set only by a successful updateUI; once true it stops further automatic imports and stops
	 * the error view from being shown.
	 */
	private boolean isDataLoaded = false;

    private void importCardData() {
		//this will force the display of the loadin bar
		error.setVisibility(View.GONE);

		progress.setVisibility(View.VISIBLE);
		progress.bringToFront();

		// continueWith runs whether or not the update succeeded, so the stored card is decoded
		// either way and a failed update can still show older data.
		vtcImportTask.updateCardData()
				.continueWith(task -> {
					CardData cardData = getCardData();
					return decodeCardData(cardData);
				}, Task.BACKGROUND_EXECUTOR)
				.continueWith(task -> {
					error.setVisibility(View.GONE);
					// This path may show the error view when no card can be displayed.
					updateUI(task, true);
					return null;
				}, Task.UI_THREAD_EXECUTOR);
	}

	private void showLocalCardData() {
		//this will force the display of the loadin bar
		error.setVisibility(View.GONE);

		// Reads and decodes the stored card on a background thread without contacting the server.
		Task.call(() -> {
			CardData cardData2 = getCardData();
			return decodeCardData(cardData2);
		}, Task.BACKGROUND_EXECUTOR)
				.continueWith(task -> {
					// The bar is shown first, unless the import already shows the error, and updateUI
					// hides it only on success. Without a card and with errors suppressed, the bar
					// stays visible.
					if (error.getVisibility() != View.VISIBLE) {
						error.setVisibility(View.GONE);
						progress.setVisibility(View.VISIBLE);
						progress.bringToFront();
					}
					// Passes false, so this path never shows the error view even when no card is
					// stored.
					updateUI(task, false);
					return null;
				}, Task.UI_THREAD_EXECUTOR);
	}

	private void updateUI(Task<Pair<String, Bitmap>> task, boolean showErrorMessage) {
		// decodeCardData always returns a Pair, so dataPair is null only for a faulted task, and
		// the isFaulted test below short-circuits before it is dereferenced.
		Pair<String, Bitmap> dataPair = task.getResult();

		if (task.isFaulted() || (TextUtils.isEmpty(dataPair.first) || dataPair.second == null))
		{
			// The error view appears only on the network path and only while no card has been
			// shown yet.
			if (showErrorMessage && !isDataLoaded)
			{
				error.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				error.bringToFront();
				// a faulted task carries no result
				L.e("VTCCard could not load - card:" + (dataPair != null ? dataPair.first : null)
						+ " info" + (dataPair != null ? dataPair.second : null));
			}
		}
		else
		{
			error.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			cardNumber.setText(dataPair.first);
			isDataLoaded = true;
            cardView.setImageBitmap(dataPair.second);
            cardView.bringToFront();
		}

		// The name and customer number are refreshed on both branches, even when no card could be
		// shown.
		User u = LoginHelper.getInstance(getContext()).getUser();
        userName.setText(u.getDisplayName());
		userNumber.setText(LoginHelper.getInstance(getContext()).getKudaNr());

		setUpdateFooterDate(UpdateTimes.getInstance(getContext()).getLastupdateCarddataReadable());
	}

	/**
	 * Returns a pair of nulls when no card is stored; decodeByteArray yields null for bytes it
	 * cannot decode, which sends updateUI down its failure branch.
	 */
	private Pair<String, Bitmap> decodeCardData(CardData result) {
		String number = null;
		Bitmap b = null;

		if (result != null)
		{
			number = result.getCode();
			byte[] binaryCard = result.getBinaryCard();
			// A null byte array would throw here, which faults the task; updateUI then treats it
			// as a failure.
			b = BitmapFactory.decodeByteArray(binaryCard, 0, binaryCard.length);
		}

		return new Pair<>(number, b);
	}

	private CardData getCardData() {
		// A new manager is created for every lookup.
		VtcDataEntityManager vtcDataEntityManager = new VtcDataEntityManager(getContext());

		return vtcDataEntityManager.getValidCardData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_vtc_card, container, false);
		Injector.inject(v, this);

		vtcImportTask = new VtcImportTask(getContext());

		// The button's logo matches the app that onClick will start.
		if (useVeroPay()) {
			veropay.setImageResource(R.drawable.veropaylogo);
		} else {
			veropay.setImageResource(R.drawable.bluecodelogo);
		}

		// The indeterminate drawable is wrapped so it can be tinted with the text colour before
		// being set back.
		Drawable wrap = DrawableCompat.wrap(progress.getIndeterminateDrawable());
		DrawableCompat.setTint(wrap,
				ContextCompat.getColor(getActivity(), R.color.vtc_text_h1));
		progress.setIndeterminateDrawable(wrap);

		updateBadge();

		setupAnimation();

		return v;
	}

	private void setupAnimation()
	{
		// The rotation pivot needs the logo's size, so the animation waits for a pre-draw pass in
		// which width and height are positive.
		vtcLogo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				if (vtcLogo.getWidth() > 0 && vtcLogo.getHeight() > 0)
				{
					// For a 200x100 logo the pivot is (100, 50); each full turn takes 2000 ms and
					// repeats without end.
					Rotate3dAnimation anim = new Rotate3dAnimation(0, 360,
							vtcLogo.getWidth() / 2f, vtcLogo.getHeight() / 2f,
							10.0f, false);

					anim.setDuration(2000);

					anim.setRepeatMode(Animation.RESTART);
					anim.setRepeatCount(Animation.INFINITE);

					vtcLogo.startAnimation(anim);
					if (vtcLogo.getViewTreeObserver().isAlive())
					{
						// Removed after starting, so the animation is set up only once. Returning
						// true still lets every frame draw.
						vtcLogo.getViewTreeObserver().removeOnPreDrawListener(this);
					}
				}
				return true;
			}
		});
	}

	/**
	 * Called from onCreateView and again by the event bus whenever a card data import finishes.
	 */
	@ReceiveEvents(name = "IMPORT_CARDDATA_DONE")
	private void updateBadge()
	{
		long count = new VtcDataEntityManager(getContext()).getNewVoucherCount();

		if (count > 0)
		{
			// The badge is created once and reused on later updates.
			if (voucherBadge == null)
			{
				voucherBadge = new BadgeView(getActivity(), bonsIcon);
			}

			voucherBadge.setBadgeBackgroundColor(ContextCompat.getColor(getContext(), R.color.vtc_green_light));
			voucherBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			voucherBadge.setTextColor(Color.WHITE);
			voucherBadge.setBadgeMargin(0);
			voucherBadge.setText(String.valueOf(count));
			voucherBadge.show();
		}
		else if (voucherBadge != null)
		{
			// Hidden again when the count drops to zero after it was shown.
			voucherBadge.hide();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (!isDataLoaded) {
			importCardData();
		}

		// Runs on every resume, so a stored card can appear before the network update finishes.
		showLocalCardData();

		// Registration is what lets the IMPORT_CARDDATA_DONE event reach updateBadge.
		EventBus.registerAnnotatedReceiver(this);
		if (getActivity() instanceof NavigationContainer)
	    {
	        // set the card background
	    	NavigationContainer nc = (NavigationContainer)getActivity();
 	    	Config c = new Config(getActivity());
	    	nc.setBackground(c.getBackgroundVtcCard());

	    	// Only checked when the host is a NavigationContainer; a logged-out user is
	    	// redirected, and the return skips raising the brightness.
	    	if (!LoginHelper.getInstance(getActivity()).isLogIn())
	    	{
	    		((NavigationContainer) getActivity()).replaceContent(new VtcOverviewFragment());
	    		return;
	    	}
	    }

		maxScreenBrightness();
	}

	@Override
	protected String getTitle() {
		return getString(R.string.vtc_options_card_title);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Undoes the brightness change made in onResume.
		restoreScreenBrightness();
	}

	private boolean useVeroPay() {
		// VeroPay is used only when it is installed and Bluecode is not; in every other case
		// Bluecode is chosen.
		return (Veropay.veroInstalled(getActivity()) && !Veropay.blueCodeInstalled(getActivity()));
	}

	@Override
	public void onClick(View v)
	{
		// Views are compared by reference against the injected click targets.
		if (v == veropay)
		{
			if (useVeroPay()) {
				Veropay.startVeroPayApp(getContext());
			}
			else
			{
				Veropay.startBlueCodeApp(getContext());
			}
		} else if (v == voucher)
		{
			Activity a = getActivity();

	        if (a instanceof NavigationContainer)
	        {
	        	((NavigationContainer) a).replaceContent(VtcVouchersListFragment.newInstance(), true);
	        }
		}
		else if (v == error)
		{
			// Tapping the error text retries the network import.
			importCardData();
		}
	}
}
