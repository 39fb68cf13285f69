/*
 * Abstract base for voucher screens; it gives them the vouchers title and a loader callback.
 * setCallback builds callbacks that create a VoucherSectionsLoader. On each finished load they
 * mark all stored vouchers as read and then pass the sectioned data to the onLoadFinished hook,
 * which subclasses override.
 */
package at.billa.service.fragment.vtc;

import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import at.billa.service.R;
import at.billa.service.importer.vtc.VtcDataEntityManager;
import at.billa.service.importer.vtc.model.Voucher;
import at.billa.service.loader.VoucherSectionsLoader;
import at.billa.service.utils.IndexedMap;

import java.util.List;

import org.droidparts.util.L;

public abstract class VtcVouchersFragment extends VtcFragment {

    /**
     * Null until setCallback runs; subclasses must call it before handing the callback to the
     * LoaderManager.
     */
    protected LoaderManager.LoaderCallbacks<?> mCallback;

    @Override
    protected String getTitle() {
        return getString(R.string.vtc_overview_vouchers);
    }

    protected void setCallback() {
        mCallback = new LoaderManager.LoaderCallbacks<IndexedMap<String, List<Voucher>>>() {
            @Override
            public Loader<IndexedMap<String, List<Voucher>>> onCreateLoader(int id, Bundle args) {
                return new VoucherSectionsLoader(getActivity());
            }

            @Override
            public void onLoadFinished(Loader<IndexedMap<String, List<Voucher>>> listLoader, IndexedMap<String, List<Voucher>> data) {
                VtcDataEntityManager vtcDataEntityManager = new VtcDataEntityManager(getContext());
                // Every finished load marks all vouchers read before the subclass gets the data.
                vtcDataEntityManager.markAllVoucherRead();
                VtcVouchersFragment.this.onLoadFinished(data);
            }

            @Override
            public void onLoaderReset(Loader<IndexedMap<String, List<Voucher>>> listLoader) {
                // A reset only logs; subclasses keep whatever data they last received.
                L.e("onLoaderReset");
            }
        };
    }

    /**
     * Empty default, so subclasses that don't override it ignore the loaded data.
     */
    protected void onLoadFinished(IndexedMap<String, List<Voucher>> data) {

    }
}
