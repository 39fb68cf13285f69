/*
 * Shows contact details read from Config. When the host is a NavigationContainer it also sets the
 * toolbar title and loads a header image. If contact data exists it fills the headline, hours,
 * phone, email and address, tints the two icons, and makes the email and phone rows open mailto:
 * and tel: URIs. When Config returns no contact, none of these views are filled and no click
 * listeners are set.
 */
package at.billa.service.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.config.Config;
import at.billa.service.model.Contact;
import at.billa.service.utils.CmsImageLoader;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.ui.ViewUtils;

/**
 * Simple Fragment showing the contact details.
 */
public class ContactFragment extends TrackingFragment {

    @InjectView(id = R.id.contact_header_tv)
    private TextView contactMessage;

    @InjectView(id = R.id.contact_feedback_icon)
    private ImageView emailIcon;

    @InjectView(id = R.id.contact_clock_icon)
    private ImageView clockIcon;

    @InjectView(id = R.id.contact_feedback_btn)
    private RelativeLayout btnEmail;

    @InjectView(id = R.id.contact_phone_btn)
    private RelativeLayout btnPhone;

    @InjectView(id = R.id.contact_address_tv)
    private TextView address;

    @InjectView(id = R.id.contact_openHours_tv)
    private TextView openHours;

    @InjectView(id = R.id.contact_phone_tv)
    private TextView phone;

    @InjectView(id = R.id.contact_feedback_tv)
    private TextView email;

    @InjectView(id = R.id.contact_iv)
    private ImageView headerPic;

    @InjectDependency
    private CmsImageLoader picasso;


    public static Fragment newInstance() {
        return new ContactFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_contact, container, false);
        // Injection must run before any annotated field below is used; until then the views and
        // picasso are null.
        Injector.inject(root, this);
        Config config = new Config(getContext());


        Activity activity = getActivity();
        if (activity instanceof NavigationContainer) {
            NavigationContainer navigationContainer = (NavigationContainer) activity;
            // If the toolbar has no title view yet, the title layout is inflated straight into the
            // custom toolbar area and the title is taken from it, so a title added earlier is
            // found and reused instead of added again.
            TextView title = (TextView) ViewUtils.findViewById(navigationContainer.getToolbar(), R.id.toolbar_title);
            if (title == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(activity);
                title = (TextView) ViewUtils.findViewById(layoutInflater.inflate(R.layout.view_action_bar_title, navigationContainer.getToolbarCustomContent(), true), R.id.toolbar_title);
            }

            title.setText(R.string.contact_title);

            // The header image is requested only inside this branch, so without a
            // NavigationContainer host the header keeps its layout default. A null or empty URL
            // skips the request, and a failed load shows placeholder_header.
            String backgroundContactsHeader = config.getBackgroundContactsHeader();

            if (!TextUtils.isEmpty(backgroundContactsHeader)) {
                picasso.getRequest(backgroundContactsHeader)
                    .error(R.drawable.placeholder_header)
                    .into(headerPic);
            }
        }


        final Contact contact = config.getContactData();
        if (contact != null) {
            contactMessage.setText(contact.getHeadLine());
            setIconFilterColor();
            // Working time and address go through Html.fromHtml, so markup in those strings is
            // rendered as styled text, while the headline, phone and email are set as plain text.
            openHours.setText(Html.fromHtml(contact.getWorkingTime()));
            phone.setText(contact.getPhoneNumber());
            email.setText(contact.getEmail());
            address.setText(Html.fromHtml(contact.getAddress()));
            // The listeners capture the final contact, so a tap uses the email or number present
            // when the view was built, prefixed with "mailto:" or "tel:".
            btnEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openURI("mailto:" + contact.getEmail());
                }
            });

            btnPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openURI("tel:" + contact.getPhoneNumber());
                }
            });
        }

        return root;
    }

    /**
     * Wraps the string as a Uri in an ACTION_VIEW intent and lets the system pick an activity that
     * handles its scheme, such as a mail or dialer app.
     */
    private void openURI(String link) {
        Uri uri = Uri.parse(link);
        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(myIntent);
    }

    /**
     * SRC_ATOP paints the color over the icon's opaque pixels and keeps its shape, so the mail
     * icon turns white and the clock turns gray. A drawable that fails to load is null, and
     * setBackground(null) then leaves that icon without a background.
     */
    private void setIconFilterColor() {
        Drawable drawableEmail = ContextCompat.getDrawable(getContext(), R.drawable.ic_mail_black);
        if (drawableEmail != null) {
            drawableEmail.setColorFilter(new PorterDuffColorFilter(
                    Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        }
        emailIcon.setBackground(drawableEmail);

        Drawable drawableClock = ContextCompat.getDrawable(getContext(), R.drawable.ic_clock);
        if (drawableClock != null) {
            drawableClock.setColorFilter(new PorterDuffColorFilter(
                    Color.GRAY, PorterDuff.Mode.SRC_ATOP));
        }
        clockIcon.setBackground(drawableClock);
    }
}
