/*
 * Card with five titled sections: description, origin, measurements, contacts and storage. Each
 * section's title and text are hidden together when its input is empty. String setters show the
 * text as given, while list setters format each element with a string resource and join the
 * results with newlines. The constructor inflates and binds before anything else. Each section is
 * set on its own and is replaced by calling its setter again.
 */
package at.billa.shopping.components.articledetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.shopping.api.response.ContactVO;
import at.billa.shopping.api.response.MeasurementVO;
import at.billa.shopping.utils.checks.Checks;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class GeneralInformationView extends LinearLayout {

    @BindView(R.id.description_title)
    public TextView mDescriptionTitle;
    @BindView(R.id.description_text)
    public TextView mDescriptionText;

    @BindView(R.id.origin_title)
    public TextView mOriginTitle;
    @BindView(R.id.origin_text)
    public TextView mOriginText;

    @BindView(R.id.measurements_title)
    public TextView mMeasurementsTitle;
    @BindView(R.id.measurements_description)
    public TextView mMeasurementsDescription;

    @BindView(R.id.contact_title)
    public TextView mContactTitle;
    @BindView(R.id.contact_description)
    public TextView mContactDescription;

    @BindView(R.id.storage_title)
    public TextView mStorageTitle;
    @BindView(R.id.storage_description)
    public TextView mStorageDescription;

    public GeneralInformationView(Context context) {
        this(context, null);
    }

    public GeneralInformationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralInformationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_general_information, this);
        ButterKnife.bind(this);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.android_default_gap);
        // There is no top margin. Left, right and bottom share the same default gap.
        layoutParams.setMargins(margin, 0, margin, margin);
        setLayoutParams(layoutParams);

        setOrientation(VERTICAL);
    }

    public void setDescription(String description) {
        Checks.checkNotNull(description);
        mDescriptionText.setText(description);
        // An empty description hides both views. A null one fails the check instead of hiding
        // them.
        mDescriptionTitle.setVisibility(!description.isEmpty() ? VISIBLE : GONE);
        mDescriptionText.setVisibility(!description.isEmpty() ? VISIBLE : GONE);
    }

    public void setOrigin(String origin) {
        Checks.checkNotNull(origin);
        mOriginText.setText(origin);
        mOriginTitle.setVisibility(!origin.isEmpty() ? VISIBLE : GONE);
        mOriginText.setVisibility(!origin.isEmpty() ? VISIBLE : GONE);
    }

    public void setMeasurements(List<MeasurementVO> measurementList) {
        Checks.checkNotNull(measurementList);
        StringBuilder measurements = new StringBuilder();
        for (int i = 0; i < measurementList.size(); i++) {
            MeasurementVO measurement = measurementList.get(i);
            // The symbols and format are rebuilt for every element. The pattern "#.####" keeps at
            // most four decimals and drops trailing zeros, using the device locale's separator, so
            // 1.50 prints as 1.5 (1,5 in a German locale), 2.0 as 2, and 0.123456 as 0.1235.
            DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.getDefault());
            DecimalFormat df = new DecimalFormat("#.####", formatSymbols);

            // Type, formatted value and unit fill the resource in that order, using the default
            // locale.
            measurements.append(String.format(Locale.getDefault(), getContext().getString(R.string.article_measurement),
                    measurement.getType(), df.format(measurement.getValue()), measurement.getUnit()));
            // The newline only separates entries, so the last line has no trailing break.
            if (i < measurementList.size() - 1) {
                measurements.append("\n");
            }
        }
        mMeasurementsDescription.setText(measurements.toString());
        // Visibility depends on the list size, not on the built text, so any non-empty list shows
        // the section.
        mMeasurementsDescription.setVisibility(measurementList.size() > 0 ? VISIBLE : GONE);
        mMeasurementsTitle.setVisibility(measurementList.size() > 0 ? VISIBLE : GONE);
    }

    public void setContacts(List<ContactVO> contactsList) {
        Checks.checkNotNull(contactsList);
        StringBuilder contacts = new StringBuilder();
        for (int i = 0; i < contactsList.size(); i++) {
            ContactVO contact = contactsList.get(i);
            // Channel and detail fill the contact resource in that order, one line per contact.
            contacts.append(String.format(getContext().getString(R.string.article_contact_line), contact.getChannel(), contact.getDetail()));
            if (i < contactsList.size() - 1) {
                contacts.append("\n");
            }
        }
        mContactDescription.setText(contacts.toString());
        mContactDescription.setVisibility(contactsList.size() > 0 ? VISIBLE : GONE);
        mContactTitle.setVisibility(contactsList.size() > 0 ? VISIBLE : GONE);
    }

    public void setStorage(String storage) {
        Checks.checkNotNull(storage);
        mStorageDescription.setText(storage);
        mStorageDescription.setVisibility(!storage.isEmpty() ? VISIBLE : GONE);
        mStorageTitle.setVisibility(!storage.isEmpty() ? VISIBLE : GONE);
    }
}
