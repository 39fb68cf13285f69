/*
 * Lists the articles of one loyalty offer and reports cart changes back to the calling screen. The
 * offer data comes in through the arguments. onCreate builds the adapter, and onViewCreated sets
 * up the list and starts loadArticles, which fetches the articles by id off the main thread and
 * hands them to the adapter. Cart updates, and a success result from the loyalty overview screen,
 * set result code 10 on the host activity.
 */
package at.billa.shopping.components.loyality;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.R;
import at.billa.shopping.api.ShoppingApi;
import at.billa.shopping.api.response.ArticleVO;
import at.billa.shopping.api.response.CartVO;
import at.billa.shopping.api.response.LoyaltyDataVO;
import at.billa.shopping.common.ApiError;
import at.billa.shopping.components.general.helper.ViewStateHelper;
import at.billa.shopping.components.general.itemdecoration.DividerItemDecoration;
import at.billa.shopping.components.general.listarticle.ArticleListFragment;
import at.billa.shopping.components.general.ui.BillaLoadingView;
import at.billa.shopping.components.general.ui.BillaStatusView;
import at.billa.shopping.components.general.ui.FooterListClickView;
import at.billa.shopping.utils.checks.Checks;

import butterknife.BindView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

public class LoyaltyProductsFragment extends ArticleListFragment implements LoyaltyProductsAdapter.Listener
{
	/**
	 * Identifies the loyalty overview request when its result arrives in onActivityResult.
	 */
	private static final int REQUEST_CODE_LOYALTY_OVERVIEW = 800;
	private static final String BUNDLE_LOYALTY_DATA = "BUNDLE_LOYALTY_DATA";

	public static Fragment newInstance(Context context, LoyaltyDataVO loyaltyData)
	{
		Checks.checkNotNull(context);
		Checks.checkNotNull(loyaltyData);
		Bundle args = new Bundle();
		args.putString("BUNDLE_TITLE", context.getString(R.string.basket_vtc_title));
		args.putParcelable(BUNDLE_LOYALTY_DATA, loyaltyData);
		Fragment fragment = new LoyaltyProductsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Inject
	public ShoppingApi api;
	@BindView(R.id.loadingView)
	public BillaLoadingView mLoadingView;
	@BindView(R.id.statusView)
	public BillaStatusView mErrorView;
	@BindView(R.id.footerListClickView)
	public FooterListClickView mFooterListClickView;

	/**
	 * Switches the screen between the list, a loading view and an error view; it exists only after
	 * onViewCreated.
	 */
	public ViewStateHelper stateHelper;
	public LoyaltyDataVO loyaltyData;
	public LoyaltyProductsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getComponent().inject(this);

		// The data must be read before the adapter is built, since the adapter is given it.
		loyaltyData = getArguments().getParcelable(BUNDLE_LOYALTY_DATA);
		// The adapter lives as long as the fragment, not the view, so it is kept when the view is
		// destroyed and recreated.
		adapter = new LoyaltyProductsAdapter(loyaltyData, this, getCartManager(), getImageLoader(), getDisposables());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_loyalty_base, container, false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Refreshes rows on every return to the screen, so cart state changed elsewhere shows up.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		final RecyclerView recyclerView = mFooterListClickView.getRecyclerView();

		stateHelper = new ViewStateHelper(recyclerView, mLoadingView, mErrorView);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
		// The sticky header decoration is given the adapter, so the adapter also supplies the
		// header views.
		recyclerView.addItemDecoration(new ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration(adapter));
		recyclerView.setAdapter(adapter);

		// Articles are fetched again each time the view is created.
		loadArticles();
	}

	@Override
	public void onArticlesLoaded(List<ArticleVO> articles)
	{
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showError(int status, Throwable throwable)
	{
		stateHelper.showStatus(status, throwable);
	}

	public final void loadArticles()
	{
		stateHelper.showLoading();

		// The ids are joined with semicolons; for example, ids 12 and 34 become "12;34". The
		// request runs on the io scheduler, results arrive on the main thread, and the
		// subscription joins the fragment's disposables.
		getDisposables().add(api
				.getArticles(TextUtils.join(";", loyaltyData.getArticleIds()), true)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::handleResponse, this::handleError));

	}

	private void handleResponse(Response response) throws Exception
	{
		// A response can arrive after the fragment is detached, and the view state must not be
		// touched then.
		if (!isAdded())
		{
			return;
		}

		// A non-2xx response is shown as an ApiError instead of being treated as data.
		if (!response.isSuccessful())
		{
			stateHelper.showError(new ApiError(response));
			return;
		}

		// The body is cast to a raw List before being passed to the base class's setArticles,
		// which fills the adapter.
		setArticles(adapter, (List) response.body());
		stateHelper.showContent();
	}

	private void handleError(Throwable throwable) throws Exception
	{
		if (!isAdded())
		{
			return;
		}

		stateHelper.showError(throwable);
	}

	public final void setResultOk()
	{
		Activity activity = getActivity();
		if (activity != null)
		{
			// Result code 10 tells the caller the cart changed. Both cart updates and a 10
			// returned from the overview lead here.
			activity.setResult(10);
		}
	}

	@Override
	public void onCartUpdated(CartVO cart, boolean success, int statusCode)
	{
		adapter.notifyDataSetChanged();
		// The result is set whenever the cart callback fires, whatever the success flag.
		setResultOk();
	}

	@Override
	public void openOverview()
	{
		startActivityForResult(LoyaltyOverviewActivity.createIntent(getContext(), loyaltyData), REQUEST_CODE_LOYALTY_OVERVIEW);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A 10 from the overview is passed on to this activity's caller, so the signal moves back
		// along the chain of screens.
		if (requestCode == REQUEST_CODE_LOYALTY_OVERVIEW && resultCode == 10)
		{
			setResultOk();
		}
	}

	@Override
	public String getScreenName()
	{
		return "Checkout_LoyaltyTeaser";
	}
}
