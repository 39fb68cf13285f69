/*
 * Shows the items of one shopping list in a swipeable RecyclerView, with a text field that drives
 * a child search fragment and a barcode button placed in the activity toolbar. The list comes in
 * through the arguments set by newInstance and is read in onCreateView. init then wires the views
 * and starts a loader keyed by a random id drawn per instance, and onLoadFinished fills the
 * adapter and counts the items in state 1. A barcode result (request 8615) may fetch the product
 * image with Picasso before a new item is saved and the loader restarted. Any other positive
 * request code is passed, with a picked image, to updateShoppingListShopItem.
 */
package at.billa.service.fragment.shoppingList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.BarcodeReaderActivity;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.activity.ShoppinglistTutorialActivity;
import at.billa.service.domain.shoppinglist.ShoppingHelper;
import at.billa.service.domain.shoppinglist.model.ShoppingList;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;
import at.billa.service.fragment.TrackingFragment;
import at.billa.service.importer.ean.model.IBaseProduct;
import at.billa.service.loader.ShopItemsListLoader;
import at.billa.service.utils.ImagePicker;
import at.billa.service.view.adapter.ShoppingItemsSwipeRecycleAdapter;

import bolts.Continuation;
import bolts.Task;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.L;
import org.droidparts.util.ui.ViewUtils;

public class ShopItemsFragment extends TrackingFragment {

	/**
	 * Keeps its starting value only until the first onCreate runs.
	 */
	public static int SHOP_ITEMS_LIST_LOADER_ID = 450798781;

	/**
	 * Built by setCallback in onCreateView before init passes it to restartLoader, so that order
	 * must hold.
	 */
	private LoaderManager.LoaderCallbacks<List<ShoppingListShopItem>> mCallback;

	/**
	 * The loader is registered with the activity's LoaderManager, not the fragment's, so only this
	 * id tells this fragment's loader apart from those of other fragments in the same activity.
	 */
	private int mLoaderId;

	@InjectView(id = R.id.emptyListViewMessage)
	private TextView emptyListViewMessage;

	@InjectView(id = R.id.shoppingListListView)
	private RecyclerView mShoppingListView;

	@InjectView(id = R.id.shoppingListDetailProgress)
	private ProgressBar progressBar;

	@InjectView(id = R.id.shoppingListSearchProgressAdd)
	private ImageView addNewItem;

	@InjectView(id = R.id.newShoppingListEditText)
	private EditText newShoppingListED;

	@InjectView(id = R.id.headerListInfoView)
	private View headerListInfoView;

	@InjectView(id = R.id.shoppingListSearchView)
	private View searchView;

	@InjectView(id = R.id.listNameTV)
	private TextView listNameTV;

	@InjectView(id = R.id.listNameCountTV)
	private TextView listSizeTV;

	/**
	 * Read from the arguments in onCreateView and handed to both ShopItemsListLoader and the
	 * search fragment.
	 */
	private ShoppingList mShoppingList;

	private ShoppingItemsSwipeRecycleAdapter mAdapter;
	
	@InjectDependency
	private ShoppingHelper shoppingListHelper;

	@InjectDependency
	private Picasso picasso;

	/**
	 * Holds the last scanned product between onActivityResult and saveNewShopItemFromBarcode,
	 * which Picasso's target may call later on.
	 */
	private IBaseProduct iBaseProduct;

	private InputMethodManager imm;

	/**
	 * Looked up or inflated once in onResume and kept, so later resumes skip the search.
	 */
	private ImageView mBarcodeScannerButton;

	private LinearLayout mBarcodeScannerButtonWrapper;

	/**
	 * Stores the list under "SHOPPING_LIST_KEY", the same key that onCreateView reads and
	 * onSaveInstanceState writes.
	 */
	public static Fragment newInstance(ShoppingList shoppingList) {
		Fragment storesFragment = new ShopItemsFragment();

		Bundle bundle = new Bundle();
		bundle.putParcelable("SHOPPING_LIST_KEY", shoppingList);
		storesFragment.setArguments(bundle);

		return storesFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each instance keeps the id it drew for its own loader calls below. The static id is
		// replaced on every onCreate and holds the value the most recent instance drew.
		mLoaderId = new Random().nextInt();
		SHOP_ITEMS_LIST_LOADER_ID = mLoaderId;
		ShoppinglistTutorialActivity.showEklDetailTutorial(getContext());
	}

	@Override
	public void onResume() {
		super.onResume();
		// init and show top menu
		if (mBarcodeScannerButton == null) {
			mBarcodeScannerButton = (ImageView) ViewUtils.findViewById(((NavigationContainer) getActivity()).getToolbar(), R.id.barcodeScanner);
			if (mBarcodeScannerButton == null) {
				View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_list_screen_toolbar_items, ((NavigationContainer) getActivity()).getToolbarCustomContent(), true);
				mBarcodeScannerButton = (ImageView) ViewUtils.findViewById(inflate, R.id.barcodeScanner);
			}
		}

		if (mBarcodeScannerButtonWrapper == null) {
			mBarcodeScannerButtonWrapper = (LinearLayout) ViewUtils.findViewById(((NavigationContainer) getActivity()).getToolbar(), R.id.barcodeScannerWrapper);
			if (mBarcodeScannerButtonWrapper == null) {
				View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_list_screen_toolbar_items, ((NavigationContainer) getActivity()).getToolbarCustomContent(), true);
				mBarcodeScannerButtonWrapper = (LinearLayout) ViewUtils.findViewById(inflate, R.id.barcodeScannerWrapper);
			}
			// The listener is set only when the wrapper is first found, and it starts the scanner
			// with request code 8615, which onActivityResult checks for.
			mBarcodeScannerButtonWrapper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShopItemsFragment.this.getActivity(), BarcodeReaderActivity.class);
					intent.putExtra("RETURN_BARCODE_RESULT", true);
					intent.putExtra("POST_DELAYED_START", true);
					startActivityForResult(intent, 8615);
				}
			});
		}
		// Made visible again on every resume because onDestroyView and the search field hide them.
		mBarcodeScannerButton.setVisibility(View.VISIBLE);
		mBarcodeScannerButtonWrapper.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (mBarcodeScannerButton != null) {
			mBarcodeScannerButton.setVisibility(View.INVISIBLE);
		}
		if (mBarcodeScannerButtonWrapper != null) {
			mBarcodeScannerButtonWrapper.setVisibility(View.INVISIBLE);	
		}
		
		((NavigationContainer) getActivity()).removeIgnoredView(mShoppingListView);
		
		// stop loading shop item list
		AsyncTaskLoader loader = (AsyncTaskLoader) getActivity().getSupportLoaderManager().getLoader(mLoaderId);
		if (loader != null) {
			loader.cancelLoadInBackground();
		}
	}

	/**
	 * Builds the item name from the product name plus ", amount" when the amount is not empty, so
	 * the name "Milk" with the amount "1 l" gives "Milk, 1 l". The bitmap is null when there is no
	 * image. On success it restarts the loader on the UI thread, hides the progress bar and shows
	 * the success dialog with a one-element placeholder list.
	 */
	private void saveNewShopItemFromBarcode(final Bitmap bitmap) {
		String amount = "";
		if (!TextUtils.isEmpty(iBaseProduct.getAmout())) {
			amount = ", " + iBaseProduct.getAmout();
		}
		shoppingListHelper
				.saveShoppingListShopItem(iBaseProduct.getName() + amount, bitmap, mShoppingList)
				.onSuccess(new Continuation<ShoppingListShopItem, Void>() {
					@Override
					public Void then(Task<ShoppingListShopItem> task) throws Exception {
						// reload
						getActivity().getSupportLoaderManager().restartLoader(mLoaderId, null, mCallback).forceLoad();
						progressBar.setVisibility(View.GONE);
						List<ShoppingListShopItem> shoppingListShopItems = new ArrayList<>();
						shoppingListShopItems.add(new ShoppingListShopItem());
						final AddToShoppinglistDialog dialog = new AddToShoppinglistDialog(getActivity(), shoppingListShopItems);
						dialog.showSuccess(mShoppingList);
						return null;
					}
				}, Task.UI_THREAD_EXECUTOR);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A resultCode of 0 is Activity.RESULT_CANCELED, so a cancelled scan or image pick changes
		// nothing.
		if (resultCode == 0)
			return;
		if (requestCode == 8615) {
			if (data != null) {
				iBaseProduct = (IBaseProduct) data.getSerializableExtra("INTENT_EXTRA_BARCODE_RESULT");
				progressBar.setVisibility(View.VISIBLE);
				// The progress bar stays visible until the save continuation hides it; with an
				// image URL the save starts from the Picasso target instead of here.
				if (!TextUtils.isEmpty(iBaseProduct.getImageUrl())) {
					picasso.load(iBaseProduct.getImageUrl()).into(target);
				} else {
					// no image to load, save the item without one
					saveNewShopItemFromBarcode(null);
				}
			}
			return;
		}

		// Every request code other than 8615 reaches this point; only a positive code with a
		// decoded image leads to an update, after ImagePicker.resize with 512 by 512.
		Bitmap image = ImagePicker.getImageFromResult(getActivity(), resultCode, data);
		if (requestCode > 0 && image != null) {
			image = ImagePicker.resize(image, 512, 512);
			// Covers the case where injection left the helper null.
			if (shoppingListHelper == null){
				shoppingListHelper = ShoppingHelper.getInstance(getActivity());
			}
			shoppingListHelper
					.updateShoppingListShopItem(requestCode, image)
					.onSuccess(new Continuation<Integer, Void>() {
						@Override
						public Void then(Task<Integer> task) throws Exception {
							// Reloads the loader that already exists instead of restarting it, so
							// this relies on init having registered a loader under mLoaderId.
							getActivity().getSupportLoaderManager().getLoader(mLoaderId).forceLoad();
							return null;
						}
					}, Task.UI_THREAD_EXECUTOR);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.shoppinglist_detail_fragment, container, false);

		// injects the views into the layout defined above
		Injector.inject(v, this);

		// Has to run before init, which reads mShoppingList directly for the header and the search
		// fragment.
		mShoppingList = (ShoppingList) getArguments().get("SHOPPING_LIST_KEY");
		setCallback();
		init();

		return v;
	}

	public ShoppingList getCurrentList() {
		return mShoppingList;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Uses the same key as newInstance.
		outState.putParcelable("SHOPPING_LIST_KEY", mShoppingList);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Kept in a field so a strong reference to the target lives as long as the fragment, since
	 * Picasso keeps targets only by weak reference. Success and failure both lead to a save, so a
	 * broken image URL still adds the item, only without an image.
	 */
	private Target target = new Target() {

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			saveNewShopItemFromBarcode(bitmap);
		}

		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) {
			saveNewShopItemFromBarcode(null);
		}
	};

	/**
	 * Needs the injected views and mCallback, so it is called from onCreateView after
	 * Injector.inject and setCallback.
	 */
	public void init() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

		Drawable indeterminateDrawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
		DrawableCompat.setTint(indeterminateDrawable, ContextCompat.getColor(getActivity(), R.color.navigation_container_red));
		progressBar.setIndeterminateDrawable(indeterminateDrawable);
		newShoppingListED.setHint(getResources().getString(R.string.new_slisth));
		mShoppingListView.setLayoutManager(linearLayoutManager);
		// The adapter gets the fragment itself and is reused for every load result.
		mAdapter = new ShoppingItemsSwipeRecycleAdapter(this);
		mShoppingListView.setAdapter(mAdapter);
		mShoppingListView.setHasFixedSize(true);
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		// add animator
		mShoppingListView.setItemAnimator(new DefaultItemAnimator());

		mShoppingListView.addOnScrollListener(onScrollListener);
		((NavigationContainer) getActivity()).addIgnoredView(mShoppingListView);
		// init header
		headerListInfoView.setVisibility(View.VISIBLE);
		listNameTV.setText(mShoppingList.getName());
		emptyListViewMessage.setText(Html.fromHtml(getString(R.string.emptyListViewMessage_tx)));
		emptyListViewMessage.setVisibility(View.VISIBLE);
		
		// init add new entry
		addNewItem.setColorFilter(
				new PorterDuffColorFilter(
						ContextCompat.getColor(getActivity(), R.color.navigation_container_red),
						PorterDuff.Mode.SRC_ATOP
				)
		);
		addNewItem.setContentDescription(getString(R.string.save_action));
		addNewItem.setVisibility(View.GONE);

		// init search box with typed letter input
		newShoppingListED.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text that is not empty and contains a colon is cut to the trimmed part before
				// it, so "Milk : 2 l" searches for "Milk". Empty text passes "" through unchanged.
				String searchTerm = s.toString();
				if (!TextUtils.isEmpty(s)) {
					// show the search box if its not visible
					if (searchView.getVisibility() != View.VISIBLE) {
						searchView.setVisibility(View.VISIBLE);
						mBarcodeScannerButton.setVisibility(View.INVISIBLE);
					}

					// search only for the part before the colon
					if (searchTerm.contains(":")) {
						searchTerm = searchTerm.substring(0, searchTerm.indexOf(":")).trim();
					}
				}

				// set filter for item list
				ShopItemSearchFragment f = (ShopItemSearchFragment) getChildFragmentManager().findFragmentByTag("ShopItemSearchFragmentTag");
				f.update(null, searchTerm);
			}
		});

		newShoppingListED.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus controls only the save button and the keyboard; the search view stays open
				// once it is shown.
				if (hasFocus) {
					addNewItem.setVisibility(View.VISIBLE);
					// open the keyboard
					imm.showSoftInput(newShoppingListED, 0);
				} else {
					// no focus, dont show save button
					addNewItem.setVisibility(View.GONE);
				}
				// make sure, the search box is updated
				if (hasFocus && searchView.getVisibility() != View.VISIBLE) {
					// set filter for item list
					ShopItemSearchFragment f = (ShopItemSearchFragment) getChildFragmentManager().findFragmentByTag("ShopItemSearchFragmentTag");
					f.update(null, "");
					// show the search box if its not visible
					searchView.setVisibility(View.VISIBLE);
					mBarcodeScannerButton.setVisibility(View.GONE);
				}
			}
		});

		// init search box
		getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.shoppingListSearchView, ShopItemSearchFragment.newInstance(mShoppingList), "ShopItemSearchFragmentTag")
				.commit();

		// trigger shoppinglist load
		getActivity().getSupportLoaderManager().restartLoader(mLoaderId, null, mCallback).forceLoad();
	}

	protected void setCallback() {
		mCallback = new LoaderManager.LoaderCallbacks<List<ShoppingListShopItem>>() {
			@Override
			public Loader<List<ShoppingListShopItem>> onCreateLoader(int id, Bundle args) {
				// Called when restartLoader builds a loader for mLoaderId; it loads the items of
				// the list stored in this fragment.
				return new ShopItemsListLoader(getActivity(), mShoppingList);
			}

			@Override
			public void onLoadFinished(Loader<List<ShoppingListShopItem>> listLoader, List<ShoppingListShopItem> shopItems) {
				// A null result and an empty list both lead to the empty placeholder below.
				if (shopItems != null && !shopItems.isEmpty()) {

					mShoppingListView.setVisibility(View.VISIBLE);
					// The adapter is set again on every load before its data is replaced.
					mShoppingListView.setAdapter(mAdapter);
					mAdapter.setData(shopItems);

					// count the items in state 1
					int numberOfActiveItems = 0;
					for (ShoppingListShopItem item : shopItems) {
						if (item.getState() == 1) {
							numberOfActiveItems++;
						}
					}

					listSizeTV.setVisibility(View.VISIBLE);
					listSizeTV.setText(String.valueOf(numberOfActiveItems));
					// The content description repeats the count after the label so screen readers
					// announce it.
					listSizeTV.setContentDescription(getString(R.string.acc_shoppinglist_count) + " " + String.valueOf(numberOfActiveItems));
					mAdapter.notifyDataSetChanged();

					// hide empty list message
					emptyListViewMessage.setVisibility(View.GONE);
				} else {
					// empty list placeholder
					mAdapter.setData(new ArrayList<ShoppingListShopItem>());
					emptyListViewMessage.setVisibility(View.VISIBLE);
					mShoppingListView.setVisibility(View.GONE);
					listSizeTV.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onLoaderReset(Loader<List<ShoppingListShopItem>> listLoader) {
				// Only logs; the adapter keeps its current data.
				L.d("onLoaderReset");
			}
		};

	}

	/**
	 * Added to the RecyclerView in init; both overrides only call the base class.
	 */
	RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
		}
	};

}
