/*
 * Shows one scanned product: its name, its amount, a pager built by BarcodePagerAdapter, a
 * Picasso-loaded image that opens full screen when tapped, and a brand logo chosen by product
 * type. The product travels as a Serializable under "BARCODE" in the arguments Bundle. newInstance
 * writes it, and getProduct reads it back both for building the UI and for the toolbar cart icon,
 * which adds it to the shopping list through RouterConfig.
 */
package at.billa.service.fragment.barcode;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.billa.frischgekocht.R;
import at.billa.service.activity.FullScreenActivity;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.domain.shoppinglist.model.ShoppingListAddable;
import at.billa.service.importer.ean.model.IBaseProduct;
import at.billa.service.utils.RouterConfig;
import at.billa.service.view.adapter.BarcodePagerAdapter;

import com.squareup.picasso.Picasso;

import java.io.Serializable;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.bus.EventBus;

public class BarcodeResultFragment extends BarcodeFragment {
    @InjectView(id = R.id.barcode_viewpager)
    private ViewPager viewPager;
    /**
     * Rebuilt for the current product each time the view is created.
     */
    private BarcodePagerAdapter pagerAdapter;
    @InjectView(id = R.id.barcode_image)
    private ImageView image;
    @InjectDependency
    private Picasso picasso;
    @InjectView(id = R.id.barcode_product_amount)
    private TextView productAmount;
    @InjectView(id = R.id.barcode_product_name)
    private TextView productName;
    @InjectView(id = R.id.barcode_logo)
    private ImageView imageLogo;

    /**
     * The Bundle is sized for its single entry. The product must be Serializable for the cast to
     * succeed.
     */
    public static Fragment newInstance(IBaseProduct product) {
        BarcodeResultFragment barcodeResultFragment = new BarcodeResultFragment();
        Bundle bundle = new Bundle(1);
        bundle.putSerializable("BARCODE", (Serializable) product);
        barcodeResultFragment.setArguments(bundle);
        return barcodeResultFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_barcode_result, container, false);
        Injector.inject(view, this);
        // A missing product leaves every view in its layout state.
        updateUI(getProduct());
        return view;
    }


    private void updateUI(IBaseProduct result) {
        if (result != null) {
            //setup viewpager
            pagerAdapter = new BarcodePagerAdapter(getContext(), result);
            viewPager.setAdapter(pagerAdapter);
            productName.setText(result.getName());
            productAmount.setText(result.getAmout());
            // The image and its tap-to-enlarge listener are set only for a non-empty URL. On a
            // load error Picasso shows the fallback drawable, and fit() scales the image to the
            // view's bounds.
            if (!TextUtils.isEmpty(result.getImageUrl())) {
                picasso.load(result.getImageUrl()).error(R.drawable.ic_launcher_background).fit().into(image);
                // The accessibility description appends a German phrase to the product name.
                image.setContentDescription(result.getName() + " zu vergrößern");
                image.setOnClickListener(view -> {
                    Intent intent = new Intent(getContext(), FullScreenActivity.class).putExtra("INTENT_EXTRA_URL", result.getImageUrl());
                    startActivity(intent);
                });
            }
            setupCompany(result.getProductType());
            if (getActivity() instanceof NavigationContainer) {
                NavigationContainer nc = (NavigationContainer) getActivity();
                nc.addIgnoredView(viewPager);
            }
        }
    }


    private void setupCompany(String type) {
        // A switch on a String throws NullPointerException for null, so the product type must be
        // non-null. For example, "CV" selects culinary_logo, and any unlisted code such as "XY"
        // hides the logo.
        switch (type) {
            case "BM":
                imageLogo.setImageResource(R.drawable.betty_bossi_logo);
                break;
            case ("CM"):

                imageLogo.setImageResource(R.drawable.csm);
                break;
            case ("CV"):
                imageLogo.setImageResource(R.drawable.culinary_logo);
                break;
            case ("JA"):
                imageLogo.setImageResource(R.drawable.jamie);
                break;
            default:
                imageLogo.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.registerAnnotatedReceiver(this);
    }

    /**
     * Returns null when no arguments were set. If arguments exist, the stored value is cast to
     * IBaseProduct.
     */
    private IBaseProduct getProduct() {
        return getArguments() != null ? (IBaseProduct) getArguments().getSerializable("BARCODE") : null;
    }


    @Override
    public void onPause() {
        super.onPause();
        EventBus.unregisterAnnotatedReceiver(this);
    }

    @Override
    protected void onClick() {
        IBaseProduct product = getProduct();
        RouterConfig.getInstance().addToShoppingList(getActivity(), (ShoppingListAddable) product);
    }

    @Override
    protected int getTitle() {
        return R.string.reader_title_result;
    }

    @DrawableRes
    @Override
    protected int getIcon() {
        return R.drawable.ic_shopping_cart_white_24dp;
    }
}
