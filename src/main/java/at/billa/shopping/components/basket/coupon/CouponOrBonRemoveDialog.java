/*
 * Shows a confirmation dialog that removes a voucher or a coupon line from the basket, with the
 * text depending on dialogType. Article id, name and type come in through the arguments from
 * newInstance, are saved in onSaveInstanceState and read back by restoreArguments. Confirming
 * hands the change to BasketController with this dialog as listener. The basket callbacks then
 * report to the target fragment with request code 300 and dismiss.
 */
package at.billa.shopping.components.basket.coupon;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import at.billa.service.R;
import at.billa.shopping.BaseApplication;
import at.billa.shopping.api.CartListener;
import at.billa.shopping.api.response.BasketVO;
import at.billa.shopping.api.response.CartVO;
import at.billa.shopping.controller.BasketController;
import at.billa.shopping.utils.checks.Checks;

import butterknife.BindView;
import butterknife.ButterKnife;

import javax.inject.Inject;

public class CouponOrBonRemoveDialog extends DialogFragment implements BasketController.BasketListener, CartListener {
    @Inject
    public BasketController basketController;

    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;
    @BindView(R.id.content)
    public TextView mContentText;

    public AlertDialog alertDialog;

    public String articleName;
    public String articleId;
    // 0 removes a voucher (VTC), any other value a coupon
    public int dialogType;

    /**
     * Bundle keys shared by the arguments and the saved state, so restoreArguments can read either
     * one.
     */
    private static final String BUNDLE_ARTICLE_ID = "CouponOrVTCRemoveDialog#BUNDLE_ARTICLE_ID";
    private static final String BUNDLE_NAME = "CouponOrVTCRemoveDialog#BUNDLE_NAME";
    private static final String BUNDLE_DIALOG_TYPE = "CouponOrVTCRemoveDialog#BUNDLE_DIALOG_TYPE";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View rootView = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_checkout_coupon_remove, null);
        ButterKnife.bind(this, rootView);

        // Saved state wins over the original arguments when the dialog is rebuilt.
        if (savedInstanceState != null) {
            this.restoreArguments(savedInstanceState);
        } else if (this.getArguments() != null) {
            this.restoreArguments(this.getArguments());
        }

        final String title;

        if (this.dialogType == 0) {
            this.mContentText.setText(this.getString(R.string.coupon_remove_vtc_message, this.articleName));
            title = this.getString(R.string.coupon_remove_vtc_title);
        } else {
            this.mContentText.setText(this.getString(R.string.coupon_remove_coupon_message, this.articleName));
            title = this.getString(R.string.coupon_remove_coupon_title);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        builder.setTitle(title);
        builder.setView(rootView);
        // Null listeners here. onStart sets the positive button's own handler, so a tap starts the
        // removal instead of closing the dialog.
        builder.setPositiveButton(this.getString(R.string.remove), null);
        builder.setNegativeButton(this.getString(R.string.close), null);

        this.alertDialog = builder.create();

        return this.alertDialog;
    }

    /**
     * Only keys present in the bundle overwrite a field, and the others keep their current values.
     * Passing null fails in Checks.notNull.
     */
    public final void restoreArguments(Bundle savedInstanceState) {
        Checks.notNull(savedInstanceState);

        if (savedInstanceState.containsKey(CouponOrBonRemoveDialog.BUNDLE_ARTICLE_ID)) {
            this.articleId = savedInstanceState.getString(CouponOrBonRemoveDialog.BUNDLE_ARTICLE_ID);
        }

        if (savedInstanceState.containsKey(CouponOrBonRemoveDialog.BUNDLE_NAME)) {
            this.articleName = savedInstanceState.getString(CouponOrBonRemoveDialog.BUNDLE_NAME);
        }

        if (savedInstanceState.containsKey(CouponOrBonRemoveDialog.BUNDLE_DIALOG_TYPE)) {
            this.dialogType = savedInstanceState.getInt(CouponOrBonRemoveDialog.BUNDLE_DIALOG_TYPE);
        }
    }

    /**
     * Any failure reports result code 13, whatever the reason argument is.
     */
    @Override
    public void onError(int reason, Throwable cause) {
        if (!this.isAdded()) {
            return;
        }

        this.getTargetFragment().onActivityResult(300, 13, null);
        this.dismiss();
    }

    /**
     * Cart callbacks are not needed here. The dialog reacts only to the basket callbacks.
     */
    @Override
    public void onCartLoading() {
    }

    @Override
    public void onCartLoaded(CartVO cart, boolean isOnline, int dataSource) {
    }

    /**
     * Only an online basket load closes the dialog. An offline load leaves the progress bar
     * showing and keeps waiting.
     */
    @Override
    public void onBasketLoaded(BasketVO basketVO, boolean isOnline, int dataSource) {
        if (!this.isAdded()) {
            return;
        }

        if (isOnline) {
            final int resultCode;

            // Type 0, a voucher, reports 10, and any other type, a coupon, reports 12.
            if (this.dialogType == 0) {
                resultCode = 10;
            } else {
                resultCode = 12;
            }

            this.getTargetFragment().onActivityResult(300, resultCode, null);
            this.dismiss();
        }
    }

    /**
     * Locks both buttons and swaps the message for the progress bar, then asks the controller to
     * change the article. This dialog is passed as both listener arguments, so the outcome comes
     * back through its callbacks.
     */
    private void onRemoveClicked(View view) {
        this.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
        this.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        this.mProgressBar.setVisibility(View.VISIBLE);
        this.mContentText.setVisibility(View.GONE);

        this.basketController.changeArticleAmount(
            this.articleId,
            this.articleName,
            0.0F,
            0.0F,
            -1,
            true,
            this,
            this,
            true);
    }

    /**
     * Article id and name must not be null. dialogType is stored as given.
     */
    public static CouponOrBonRemoveDialog newInstance(String articleId, String articleName, int dialogType) {
        Checks.notNull(articleId);
        Checks.notNull(articleName);

        final Bundle arguments = new Bundle(3);
        arguments.putString(CouponOrBonRemoveDialog.BUNDLE_ARTICLE_ID, articleId);
        arguments.putString(CouponOrBonRemoveDialog.BUNDLE_NAME, articleName);
        arguments.putInt(CouponOrBonRemoveDialog.BUNDLE_DIALOG_TYPE, dialogType);

        CouponOrBonRemoveDialog result = new CouponOrBonRemoveDialog();
        result.setArguments(arguments);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseApplication) this.getActivity().getApplication()).getAppComponent().inject(this);

        // Back press and outside taps cannot close the dialog. It ends through its buttons or a
        // removal result.
        setCancelable(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the fields under the same keys as newInstance, so restoreArguments handles both
        // sources.
        super.onSaveInstanceState(outState);

        outState.putString(CouponOrBonRemoveDialog.BUNDLE_ARTICLE_ID, this.articleId);
        outState.putString(CouponOrBonRemoveDialog.BUNDLE_NAME, this.articleName);
        outState.putInt(CouponOrBonRemoveDialog.BUNDLE_DIALOG_TYPE, this.dialogType);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The button exists only after super.onStart() has shown the dialog.
        this.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this::onRemoveClicked);
    }
}
