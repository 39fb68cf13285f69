/*
 * Shows a dialog where the user types a coupon code and sends it to the coupon repository. The
 * outcome goes back to the target fragment through onActivityResult with request code 200, and
 * then the dialog closes. onCreateDialog builds the AlertDialog and onStart wires the accept
 * button. submitCoupon checks the input, locks the UI and subscribes to the request. The
 * disposables field ties the pending request to the view's lifetime.
 */
package at.billa.shopping.components.basket.coupon;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import at.billa.service.R;
import at.billa.shopping.BaseApplication;
import at.billa.shopping.api.response.CouponVO;
import at.billa.shopping.controller.tracking.ScreenTracker;
import at.billa.shopping.repos.CouponRepository;
import at.billa.shopping.utils.KeyboardUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class CouponAddDialog extends DialogFragment {
    /**
     * Intent extra key that carries the failure message to the target fragment in onCouponError.
     */
    public static String extraErrorMessage = "EXTRA_ERROR_MSG";

    @Inject
    public CouponRepository couponRepository;

    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;
    @BindView(R.id.coupon_input)
    public MaterialEditText mCouponInput;

    @Inject
    public ScreenTracker tracker;
    public AlertDialog alertDialog;
    /**
     * Holds the coupon request subscription so that onDestroyView can drop it.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View rootView = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_checkout_coupon_add, null);
        ButterKnife.bind(this, rootView);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(R.string.basket_coupon_button_label);
        builder.setView(rootView);
        // Both buttons get null listeners here. onStart later replaces the positive button's click
        // handler, so a tap submits the code instead of closing the dialog, while the negative
        // button keeps the default close.
        builder.setPositiveButton(R.string.accept, null);
        builder.setNegativeButton(R.string.close, null);

        this.alertDialog = builder.create();
        // Asks for the soft keyboard to be shown as soon as the dialog opens, ready for typing the
        // code.
        this.alertDialog.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return this.alertDialog;
    }

    /**
     * The isAdded guard drops results that arrive after the fragment has been detached. Otherwise
     * it sends result code 11 with the error message extra. getTargetFragment() must have been set
     * by whoever showed the dialog.
     */
    public final void onCouponError(Throwable t) {
        if (!this.isAdded()) {
            return;
        }

        final Intent intent = new Intent();
        intent.putExtra(this.extraErrorMessage, t.getMessage());
        this.getTargetFragment().onActivityResult(200, 11, intent);
        this.dismiss();
    }

    public final void onCouponApplied(CouponVO couponVO) {
        if (!this.isAdded()) {
            return;
        }

        // A coupon with a promo article reports 14, and any other coupon reports 10.
        int resultCode = couponVO.getHasPromoArticle() ? 14 : 10;
        this.getTargetFragment().onActivityResult(200, resultCode, null);
        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseApplication) this.getActivity().getApplication()).getAppComponent().inject(this);

        // Back press and outside taps cannot close the dialog. It ends through the close button or
        // a request result.
        setCancelable(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the pending request so that neither callback runs for a view that is gone.
        this.disposables.dispose();
    }

    @Override
    public void onStart() {
        super.onStart();

        tracker.trackScreen("Add_Coupon_Dialog");
        // AlertDialog buttons exist only once the dialog is shown, and that happens inside
        // super.onStart(), so this must come after it.
        this.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this::onAcceptClicked);
    }

    private void onAcceptClicked(View view) {
        this.submitCoupon();
    }

    /**
     * Empty input only shows an error and keeps the dialog open. Otherwise the UI is locked and
     * the code is sent, with the work on the IO scheduler and the callbacks on the main thread.
     */
    public final void submitCoupon() {
        // Validate coupon is entered
        if (this.mCouponInput.length() <= 0) {
            this.mCouponInput.setError(
                this.getString(R.string.coupon_code_to_short));

            return;
        }

        // Both buttons stay disabled, so a second request cannot be sent or the dialog closed
        // mid-request. Each result callback then dismisses the dialog.
        this.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
        this.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        this.mProgressBar.setVisibility(View.VISIBLE);
        this.mCouponInput.setVisibility(View.GONE);

        KeyboardUtils.hideKeyboard(this.mCouponInput);

        this.disposables.add(this.couponRepository.addCoupon(this.mCouponInput.getText().toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                this::onCouponApplied,
                this::onCouponError));
    }
}
