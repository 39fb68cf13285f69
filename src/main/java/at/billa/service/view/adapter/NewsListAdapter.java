/*
 * An ArrayAdapter that renders News items in an inflated row layout, using a cached view holder
 * per row. The headline and text are parsed from HTML, and the arrow is always hidden. The image
 * is loaded through CmsImageLoader when a URL exists; otherwise any Picasso request on the reused
 * image view is cancelled and the image is cleared.
 */
package at.billa.service.view.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.importer.vtc.model.News;
import at.billa.service.utils.CmsImageLoader;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.droidparts.Injector;

public class NewsListAdapter extends ArrayAdapter<News> {

    private CmsImageLoader cmsImageLoader;

    public NewsListAdapter(Context context, List<News> objects) {
        // Both resource ids are 0 because getView inflates its own layout and never relies on
        // ArrayAdapter's default view.
        super(context, 0, 0, objects);
        Injector.inject(context, this);

        cmsImageLoader = new CmsImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row looks up its child views once and stores them in the tag; a recycled row reads
        // them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(2131427415, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.headline = (TextView) convertView.findViewById(R.id.headline);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        News model = getItem(position);

        // Html.fromHtml turns markup into styled text, so tags in the headline or text are
        // rendered rather than shown literally.
        viewHolder.headline.setText(Html.fromHtml(model.getHeadline()));
        viewHolder.text.setText(Html.fromHtml(model.getText()));
        viewHolder.arrow.setVisibility(View.INVISIBLE);

        String url = model.getImageUrl();
        if (!TextUtils.isEmpty(url)) {
            cmsImageLoader.loadImage(viewHolder.image, url);
        } else {
            // The cancel is needed because the image view may be recycled: a load still pending
            // for its previous item could otherwise set an image after this row was cleared.
            Picasso.get().cancelRequest(viewHolder.image);
            viewHolder.image.setImageDrawable(null);
        }

        return convertView;
    }

    /**
     * Static and holding only view references, so it does not keep the adapter alive.
     */
    private static class ViewHolder {
        ImageView image;
        TextView headline;
        TextView text;
        ImageView arrow;
    }
}
