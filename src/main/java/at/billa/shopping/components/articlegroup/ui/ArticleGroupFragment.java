/*
 * Shows article groups in one of two forms: the top-level categories as a grid with three
 * full-width header rows, or the subgroups of one chosen group as a divided list. newInstance
 * packs the parent group and level into arguments. onViewCreated reads them back, fills the shared
 * ArticleGroupAdapter from saved state or from the parent, picks the layout, and then either shows
 * the content or fetches groups from the repository. While resumed, the fragment listens to the
 * distributor manager and copies distributor and cart data into the same adapter, and
 * onSaveInstanceState stores the adapter's lists.
 */
package at.billa.shopping.components.articlegroup.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.R;
import at.billa.shopping.api.response.ArticleGroupVO;
import at.billa.shopping.api.response.DistributorVO;
import at.billa.shopping.components.general.ui.BillaLoadingView;
import at.billa.shopping.components.general.ui.BillaStatusView;

import butterknife.BindView;

import app.shop.core.BaseFragment;
import app.shop.core.data.ShopRepository;
import app.shop.core.di.ShopComponent;
import app.shop.core.manager.DistributorManager;
import app.shop.core.state.model.DataState;
import app.shop.core.ui.articlegroup.ArticleGroupAdapter;
import app.shop.core.ui.articlegroup.screen.ArticleGroupsErrorConsumer;
import app.shop.core.ui.articlegroup.screen.ArticleGroupsLoadedConsumer;
import app.shop.core.ui.common.list.ListDividerDecoration;
import app.shop.core.ui.common.model.CartSummary;
import app.shop.core.ui.common.model.TrackingEvent;
import app.shop.core.ui.common.status.StatusPresenter;
import app.shop.core.ui.error.ErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ArticleGroupFragment extends BaseFragment
		implements ArticleGroupAdapter.Listener, ErrorHandler.RetryListener, DistributorManager.Listener {

	@BindView(R.id.recycler_view)
	public RecyclerView mRecyclerView;
	@BindView(R.id.loadingView)
	public BillaLoadingView mLoadingView;
	@BindView(R.id.statusView)
	public BillaStatusView mErrorView;

	public ArticleGroupAdapter articleGroupAdapter;

	/**
	 * Read from the arguments in onViewCreated and true only for the top-level list; it decides
	 * both the header item count and the grid layout.
	 */
	public boolean hasHeader;

	/**
	 * Depth in the group tree as passed to newInstance; onResume tracks an event only when it is
	 * above zero.
	 */
	public int level;

	public ShopRepository shopRepository;
	public StatusPresenter statusPresenter;
	public DistributorManager distributorManager;

	/**
	 * A null parent means the top-level list with a header and no title; otherwise the parent
	 * travels as a Parcelable and its name becomes the title.
	 */
	public static ArticleGroupFragment newInstance(ArticleGroupVO parent,
	int level) {
		ArticleGroupFragment fragment = new ArticleGroupFragment();

		final Bundle bundle = new Bundle();

		bundle.putInt("ARGUMENT_ARTICLE_GROUP_LEVEL", level);

		if (parent == null) {
			bundle.putBoolean("ARGUMENT_LIST_HAS_HEADER", true);
		} else {
			bundle.putParcelable("ARGUMENT_ARTICLE_GROUP", parent);
			bundle.putString("BUNDLE_TITLE", parent.getName());
			bundle.putBoolean("ARGUMENT_LIST_HAS_HEADER", false);
		}

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ShopComponent component =
				(ShopComponent) getComponent();
		tracker = component.trackerProvider.get();
		userSession = component.userSessionProvider.get();

		shopRepository = component.shopRepository();
		distributorManager = component.distributorManagerProvider.get();

		// Created once per fragment instance, so the same adapter and its lists survive when the
		// view is rebuilt.
		articleGroupAdapter = new ArticleGroupAdapter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_article_group, container, false);
	}

	@Override
	public void onRetry() { loadArticleGroups(); }


	@Override
	public void onResume() {
		super.onResume();

		// For level 2 the event carries the title, or an empty string if there is none, and the
		// value "2".
		if (level > 0) {
			TrackingEvent event = new TrackingEvent(null);
			event.setTitle(getTitle() == null ? "" : getTitle());
			event.value = Integer.toString(level);
			getTracker().trackEvent("Warengruppe", event);
		}

		// Registering here and removing in onPause limits onStateChanged callbacks to the resumed
		// state, and the redraw refreshes rows from the adapter's current data on return.
		distributorManager.addListener(this);
		articleGroupAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		distributorManager.listeners.remove(this);
	}

	/**
	 * Copies the latest distributor and cart data into the adapter's fields and then redraws every
	 * row.
	 */
	@Override
	public void onStateChanged(DataState<DistributorVO> distributorState,
	DataState<CartSummary> cartState) {

		articleGroupAdapter.distributor = distributorState.getData();
		articleGroupAdapter.cartSummary = cartState.getData();
		articleGroupAdapter.notifyDataSetChanged();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The list is copied into an ArrayList for the Bundle. A null list is skipped, and
		// onViewCreated then restores nothing because it needs both keys.
		final List<ArticleGroupVO> articleGroupVOS = articleGroupAdapter.articleGroups;

		if (articleGroupVOS != null) {
			outState.putParcelableArrayList(
					"BUNDLE_ARTICLE_GROUP_LIST", new ArrayList<>(articleGroupVOS));
		}

		outState.putParcelableArrayList(
				"BUNDLE_TEASER_IMAGE", articleGroupAdapter.teaserImages);
	}

	@Override
	public void onViewCreated(View view,
	Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		List<ArticleGroupVO> list = null;
		ArrayList teaserImageLinkVOList = null;

		// Restored lists are used only when both keys exist, and arguments that carry a parent
		// group replace them below.
		if (savedInstanceState != null && savedInstanceState
				.containsKey("BUNDLE_ARTICLE_GROUP_LIST") &&
				savedInstanceState.containsKey("BUNDLE_TEASER_IMAGE")) {
			list = savedInstanceState.getParcelableArrayList("BUNDLE_ARTICLE_GROUP_LIST");
			teaserImageLinkVOList =
					savedInstanceState.getParcelableArrayList("BUNDLE_TEASER_IMAGE");
		}

		final Bundle arguments = getArguments();

		if (arguments != null) {
			if (arguments.containsKey("ARGUMENT_ARTICLE_GROUP_LEVEL")) {
				this.level = arguments.getInt("ARGUMENT_ARTICLE_GROUP_LEVEL");
			}

			if (arguments.containsKey("ARGUMENT_LIST_HAS_HEADER")) {
				this.hasHeader = arguments.getBoolean("ARGUMENT_LIST_HAS_HEADER");
			}

			if (arguments.containsKey("ARGUMENT_ARTICLE_GROUP")) {
				// Show the subgroups of the selected group, preceded by an
				// entry that stands for the whole selected group.
				final ArticleGroupVO articleGroupVO =
						arguments.getParcelable("ARGUMENT_ARTICLE_GROUP");

				// The copy means inserting the whole-group entry at index 0 leaves the parent's
				// own subgroup list unchanged.
				list = new ArrayList<>(articleGroupVO.getSubGroups());
				list.add(0, new ArticleGroupVO(articleGroupVO.getId(),
						getString(R.string.article_all), articleGroupVO.getFilterType(),
						articleGroupVO.getImageURLs(),  articleGroupVO.getTitleImageURLs(),
						articleGroupVO.getTitle()));
			}

			articleGroupAdapter.articleGroups = list;
			articleGroupAdapter.teaserImages = teaserImageLinkVOList;
			articleGroupAdapter.hasHeader = hasHeader;
			// Three header items come before the groups in the top-level list, and the span lookup
			// below gives exactly these positions the full width.
			articleGroupAdapter.headerItemCount = hasHeader ? 3 : 0;
			articleGroupAdapter.notifyDataSetChanged();
		}

		statusPresenter = new StatusPresenter(mRecyclerView, mLoadingView, mErrorView);
		mErrorView.setOnClickButtonListenerLegacy(v -> loadArticleGroups());

		mRecyclerView.setHasFixedSize(true);

		if (hasHeader) {
			final int columnCount = getResources()
					.getInteger(R.integer.shop_categories_column_count);

			GridLayoutManager layoutManager =
					new GridLayoutManager(getContext(), columnCount);
			mRecyclerView.setLayoutManager(layoutManager);
			// The first three items span the full width.
			layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// With a column count of 2, positions 0, 1 and 2 each take both columns, while
					// positions 3 and up sit two per row.
					if (position > 2) {
						return 1;
					} else {
						return columnCount;
					}
				}
			});

			int padding = getResources()
					.getDimensionPixelSize(R.dimen.shop_categories_image_padding);

			mRecyclerView.setPadding(0, 0, 0, padding);
		} else {
			mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			mRecyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
		}

		mRecyclerView.setAdapter(articleGroupAdapter);

		// A parent group always yields at least the whole-group entry, so the repository is asked
		// only when neither saved state nor a parent supplied any groups.
		int items = articleGroupAdapter.articleGroups == null ? 0 : articleGroupAdapter
				.articleGroups.size();
		if (items > 0) {
			statusPresenter.showContent();
		} else {
			loadArticleGroups();
		}
	}

	/**
	 * Fetches on the io scheduler and delivers on the main thread to two consumers that receive
	 * this fragment, and the subscription is kept in disposables. The error view's button and
	 * onRetry both call this method.
	 */
	public final void loadArticleGroups() {
		// Show the loading state and fetch the article groups
		statusPresenter.showLoading();
		disposables.add(shopRepository.loadArticleGroups()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ArticleGroupsLoadedConsumer(this), new ArticleGroupsErrorConsumer(this)));
	}

}
