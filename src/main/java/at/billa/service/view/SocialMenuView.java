/*
 * A row of social icons whose clicks each open a configured page. The layout is inflated into the
 * view, and injection with click enabled registers this view as the click listener of each of the
 * five icons. onClick chooses a URL from the app properties by comparing the clicked view by
 * identity and passes it to the router.
 */
package at.billa.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.service.R;
import at.billa.service.utils.RouterConfig;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;

/**
 * Item view with social icons
 *
 */
public class SocialMenuView extends FrameLayout implements View.OnClickListener {

    @InjectView(click = true, id = R.id.social_facebook)
    private ImageView facebook;
    @InjectView(click = true, id = R.id.social_twitter)
    private ImageView twitter;
    @InjectView(click = true, id = R.id.social_youtube)
    private ImageView youtube;
    @InjectView(click = true, id = R.id.social_pinterest)
    private ImageView pinterest;
    @InjectView(click = true, id = R.id.social_instagram)
    private ImageView instagram;
    private Context context;

    public SocialMenuView(Context context) {
        this(context, null);
        this.context = context;
    }

    public SocialMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SocialMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupView();
        // Injection has to follow inflation so the icon ids resolve among the inflated children.
        Injector.inject(this, this);
    }


    private void setupView() {
        LayoutInflater.from(getContext()).inflate(R.layout.row_social_links, this, true);
    }

    @Override
    public void onClick(View v) {
        // The URL stays null when the clicked view is none of the five icons, and is then passed
        // to the router as null.
        String url = null;
        BillaProperties properties = BillaProperties.getInstance(getContext());
        if (v == facebook) {
            url = properties.getBillaFacebookPageUrl();
        } else if (v == twitter) {
            url = properties.getBillaTwitterUrl();
        } else if (v == youtube) {
            url = properties.getBillaYoutubeChannelUrl();
        } else if (v == pinterest) {
            url = properties.getBillaPinterestUrl();
        } else if (v == instagram) {
            url = properties.getBillaInstagramUrl();
        }
        // The stored context is the one given to the constructor, the same one the view was
        // created with.
        RouterConfig.getInstance().open(context, url);
    }
}
