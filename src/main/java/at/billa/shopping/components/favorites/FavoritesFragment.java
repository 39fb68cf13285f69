/*
 * Shows the user's favourite articles in a divided list with pull-to-refresh and a status view for
 * errors and empty results. refreshData first runs the RequestChecker precondition check and then
 * loads favourites off the main thread; results come back through onFavoritesLoaded or
 * onFavoritesError, which stop the spinner and switch the status presenter. A refresh starts on
 * resume, when the fragment becomes visible, on a swipe and from the status view's button, while
 * onRetry calls the service's reloadFavorites. Cart changes redraw the list and, for one operation
 * code, show a weight warning.
 */
package at.billa.shopping.components.favorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.billa.service.R;
import at.billa.shopping.api.response.ArticleVO;
import at.billa.shopping.api.response.CartVO;
import at.billa.shopping.components.general.ui.BillaStatusView;

import butterknife.BindView;

import app.shop.core.di.ShopComponent;
import app.shop.core.manager.FavoritesErrorConsumer;
import app.shop.core.manager.FavoritesLoadedConsumer;
import app.shop.core.manager.FavoritesManager;
import app.shop.core.manager.FavoritesReloadErrorConsumer;
import app.shop.core.manager.FavoritesReloadedConsumer;
import app.shop.core.ui.common.article.ArticleAdapter;
import app.shop.core.ui.common.article.ArticleListFragment;
import app.shop.core.ui.common.list.ListDividerDecoration;
import app.shop.core.ui.common.status.StatusPresenter;
import app.shop.core.ui.error.ErrorHandler;
import app.shop.core.util.RequestChecker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FavoritesFragment extends ArticleListFragment implements ErrorHandler.RetryListener {
	public static final int INITIAL_STATE;

	static {
		INITIAL_STATE = 0;
	}

	@BindView(R.id.recycler_view)
	public RecyclerView mRecyclerView;
	@BindView(R.id.swipe_to_refresh)
	public SwipeRefreshLayout mSwipeRefreshLayout;

	@BindView(R.id.statusView)
	public BillaStatusView mStatusView;

	public ArticleAdapter favoritesAdapter;
	public StatusPresenter statusPresenter;

	@Override
	public String getScreenName() {
		return "Favoriten";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ShopComponent component =
				(ShopComponent) getComponent();
		tracker = component.trackerProvider.get();
		userSession = component.userSessionProvider.get();
		favoritesManager = component.favoritesManagerProvider.get();
		cartManager = component.cartManagerProvider.get();
		articleManager = component.articleManagerProvider.get();
		component.preferences();
		listManager = component.listManager();
		accountManager = component.accountManagerProvider.get();

		favoritesAdapter =
				new ArticleAdapter(this, getCartManager(), getFavoritesManager(), disposables);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_favorites, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mStatusView.setOnClickButtonListenerLegacy(v -> refreshData());
		// No loading view is passed, so the swipe spinner that refreshData turns on serves as the
		// progress indicator.
		statusPresenter = new StatusPresenter(mRecyclerView, null, mStatusView);

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
		mRecyclerView.setAdapter(favoritesAdapter);

		mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
	}

	@Override
	public void trackScreenView() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// The spinner is reset first, and refreshData turns it back on only if the fragment is
		// visible to the user.
		mSwipeRefreshLayout.setRefreshing(false);
		refreshData();
	}

	@Override
	public void onRetry() {
		FavoritesManager manager = this.favoritesManager;
		// A nonzero code from the request check is reported through the manager instead of
		// starting a request.
		int errorCode = RequestChecker.getErrorCode(manager.context, true, manager.userSession.isLoggedIn());
		if (errorCode != 0) {
			manager.notifyError(this, errorCode);
		} else {
			disposables.add(manager.favoritesService.reloadFavorites()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new FavoritesReloadedConsumer(this), new FavoritesReloadErrorConsumer(this)));
		}
	}

	@Override
	public void onFavoritesLoaded(List<ArticleVO> articles) {
		if (! isAdded()) {
			return;
		}

		// An empty result is shown as error type 5 rather than as an empty list.
		if (articles.isEmpty()) {
			onFavoritesError(5, null);
		} else {
			mSwipeRefreshLayout.setRefreshing(false);
			showArticles(favoritesAdapter, articles);
			statusPresenter.showContent();
		}
	}

	@Override
	public void onFavoritesError(int errorType,
			Throwable error) {
		if (! isAdded()) {
			return;
		}

		mSwipeRefreshLayout.setRefreshing(false);
		// Error type 2 reaches the presenter as type 4, and every other type is passed on
		// unchanged.
		if (errorType == 2) {
			errorType = 4;
		}
		statusPresenter.showError(errorType, error);
	}

	public final void refreshData() {
		// Does nothing while hidden or before the views are bound, since mSwipeRefreshLayout is
		// still null until then.
		if (getUserVisibleHint() && mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			FavoritesManager manager = getFavoritesManager();
			int errorCode = RequestChecker.getErrorCode(manager.context, true, manager.userSession.isLoggedIn());
			if (errorCode != 0) {
				manager.notifyError(this, errorCode);
			} else {
				disposables.add(manager.favoritesService.loadFavorites()
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new FavoritesLoadedConsumer(manager, this, this), new FavoritesErrorConsumer(manager, this)));
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the switch to visible starts a load; hiding the page changes nothing here.
		if (isVisibleToUser) {
			refreshData();
		}
	}

	@Override
	public void onCartChanged(CartVO cartVO,
	boolean toastInCaseOfInvalidWeight, int operation) {
		// Calls that arrive after the fragment is detached are ignored, as in the favourites
		// callbacks above.
		if (! isAdded()) {
			return;
		}

		if (getContext() != null) {
			favoritesAdapter.notifyDataSetChanged();
			// Only operation 0 shows the warning, passing the amount by which the cart exceeds its
			// maximum weight.
			if (operation == 0) {
				ArticleListFragment.showMaxWeightExceededWarning(getContext(), cartVO.getMaxWeightExceededBy());
			}
		}
	}
}
