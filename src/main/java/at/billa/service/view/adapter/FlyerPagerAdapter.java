/*
 * A ViewPager adapter that shows each flyer image in a zoomable PhotoView loaded through the
 * injected Picasso. Replacing the data first invalidates Picasso's cache entries for the old image
 * URLs. The page count follows the current list, and each page view is its own key for
 * isViewFromObject and destroyItem.
 */
package at.billa.service.view.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.cms.flyer.model.FlyerImage;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;

import uk.co.senab.photoview.PhotoView;

public class FlyerPagerAdapter extends PagerAdapter {

    @InjectDependency
    private Picasso picasso;

    private List<FlyerImage> flyerImagedata;

    public FlyerPagerAdapter(Context context, List<FlyerImage> data) {
        // Must run before setData, because clearMemory uses the injected Picasso. On this first
        // call the list is still null, so nothing is invalidated.
        Injector.inject(context, this);
        setData(data);
    }

    public void setData(List<FlyerImage> data){
        // Invalidation runs on the old list before it is replaced, so cached images of the
        // previous flyer are dropped from Picasso's cache.
        this.clearMemory();
        this.flyerImagedata = data;
    }

    public void clearMemory() {
        if (!CollectionUtils.isEmpty(this.flyerImagedata)){
            for (FlyerImage flyerImage : this.flyerImagedata){
                // Entries that are null or have an empty URL are skipped, since there is nothing
                // to invalidate for them.
                if(flyerImage != null && !TextUtils.isEmpty(flyerImage.getUrl())){
                    picasso.invalidate(flyerImage.getUrl());
                }
            }
        }
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(flyerImagedata) ? 0 : flyerImagedata.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast works because PhotoView extends ImageView.
        container.removeView((ImageView) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        PhotoView photoView = new PhotoView(context);

        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoView.setFocusable(true);
        photoView.setFocusableInTouchMode(true);
        // The accessibility label ends with the 1-based page number, so position 0 is announced as
        // page 1.
        photoView.setContentDescription(context.getString(2131755265) + " " +
                context.getString(2131755250) + " " +
                (position+1));

        // With an empty URL, the page stays as an empty PhotoView.
        if (!TextUtils.isEmpty(flyerImagedata.get(position).getUrl())){
            picasso.load(flyerImagedata.get(position).getUrl())
                    .into(photoView);
        }

        photoView.setFocusable(true);
        photoView.setFocusableInTouchMode(true);

        return photoView;
    }

}
