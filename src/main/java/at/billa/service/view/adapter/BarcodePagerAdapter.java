/*
 * A fixed four-page ViewPager adapter showing one product's info, nutrition values, allergens and
 * ingredients. The constructor injects dependencies and builds the three list adapters once from
 * the product. instantiateItem then builds a fresh view per page: a centered placeholder text,
 * replaced by a RecyclerView or scrolling text when that page has data. Each page view is added to
 * the container and returned as its own key, which isViewFromObject and destroyItem rely on.
 */
package at.billa.service.view.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.importer.ean.model.IBaseProduct;

import com.squareup.picasso.Picasso;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;

public class BarcodePagerAdapter extends PagerAdapter {

    @InjectDependency
    private Picasso picasso;

    private IBaseProduct iBaseProduct;

    private BarcodeInfoRecyclerAdapter infoAdapter;

    private BarcodeAllergensRecyclerAdapter allergensAdapter;

    private BarcodeNutritionRecyclerAdapter nutritionsRecyclerAdapter;


    public BarcodePagerAdapter(Context context, IBaseProduct iBaseProduct) {
        // Injection runs first so the @InjectDependency field is set before anything else in this
        // object runs.
        Injector.inject(context, this);
        this.iBaseProduct = iBaseProduct;

        // The child adapters are built once and reused. If a page is destroyed and later
        // recreated, its new RecyclerView gets the same adapter instance.
        this.infoAdapter = new BarcodeInfoRecyclerAdapter(iBaseProduct.getGeneralInformation());

        this.allergensAdapter = new BarcodeAllergensRecyclerAdapter(context, iBaseProduct.getAllergenes());

        this.nutritionsRecyclerAdapter = new BarcodeNutritionRecyclerAdapter(context,iBaseProduct.getNutritions());

    }

    @Override
    public int getCount() {
        // Matches the four cases in instantiateItem and getPageTitle; the default branches are
        // only reached for positions outside 0 to 3.
        return 4;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();

        View view;
        TextView textView;
        ScrollView scrollView;
        LinearLayout linearLayout;

        // One params object is shared by the placeholder and, for ingredients, by the ScrollView.
        // It is created fresh on each call, so the margins set in case 3 do not carry over.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        switch (position) {

            //Info
            case 0:
                //placeholder text shown when there is no data
                textView = new TextView(context);
                textView.setText(context.getText(2131755243));
                textView.setLayoutParams(llParams);
                // The same dimension is used as a negative top padding here, shifting the centered
                // placeholder up by p pixels, and as the margin around the ingredients text in
                // case 3.
                int p = context.getResources().getDimensionPixelOffset(2131165260);
                textView.setPadding(0,-p,0,0);
                textView.setGravity(Gravity.CENTER);
                view = textView;

                if (!CollectionUtils.isEmpty(iBaseProduct.getGeneralInformation())){

                    RecyclerView recyclerView = new RecyclerView(context);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(infoAdapter);

                    view = recyclerView;
                }
                break;

            //Nutritions
            case 1:
                //placeholder text shown when there is no data
                textView = new TextView(context);
                textView.setText(context.getText(2131755243));
                textView.setLayoutParams(llParams);
                p = context.getResources().getDimensionPixelOffset(2131165260);
                textView.setPadding(0,-p,0,0);
                textView.setGravity(Gravity.CENTER);
                view = textView;

                // Unlike the info page, this checks null and empty directly. A null or empty
                // nutrition map keeps the placeholder.
                if (iBaseProduct.getNutritions() != null && !iBaseProduct.getNutritions().isEmpty()) {

                    RecyclerView recyclerView = new RecyclerView(context);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(nutritionsRecyclerAdapter);

                    view = recyclerView;
                }

                break;

            //Allergenes
            case 2:
                //placeholder text shown when there is no data
                textView = new TextView(context);
                textView.setText(context.getText(2131755243));
                textView.setLayoutParams(llParams);
                p = context.getResources().getDimensionPixelOffset(2131165260);
                textView.setPadding(0,-p,0,0);
                textView.setGravity(Gravity.CENTER);
                view = textView;

                if (iBaseProduct.getAllergenes() != null && !iBaseProduct.getAllergenes().isEmpty()) {

                    RecyclerView recyclerView = new RecyclerView(context);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(allergensAdapter);

                    view = recyclerView;
                }
                break;

            //Ingredients
            case 3:
                //placeholder text shown when there is no data
                textView = new TextView(context);
                textView.setText(context.getText(2131755243));
                textView.setLayoutParams(llParams);
                p = context.getResources().getDimensionPixelOffset(2131165260);
                textView.setPadding(0,-p,0,0);
                textView.setGravity(Gravity.CENTER);
                view = textView;

                // TextUtils.isEmpty treats both null and "" as empty, so either keeps the
                // placeholder.
                if (!TextUtils.isEmpty(iBaseProduct.getIngredients())) {
                    linearLayout = new LinearLayout(context);

                    scrollView = new ScrollView(context);

                    textView = new TextView(context);
                    textView.setText(iBaseProduct.getIngredients());
                    // p was just read from the dimension in this case, so the ScrollView gets a
                    // margin of p on all four sides.
                    llParams.setMargins(p, p, p, p);
                    scrollView.setLayoutParams(llParams);

                    scrollView.addView(textView);
                    linearLayout.addView(scrollView);

                    view = linearLayout;
                }
                break;
            default:
                textView = new TextView(context);
                textView.setText(context.getText(2131755243));
                textView.setLayoutParams(llParams);
                p = context.getResources().getDimensionPixelOffset(2131165260);
                textView.setPadding(0,-p,0,0);
                textView.setGravity(Gravity.CENTER);
                view = textView;
                break;
        }

        // The view is added before being returned; destroyItem later removes the same object.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return view;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same position order as instantiateItem; any other position gets an
        // empty title.
        String title;
        switch (position) {
            case 0:
                title = "Info";
                break;
            case 1:
                title = "Nährwerte";
                break;
            case 2:
                title = "Allergene";
                break;
            case 3:
                title = "Zutaten";
                break;
            default:
                title = "";
                break;
        }

        return title;
    }
}
