/*
 * Shows a static list of third-party library entries and opens each one's license or project page
 * in an external viewer. Clicks are wired by the companion binding class, which calls onUrlClick
 * with the tapped view; the view id picks a URL string resource, and an ACTION_VIEW Intent is
 * started for it.
 */
package at.billa.shopping.components.licenses;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import at.billa.service.R;
import at.billa.shopping.BaseFragment;
import at.billa.shopping.utils.checks.Checks;

import butterknife.OnClick;

public class LicensesFragment extends BaseFragment
{
	public static LicensesFragment newInstance(Context context)
	{
		Checks.checkNotNull(context);
		Bundle args = new Bundle(1);
		// The title is read from the string resource once, when the fragment is built, and travels
		// in the arguments so it survives recreation.
		args.putString("BUNDLE_TITLE", context.getString(R.string.navigation_licenses));
		LicensesFragment fragment = new LicensesFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setActionBarTitle()
	{
		// The toolbar shows this fixed literal, not the BUNDLE_TITLE argument set in newInstance.
		getToolbarHelper().setTitle("Lizenzen");
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Injection runs after super.onCreate, so the component returned by getComponent is
		// available by then.
		getComponent().inject(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_licenses, container, false);
	}

	/**
	 * Every id listed here is routed to onUrlClick by the binding class. A new id also needs a
	 * case in the switch below, or its click falls to the default and does nothing.
	 */
	@OnClick({
			R.id.butter_knife,
			R.id.dagger,
			R.id.picasso,
			R.id.timber,
			R.id.rx_android,
			R.id.rx_java,
			R.id.retrofit,
			R.id.license_text_url,
			R.id.material_edit_text,
			R.id.header_decor,
			R.id.expandable_layout,
			R.id.arrow,
			R.id.subsampling_scale_image_view
	})
	public void onUrlClick(View view)
	{
		Checks.checkNotNull(view);

		int resource;
		// Maps the tapped view's id to its URL string; for example, a tap on R.id.dagger selects
		// R.string.license_dagger_url.
		switch (view.getId())
		{
			case R.id.butter_knife:
				resource = R.string.license_butter_knife_url;
				break;
			case R.id.dagger:
				resource = R.string.license_dagger_url;
				break;
			case R.id.picasso:
				resource = R.string.license_picasso_url;
				break;
			case R.id.timber:
				resource = R.string.license_timber_url;
				break;
			case R.id.rx_java:
				resource = R.string.license_rx_java_url;
				break;
			case R.id.rx_android:
				resource = R.string.license_rx_android_url;
				break;
			case R.id.retrofit:
				resource = R.string.license_retrofit_url;
				break;
			case R.id.material_edit_text:
				resource = R.string.license_material_edit_text_url;
				break;
			case R.id.header_decor:
				resource = R.string.license_header_decor_url;
				break;
			case R.id.expandable_layout:
				resource = R.string.license_expandable_layout_url;
				break;
			case R.id.arrow:
				resource = R.string.license_arrow_url;
				break;
			case R.id.subsampling_scale_image_view:
				resource = R.string.license_subsampling_scale_image_view_url;
				break;
			case R.id.license_text_url:
				resource = R.string.license_apache_url;
				break;
			default:
				// Android never assigns 0 as a valid resource id, so 0 works as a "no match"
				// marker here.
				resource = 0;
				break;
		}
		if (resource != 0)
		{
			// ACTION_VIEW with an http(s) URI lets the system pick an app such as a browser.
			// startActivity throws ActivityNotFoundException if no installed app can handle it.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getString(resource)));
			startActivity(intent);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}
}
