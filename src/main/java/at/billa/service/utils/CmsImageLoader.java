/*
 * Loads CMS images into ImageViews with Picasso. The constructor injects the Picasso instance and
 * reads the image base URL. Each request URL is that base followed directly by the CMS id, with no
 * separator added.
 */
package at.billa.service.utils;

import android.content.Context;
import androidx.annotation.DrawableRes;
import android.widget.ImageView;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;

public class CmsImageLoader {


    @InjectDependency
    private Picasso picasso;
    /**
     * Static, so each new loader overwrites the base URL shared by all loaders.
     */
    private static String BASE_URL;

    public CmsImageLoader(Context context) {
        Injector.inject(context,this);
        BASE_URL = BillaProperties.getInstance(context).getUrlWebserviceBillaImages();
    }

    public void loadImage(ImageView iv, String cmsId) {
        // A null view is ignored and no request is made.
        if (iv != null) {
            getRequest(cmsId).into(iv);
        }
    }

    public void loadImage(ImageView iv, String cmsId, @DrawableRes int placeholder) {
        if (iv != null) {
            getRequest(cmsId)
                    .placeholder(placeholder)
                    .into(iv);
        }
    }

    public RequestCreator getRequest(String cmsId) {
        return picasso.load(BASE_URL + cmsId);
    }
}
