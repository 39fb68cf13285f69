/*
 * Shows all shopping lists and lets the user create a new one from a text field. A loader under
 * the fixed id 45068110 reads the lists. It is restarted on resume, after a list is created with
 * the add button, and from the adapter's refresh callback, and it is destroyed with the view.
 * onLoadFinished switches between the list and an empty-list message. Creating a list through the
 * keyboard's Done or Enter instead opens ShopItemsFragment for the new list.
 */
package at.billa.service.fragment.shoppingList;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.activity.ShoppinglistTutorialActivity;
import at.billa.service.domain.shoppinglist.ShoppingHelper;
import at.billa.service.domain.shoppinglist.model.ShoppingList;
import at.billa.service.fragment.TrackingFragment;
import at.billa.service.loader.ShoppingListLoader;
import at.billa.service.utils.UIUtils;
import at.billa.service.view.adapter.ShoppingRecycleAdapter;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.L;

/**
 * Hands itself to the adapter as RefreshCallBack, so the adapter can request a reload through
 * refresh.
 */
public class ShoppingListFragment extends TrackingFragment implements ShoppingRecycleAdapter.RefreshCallBack {

	@InjectView(id = R.id.newShoppingListED)
	private EditText newShoppingListED;
	@InjectDependency
	private ShoppingHelper shoppingListHelper;
	@InjectView(id = R.id.shoppingLists)
	private RecyclerView mShoppingListView;
	@InjectView(id = R.id.emptyListViewMessage)
	private TextView emptyListViewMessage;
	@InjectView(id = R.id.addNewItem)
	private ImageView addNewItem;
	private LoaderManager.LoaderCallbacks<List<ShoppingList>> mCallback;
	/**
	 * Set in onAttach and used by both the loader and the adapters built in onLoadFinished.
	 */
	private Context mContext;
	private ShoppingRecycleAdapter mAdapter;
	private InputMethodManager imm;
	/**
	 * Callback for handle scrolling of RecyclerView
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

	/**
	 * Use this factory method to create a new instance of
	 * this fragment.
	 *
	 * @return A new instance of fragment ShoppingListFragment.
	 */
	public static Fragment newInstance() {
		ShoppingListFragment fragment = new ShoppingListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called on every onCreate, including when the fragment is re-created.
		ShoppinglistTutorialActivity.showEklTutorial(getContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.shoppinglist_shopping_list_fragment, container, false);
		Injector.inject(root, this);
		// init must follow Injector.inject because it uses the injected views. setCallback only
		// builds the callbacks; the loader itself first starts in onResume.
		init();
		setCallback();

		return root;
	}

	public void init() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		mShoppingListView.setLayoutManager(layoutManager);
		mAdapter = new ShoppingRecycleAdapter(getActivity(), this);

		mShoppingListView.setAdapter(mAdapter);
		mShoppingListView.setHasFixedSize(true);
		mShoppingListView.setItemAnimator(new DefaultItemAnimator());
		mShoppingListView.addOnScrollListener(onScrollListener);
		// The resource string is parsed as HTML, so its markup shows as styled text.
		emptyListViewMessage.setText(Html.fromHtml(getString(R.string.shoppinglist_empty_list_text)));

		((NavigationContainer) getActivity()).addIgnoredView(mShoppingListView);

		addNewItem.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getActivity(), R.color.primary), PorterDuff.Mode.SRC_ATOP));
		addNewItem.setContentDescription(getString(R.string.shoppinglist_create_new_list_btn_text));
		addNewItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only names are ignored, but the untrimmed text is what gets
				// saved.
				if (!TextUtils.isEmpty(newShoppingListED.getText().toString().trim())) {

					shoppingListHelper.createShoppingList(new ShoppingList(newShoppingListED.getText().toString(), 1)).onSuccess(new Continuation<ShoppingList, Void>() {
						@Override
						public Void then(Task<ShoppingList> task) throws Exception {
							UIUtils.clearEditTextWithAnimation(newShoppingListED);
							// restartLoader discards the previous result, so the newly created
							// list shows up.
							getActivity().getSupportLoaderManager().restartLoader(45068110, null, mCallback).forceLoad();
							return null;
						}
					}, Task.UI_THREAD_EXECUTOR);
				}

			}
		});

		// The add button is visible only while the field has focus.
		newShoppingListED.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					addNewItem.setVisibility(View.VISIBLE);
				} else {
					addNewItem.setVisibility(View.GONE);
				}
			}
		});

		newShoppingListED.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (!TextUtils.isEmpty(v.getText().toString().trim())) {
						shoppingListHelper.createShoppingList(new ShoppingList(newShoppingListED.getText().toString(), 1)).onSuccess(new Continuation<ShoppingList, Void>() {
							@Override
							public Void then(Task<ShoppingList> task) throws Exception {
								newShoppingListED.setText("");
								imm.hideSoftInputFromWindow(newShoppingListED.getWindowToken(), 0);
								((NavigationContainer) getActivity()).replaceContent(ShopItemsFragment.newInstance(task.getResult()), true);
								return null;
							}
						}, Task.UI_THREAD_EXECUTOR);
					}
					// Returns true for Done or Enter even when the text is blank, which consumes
					// the action.
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Hides the keyboard and undoes the addIgnoredView from init before the view is torn down.
		imm.hideSoftInputFromWindow(newShoppingListED.getWindowToken(), 0);
		((NavigationContainer) getActivity()).removeIgnoredView(mShoppingListView);
		// Must use the same fixed id as every restartLoader call in this class.
		getActivity().getSupportLoaderManager().destroyLoader(45068110);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// restartLoader rather than initLoader, so each return to this screen queries the lists
		// again.
		getActivity().getSupportLoaderManager().restartLoader(45068110, null, mCallback).forceLoad();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.mContext = context;
	}

	protected void setCallback() {
		mCallback = new LoaderManager.LoaderCallbacks<List<ShoppingList>>() {
			@Override
			public Loader<List<ShoppingList>> onCreateLoader(int id, Bundle args) {
				return new ShoppingListLoader(mContext);
			}

			@Override
			public void onLoadFinished(Loader<List<ShoppingList>> loader, List<ShoppingList> data) {

				// A non-empty result gets a fresh adapter each time. A null or empty result
				// empties the current adapter and shows the message instead of the list.
				if (null != data && !data.isEmpty()) {
					mShoppingListView.setVisibility(View.VISIBLE);
					mAdapter = new ShoppingRecycleAdapter(mContext, ShoppingListFragment.this);
					mShoppingListView.setAdapter(mAdapter);
					mAdapter.setData(data);
					mAdapter.notifyDataSetChanged();
					emptyListViewMessage.setVisibility(View.GONE);
				} else {
					mAdapter.setData(new ArrayList<ShoppingList>());
					mShoppingListView.setVisibility(View.GONE);
					emptyListViewMessage.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void onLoaderReset(Loader<List<ShoppingList>> listLoader) {
				L.d("onLoaderReset");
			}
		};
	}

	@Override
	public void refresh() {
		// Called by the adapter through RefreshCallBack. It reloads under the same fixed id.
		getActivity().getSupportLoaderManager().restartLoader(45068110, null, mCallback).forceLoad();
	}
}
