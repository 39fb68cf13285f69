/*
 * Shows the user's vouchers as a sectioned RecyclerView list and reloads them through loader id
 * 100 whenever the fragment resumes or an IMPORT_VOUCHER_DONE event arrives. onCreateView inflates
 * the layout and injects the views, then init builds the adapter and ends with setCallback,
 * inherited from VtcVouchersFragment. Loaded data reaches onLoadFinished, which fills the adapter
 * and collapses every non-empty section except the first. Tapping a row opens its details through
 * the hosting NavigationContainer.
 */
package at.billa.service.fragment.vtc;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.vtc.UpdateTimes;
import at.billa.service.importer.vtc.model.Voucher;
import at.billa.service.utils.IndexedMap;
import at.billa.service.view.adapter.VoucherRecycleAdapter;

import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectView;

import solid.collections.Indexed;
import solid.functions.Action1;
import solid.stream.Stream;

public class VtcVouchersListFragment extends VtcVouchersFragment
{
	@InjectView(id = R.id.empty_text)
	private TextView emptyView;
	@InjectView(id = R.id.vouchers_list)
	private RecyclerView mVouchersListView;

	private VoucherRecycleAdapter mAdapter;

	public static Fragment newInstance() {
		return new VtcVouchersListFragment();
	}

	/**
	 * Every row shares this handler. It casts the view tag to int, so the adapter must tag each
	 * row with an Integer position. It does nothing unless the host activity is a
	 * NavigationContainer.
	 */
	private View.OnClickListener listener = v -> {
		Activity activity = getActivity();
		if (activity instanceof NavigationContainer) {
			int pos = (int) v.getTag();
			((NavigationContainer) activity).addContent(VtcVoucherDetailsFragment.newInstance(pos), true);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.vtc_voucher_list, container, false);
		// Injection must run before init, because init uses mVouchersListView, which only
		// @InjectView fills.
		Injector.inject(v, this);
		init();
		return v;
	}

	public void init()
	{

		LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
		mVouchersListView.setLayoutManager(layoutmanager);
		mAdapter = new VoucherRecycleAdapter(getActivity());
		mAdapter.setListener(listener);
		// Sections with no vouchers get no header.
		mAdapter.shouldShowHeadersForEmptySections(false);
		mVouchersListView.setAdapter(mAdapter);
		mVouchersListView.setHasFixedSize(true);
		mVouchersListView.setItemAnimator(new DefaultItemAnimator());

		setCallback();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A logged-out user is sent to the overview fragment instead of loading; the cast assumes
		// the host is a NavigationContainer.
		if (!LoginHelper.getInstance(getActivity()).isLogIn()) {
			((NavigationContainer) getActivity()).replaceContent(new VtcOverviewFragment());
		}
		else {
			// restartLoader replaces any earlier loader with id 100, and forceLoad starts it at
			// once, so each resume reloads the list.
			getLoaderManager().restartLoader(100, null, mCallback).forceLoad();
			setUpdateFooterDate(UpdateTimes.getInstance(getActivity()).getLastupdateVoucherReadable());
		}
	}

	@ReceiveEvents(name = "IMPORT_VOUCHER_DONE")
	private void importDone()
	{
		// If any loader is running, loader 100 is destroyed first and then restarted, so the list
		// is read again after the import.
		if (getLoaderManager().hasRunningLoaders()) {
			getLoaderManager().destroyLoader(100);
		}
		getLoaderManager().restartLoader(100, null, mCallback).forceLoad();
	}

	@Override
	protected void onLoadFinished(IndexedMap<String, List<Voucher>> data)
	{
		// Null data switches to the empty text and hides the list.
		if (data != null) {
			mAdapter.setData(data);
			mAdapter.notifyDataSetChanged();

			mVouchersListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			// With section sizes [0, 3, 2], firstItem is 1, so only section 2 is collapsed and the
			// empty section 0 is skipped. Any exception from collapseSection is ignored, and the
			// loop goes on to the next section.
			if (mAdapter != null && mAdapter.getData() != null && mAdapter.getItemCount() > 0)
			{
				// keep only the first non-empty section expanded
				int firstItem = Stream.stream(mAdapter.getData().values())
						.index()
						.filter(value -> value.value != null && value.value.size() > 0)
						.first()
						.map(v -> v.index)
						.or(0);
				Stream.stream(mAdapter.getData().values())
						.index()
						.filter(value -> value.value.size() > 0 && value.index != firstItem)

						.forEach((Action1<Indexed<List<Voucher>>>) i -> {
								   try {
									   mAdapter.collapseSection(i.index);
								   }
								   catch (Exception e) {
								   }
							   }
						);
			}
		}
		else {
			emptyView.setVisibility(View.VISIBLE);
			mVouchersListView.setVisibility(View.GONE);
		}
	}

}
