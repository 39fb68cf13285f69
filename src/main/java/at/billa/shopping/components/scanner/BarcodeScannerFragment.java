/*
 * ZXingScannerView calls handleResult with each decoded code, and the camera runs only between
 * onResume and onPause. The code's text is looked up as an EAN on an IO thread. A found article
 * opens its detail screen and this activity finishes. A 404 or any other failure shows a toast and
 * resumes the preview so scanning continues. Results that arrive after the fragment is no longer
 * added are ignored.
 */
package at.billa.shopping.components.scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.shop.core.BaseFragment;
import at.billa.service.R;
import at.billa.shopping.api.CatalogueApi;
import at.billa.shopping.components.articledetail.ArticleDetailActivity;

import com.google.zxing.Result;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import retrofit2.HttpException;

/**
 * The camera scanner: a scanned EAN is looked up in the shop API and its article opened in place of the scanner; an
 * unknown EAN or a failure is told and the scanner goes on.
 */
public class BarcodeScannerFragment extends BaseFragment implements ZXingScannerView.ResultHandler {

  private ZXingScannerView scannerView;
  private CatalogueApi api;

  public static BarcodeScannerFragment newInstance() {
    return new BarcodeScannerFragment();
  }

  @Override
  public String getScreenName() {
    return "Scanner";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The tracker and API come from the component in onCreate, before any view or scan exists.
    tracker = getComponent().trackerProvider.get();
    api = getComponent().provideShopService();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_barcode_scanner, container, false);
    scannerView = view.findViewById(R.id.shop_scanner_view);
    scannerView.setAutoFocus(true);
    // Decoded results are delivered to this fragment's handleResult.
    scannerView.setResultHandler(this);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The camera is opened on resume and stopped on pause, so it is held only while the screen is
    // in front.
    scannerView.startCamera();
  }

  @Override
  public void onPause() {
    super.onPause();
    scannerView.stopCamera();
  }

  @Override
  public void handleResult(Result result) {
    // The decoded text is sent unchanged as the EAN.
    disposables.add(api.getArticleByEan(result.getText())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(article -> {
          if (isAdded()) {
            // The detail screen is started and the activity finished, so going back from the
            // detail skips the scanner.
            startActivity(ArticleDetailActivity.Companion.newIntent(requireContext(), article, article.getTitle()));
            requireActivity().finish();
          }
        }, error -> {
          if (isAdded()) {
            // Only an HTTP 404 counts as an unknown EAN; every other failure gets the generic
            // message.
            boolean unknown = error instanceof HttpException && ((HttpException) error).code() == 404;
            Toast.makeText(requireContext(), unknown ? R.string.catalogue_scan_unknown : R.string.catalogue_scan_failed,
                Toast.LENGTH_LONG).show();
            // Scanning resumes only after a failure, because a success leaves the screen.
            scannerView.resumeCameraPreview(this);
          }
        }));
  }
}
