/*
 * Shows vouchers as collapsible sections on a RecyclerView. Each entry of an indexed map becomes
 * one section: its key, read as HTML, is the header text, and its voucher list supplies the rows.
 * Headers show the row count and an arrow that turns with the expanded state. Rows show the
 * campaign text and a validity line worked out from the voucher's start and end times. Each row
 * view carries its position, counted across all sections, as a tag and shares one click listener
 * set through setListener; campaign ids listed in the app properties get no validity line.
 */
package at.billa.service.view.adapter;

import at.billa.service.R;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.importer.vtc.model.Voucher;
import at.billa.service.utils.IndexedLinkedHashMap;
import at.billa.service.utils.IndexedMap;
import at.billa.service.view.viewHolders.VoucherViewHolder;
import at.billa.service.view.viewHolders.VoucherViewHolder.VoucherHeaderViewHolder;
import at.billa.service.view.viewHolders.VoucherViewHolder.VoucherItemViewHolder;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VoucherRecycleAdapter extends SectionedRecyclerViewAdapter<VoucherViewHolder> {

    /**
     * Shared by all instances and by the static helpers; the pattern gives day.month.year in the
     * default locale current when the class loads.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    /**
     * Starts empty so both counts are 0 before setData is called; the order of its entries decides
     * the order of the sections.
     */
    private IndexedMap<String, List<Voucher>> data = new IndexedLinkedHashMap<>();
    /**
     * Campaign ids whose validity line is hidden, read once when the adapter is built.
     */
    private String[] dateIds;
    private View.OnClickListener listener;
    private Context context;

    public VoucherRecycleAdapter(Context context) {

        dateIds = BillaProperties.getInstance(context).getVoucherIds();
        this.context = context;
    }

    /**
     * A null argument keeps the current map; no notify call is made here, so the caller has to
     * refresh the list.
     */
    public void setData(IndexedMap<String, List<Voucher>> data) {

        if (data != null) {

            this.data = data;
        }
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any other view type, header or footer, gets the header layout.
        if (viewType == VIEW_TYPE_ITEM) {

            v = inflater.inflate(R.layout.voucher_recycle_item, parent, false);
            return new VoucherItemViewHolder(v);
        }

        v = inflater.inflate(R.layout.voucher_recycle_header, parent, false);
        return new VoucherHeaderViewHolder(v);

    }

    @Override
    public void onBindHeaderViewHolder(VoucherViewHolder holder, final int section, boolean expanded) {

        final VoucherHeaderViewHolder header = (VoucherHeaderViewHolder) holder.cast();

        header.campaignText.setText(Html.fromHtml((String) data.getEntry(section).getKey()));

        int size = data.getValue(section).size();

        // The size is passed twice: once to pick the plural form and once as the format argument.
        header.numCampaignText.setText(context.getResources().getQuantityString(R.plurals.vouchers, size, size));

        header.root.setTag(section);

        // The arrow is turned 180 degrees while the section is open.
        header.arrow.setRotation(expanded ? 180 : 0);

        header.root.setOnClickListener(v -> {

            // The rotation is set from the state before the toggle, so after toggleSectionExpanded
            // it matches the new state.
            int pos = (int) v.getTag();

            header.arrow.setRotation(
                    isSectionExpanded(pos) ? 0 : 180);

            toggleSectionExpanded(pos);
        });
    }

    @Override
    public void onBindFooterViewHolder(VoucherViewHolder holder, int section) {
    }

    @Override
    public void onBindViewHolder(VoucherViewHolder holder, int section, int relativePosition, int absolutePosition) {

        VoucherItemViewHolder recycleViewHolder = (VoucherItemViewHolder) holder.cast();

        Voucher model = data.getValue(section).get(relativePosition);

        // Counts the rows of all earlier sections, ignoring headers. With section sizes 3 and 2,
        // row 1 of section 1 gets 3 + 1 = 4; the shared listener reads this number from the tag.
        int itemPosition = 0;
        for (int i = 0; i < section; i++){

            itemPosition += data.getValue(i).size();
        }

        itemPosition += relativePosition;

        recycleViewHolder.root.setTag(itemPosition);

        recycleViewHolder.root.setOnClickListener(listener);
        // The value text is used when it is non-empty; otherwise the plain campaign text is shown.
        if (!TextUtils.isEmpty(model.getCampaignTextValue())) {

            recycleViewHolder.campaignText.setText(Html.fromHtml(model.getCampaignTextValue()));
        } else {

            recycleViewHolder.campaignText.setText(Html.fromHtml(model.getCampaignText()));
        }

        recycleViewHolder.validity.setText(getValidText(context, model));

        // Visibility is set in both branches because a recycled holder may still carry the
        // previous row's state.
        if (hideDate(model.getCampaignId())) {

            recycleViewHolder.validity.setVisibility(View.GONE);
        } else {

            recycleViewHolder.validity.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(View.OnClickListener listener) {

        this.listener = listener;
    }

    /**
     * When both times are 0 the text is "unlimited". When the start and the end both lie after
     * now, an "available" text shows both dates. In every other case the time left until the end
     * is shown in the largest whole unit of days, hours or minutes, or as expired.
     */
    static CharSequence getValidText(Context context, Voucher v) {

        String resultValidity;

        if (v.getValidUntil() == 0 && v.getValidFrom() == 0) {

            resultValidity = context.getString(R.string.valid_unlimited);
        } else {

            Calendar calendar = Calendar.getInstance();
            long current = calendar.getTimeInMillis();

            if (v.getValidFrom() > current && v.getValidUntil() > current) {

                resultValidity = context.getResources().getString(R.string.voucher_available,
                        format.format(new Date(v.getValidFrom())),
                        getValidDate(v.getValidUntil()));
            } else {

                // toDays truncates, so 1.5 days left gives 1. With 90 minutes left, days is 0 and
                // hours gives 1. With 30 minutes left, the minutes text shows 30. An end already
                // passed ends as expired.
                long valitTime = TimeUnit.MILLISECONDS.toDays(v.getValidUntil() - System.currentTimeMillis());

                if (valitTime <= 0) {
                    valitTime = TimeUnit.MILLISECONDS.toHours(v.getValidUntil() - System.currentTimeMillis());
                    if (valitTime <= 0) {
                        valitTime = TimeUnit.MILLISECONDS.toMinutes(v.getValidUntil() - System.currentTimeMillis());
                        if (valitTime <= 0) {
                            resultValidity = context.getString(R.string.expired);
                        } else {
                            resultValidity = context.getString(R.string.remaining_effective_minute, valitTime);
                        }
                    } else {
                        resultValidity = context.getString(R.string.remaining_effective_hour, valitTime);
                    }
                } else {
                    resultValidity = context.getString(R.string.remaining_effective, valitTime);
                }
            }
        }
        return resultValidity;
    }
    /**
     * Moves the end time back 3 hours before formatting, so an end at midnight shows the previous
     * day's date.
     */
    private static String getValidDate(long milis) {

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(milis);
        date.add(Calendar.HOUR_OF_DAY, -3);
        return format.format(date.getTime());
    }

    /**
     * True when any non-null configured id equals the campaign id; an id list that CollectionUtils
     * reports as empty hides nothing.
     */
    private boolean hideDate(String campaignId) {

        boolean result = false;
        if (!CollectionUtils.isEmptyArray(dateIds)) {

            for (String s : dateIds) {

                if (s != null && s.equals(campaignId)) {

                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public IndexedMap<String, List<Voucher>> getData() {
        return data;
    }

    @Override
    public int getSectionCount() {

        return data.size();
    }

    @Override
    public int getItemCount(int section) {

        // A section whose list is null counts as having no rows.
        return data.getValue(section) == null ? 0 : data.getValue(section).size();
    }
}
