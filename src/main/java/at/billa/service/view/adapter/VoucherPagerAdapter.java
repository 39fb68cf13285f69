/*
 * Pages through voucher images, with one padded ImageView per voucher created in instantiateItem
 * and removed in destroyItem. The view itself is the page key. Tapping an image opens
 * FullScreenActivity with that image's path, which is read back from the view's tag.
 */
package at.billa.service.view.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.billa.service.R;
import at.billa.service.activity.FullScreenActivity;
import at.billa.service.importer.vtc.model.Voucher;
import at.billa.service.utils.CmsImageLoader;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;

public class VoucherPagerAdapter extends PagerAdapter implements View.OnClickListener {

    @InjectDependency
    private CmsImageLoader cmsImageLoader;
    @InjectDependency
    private Picasso picasso;


    private List<Voucher> mVouchers;

    public VoucherPagerAdapter(Context context) {
        // Fills the injected image loader and Picasso fields; both are needed by instantiateItem.
        Injector.inject(context, this);
    }

    public void setVouchers(List<Voucher> data) {
        // Keeps the caller's list by reference and does not notify the pager, so the caller must
        // do that.
        mVouchers = data;
    }

    @Override
    public int getCount() {
        return mVouchers == null ? 0 : mVouchers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so a page key matches only its own view.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        Context c = container.getContext();
        ImageView imageView = new ImageView(c);
        imageView.setBackgroundResource(R.drawable.background_shadow);
        // Padding is given in raw pixels.
        int padding = 20;
        imageView.setPadding(padding, padding, padding, padding);
        String imagePath = mVouchers.get(position).getImagePath();
        // The tag carries the path to onClick, and it may be null or empty when a voucher has no
        // image.
        imageView.setTag(imagePath);
        imageView.setOnClickListener(this);
        container.setFocusableInTouchMode(false);
        container.setFocusable(false);
        // An empty path loads nothing and leaves just the shadow background. A path made only of
        // digits is treated as a CMS image id; any other path is loaded as a URL by Picasso.
        if (!TextUtils.isEmpty(imagePath)) {
            // digits-only paths are CMS image ids
            if (TextUtils.isDigitsOnly(imagePath)) {
                cmsImageLoader.loadImage(imageView, imagePath);
            } else {
                // other paths are loaded directly with Picasso
                picasso.load(imagePath).into(imageView);
            }
        }
        // The accessibility text is the campaign text followed by the validity text from
        // VoucherRecycleAdapter.getValidText.
        imageView.setContentDescription(mVouchers.get(position).getCampaignText() + " "
                + VoucherRecycleAdapter.getValidText(c, mVouchers.get(position)));

        container.setFocusableInTouchMode(false);
        container.setFocusable(false);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void onClick(View v) {
        Context c = v.getContext();
        String path = (String) v.getTag();
        // The path is sent as a string extra under this literal key.
        Intent intent = new Intent(c, FullScreenActivity.class).putExtra("INTENT_EXTRA_VOUCHER", path);
        c.startActivity(intent);
    }
}
