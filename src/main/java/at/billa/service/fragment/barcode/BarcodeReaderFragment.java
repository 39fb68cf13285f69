/*
 * Scans QR, EAN-8, EAN-13 and CODE_128 codes with a ZXing camera preview. QR contents are shown in
 * place, and other codes are looked up as products through EanTask. A found product is either
 * returned to the calling activity, when its intent carries RETURN_BARCODE_RESULT, or shown in a
 * BarcodeResultFragment. A failed lookup shows the code with an unknown-product text. The
 * POST_DELAYED_START argument chooses how the camera starts: either 100 ms after each resume
 * through a main-thread handler, or at once when cameraStopped is set. onPause cancels pending
 * starts and stops the camera.
 */
package at.billa.service.fragment.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.billa.frischgekocht.R;
import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.fragment.InfoFragment;
import at.billa.service.importer.ean.EanTask;
import at.billa.service.importer.ean.model.IBaseProduct;

import bolts.Continuation;
import bolts.Task;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.bus.EventBus;
import org.droidparts.util.L;

public class BarcodeReaderFragment extends BarcodeFragment implements ZXingScannerView.ResultHandler {

    /**
     * Double-brace initialisation creates an anonymous ArrayList subclass holding the four
     * formats. It is handed to the scanner view in onCreateView.
     */
    private static final List<BarcodeFormat> FORMATS = new ArrayList<BarcodeFormat>() {{
        add(BarcodeFormat.QR_CODE);
        add(BarcodeFormat.EAN_8);
        add(BarcodeFormat.EAN_13);
        add(BarcodeFormat.CODE_128);
    }};
    /**
     * Milliseconds between a delayed-mode resume and the posted camera start.
     */
    private static final int POST_DELAY = 100;

    @InjectView(id = R.id.barcode_zxing_view)
    private ZXingScannerView mScannerView;
    @InjectView(id = R.id.loading_progress_bar)
    private ProgressBar progressBar;
    @InjectView(id = R.id.barcode_title)
    private TextView title;
    @InjectView(id = R.id.barcode_description)
    private TextView description;
    @InjectDependency
    private BillaProperties billaProperties;

    /**
     * Starts true so that the first non-delayed resume opens the camera. onPause sets it back to
     * true, so each later resume opens the camera again.
     */
    private boolean cameraStopped = true;
    private boolean mDelayed = false;
    /**
     * Bound to the main looper so that posted camera starts run on the UI thread. onPause removes
     * them all with removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * onCreateView reads the flag from getArguments() without a null check, so instances need to
     * be built through this method.
     */
    public static Fragment newInstance(boolean startDelayed) {
        BarcodeReaderFragment barcodeReaderFragment = new BarcodeReaderFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("POST_DELAYED_START", startDelayed);
        barcodeReaderFragment.setArguments(bundle);
        return barcodeReaderFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_barcode, container, false);
        // Fills the @InjectView fields from the inflated view. It must run before title is used on
        // the next line.
        Injector.inject(view, this);
        // Programmatically initialize the scanner view
        title.setVisibility(View.GONE);
        mDelayed = getArguments().getBoolean("POST_DELAYED_START");
        if (mScannerView != null) {
            mScannerView.setAutoFocus(true);
            mScannerView.setFormats(FORMATS);
            mScannerView.setResultHandler(this);
            // In delayed mode the camera is opened and closed once here. The running preview comes
            // later from the runnable posted in onResume.
            if (mDelayed) {
                mScannerView.startCamera();
                mScannerView.stopCamera();
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.registerAnnotatedReceiver(this);
        // The delayed path ignores cameraStopped and posts a start on every resume. For example, a
        // pause 50 ms after resume cancels the start before it runs.
        if (mDelayed) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCamera();
                }
            }, POST_DELAY);
        } else {
            if (cameraStopped) {
                startCamera();
                cameraStopped = false;
            }
        }
    }

    /**
     * Does nothing when the scanner view was not injected.
     */
    public void startCamera() {
        if (mScannerView != null) {
            mScannerView.startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.unregisterAnnotatedReceiver(this);
        handler.removeCallbacksAndMessages(null);
        if (mScannerView != null) {
            // onPause already runs on the main thread, so runOnUiThread executes the block
            // immediately. The code assumes getActivity() is still attached here.
            getActivity().runOnUiThread(() -> {
                cameraStopped = true;
                mScannerView.stopCamera();
            });
        }
    }

    @StringRes
    @Override
    protected int getTitle() {
        return R.string.reader_title;
    }

    @DrawableRes
    @Override
    protected int getIcon() {
        return R.drawable.ic_info_white_24dp;
    }

    @Override
    public void handleResult(Result rawResult) {
        // The enum's string name is compared, so a QR result reads "QR_CODE" and every other
        // format goes to the product lookup.
        String barcodeformat = rawResult.getBarcodeFormat().toString();
        L.v(rawResult.getText());
        L.v(barcodeformat);
        // Resume scanning
        startCamera();
        if (barcodeformat.equals("QR_CODE")) {
            showQRCode(rawResult.getText());
        } else {
            fetchProduct(rawResult);
        }
    }

    private void showQRCode(String text) {
        title.setText(R.string.reader_qrcode_title);
        title.setVisibility(View.VISIBLE);
        description.setVisibility(View.VISIBLE);
        description.setText(text);

    }

    private void showProduct(IBaseProduct product) {
        Activity activity = getActivity();
        // Only the presence of the extra on the activity's intent is checked; its value is
        // ignored.
        if (getActivity().getIntent().hasExtra("RETURN_BARCODE_RESULT")) {
            returnResult(product);
        } else if (activity instanceof NavigationContainer) {
            NavigationContainer nc = (NavigationContainer) activity;
            nc.replaceContent(BarcodeResultFragment.newInstance(product), true);
        }
    }

    private void returnResult(IBaseProduct product) {
        // The product implementation must be Serializable, otherwise the cast throws.
        Intent data = new Intent().putExtra("INTENT_EXTRA_BARCODE_RESULT", (Serializable) product);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * The raw scanned text is prefixed to the description string, for example "9001234567890"
     * followed by the reader_product_description text.
     */
    private void showUnknowenProduct(Result rawResult) {
        title.setText(R.string.reader_product_title);
        title.setVisibility(View.VISIBLE);
        String ean = rawResult.getText();
        description.setVisibility(View.VISIBLE);
        description.setText(ean + getString(R.string.reader_product_description));
    }


    /**
     * The progress bar stays visible until the continuation runs. The continuation runs on
     * Task.UI_THREAD_EXECUTOR, so it can touch views. Any faulted lookup, not only a product that
     * was not found, ends in the unknown-product view.
     */
    private void fetchProduct(final Result rawResult) {
        progressBar.setVisibility(View.VISIBLE);
        EanTask eanTask = new EanTask(getContext());
        eanTask.getProductByEan(rawResult.getText()).continueWith(new Continuation<IBaseProduct, Void>() {
            @Override
            public Void then(Task<IBaseProduct> task) throws Exception {
                progressBar.setVisibility(View.GONE);
                if (task.isFaulted()) {
                    showUnknowenProduct(rawResult);
                } else {
                    showProduct(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Hides the toolbar icon and wrapper before replacing the content with an InfoFragment built
     * from the code-reader info data.
     */
    @Override
    protected void onClick() {
        iv.setVisibility(View.GONE);
        ivWrap.setVisibility(View.GONE);
        ((NavigationContainer)getActivity()).replaceContent(InfoFragment.newInstance(billaProperties.getCodeReaderInfoData(),false,false),true);
    }
}
