/*
 * Shows flyer offers as rows with a formatted action price, normal price, unit price and a
 * checkbox, collects the checked offers, and filters rows by typed text. Binding detaches the
 * shared checked-change listener before restoring each checkbox, because that listener toggles an
 * offer's membership in the checked list rather than reading the new state. Filtering takes a
 * snapshot of the full list on its first run and swaps the shown list for each result.
 */
package at.billa.service.view.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;

import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.R;
import at.billa.service.cms.flyer.model.Offer;
import at.billa.service.domain.shoppinglist.model.ShoppingListAddable;
import at.billa.service.view.viewHolders.OffersViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.util.L;

public class OffersItemAdapter extends RecyclerView.Adapter<OffersViewHolder>
        implements CompoundButton.OnCheckedChangeListener, Filterable {

    private List<Offer> data;
    private List<Offer> originalValues;
    /**
     * Offers ticked by the user. getSelectedOffers hands out this same list, not a copy.
     */
    private List<ShoppingListAddable> checkedItems;
    private Context context;
    private String originalPricePrefix;
    private String euroLabel;
    private OfferFilter filter;

    public OffersItemAdapter(Context context, List<Offer> data) {
        this.context = context;
        this.data = data;
        this.checkedItems = new ArrayList<>();
        originalPricePrefix = context.getString(R.string.original_price_prefix);
        euroLabel = context.getString(R.string.euro);
    }

    @Override
    public OffersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View inflate = LayoutInflater.from(this.context).inflate(R.layout.recycle_view_offer, parent, false);
        return new OffersViewHolder(inflate);
    }

    public List<ShoppingListAddable> getSelectedOffers() {
        return checkedItems;
    }

    @Override
    public void onBindViewHolder(OffersViewHolder holder, int position) {
        final Offer offer = data.get(position);
        final Pair<Spanned, Spanned> priceValueCombo = getPrice(offer);
        holder.offerPrice.setText(priceValueCombo.first);
        // The spoken description uses the plain price rather than the raised-digit HTML, followed
        // by the euro label.
        holder.offerPrice.setContentDescription(String.valueOf(priceValueCombo.second) + euroLabel);

        // Line breaks in the name are turned into spaces so the name reads as one line of text.
        final String desc = offer.getBezeichnung().replace('\n', ' ');
        holder.productName.setText(desc);

        if (!TextUtils.isEmpty(offer.getNormalpreis())) {
            holder.originalPrice.setText(originalPricePrefix + offer.getNormalpreis());
            holder.originalPrice.setContentDescription(holder.originalPrice.getText() + euroLabel);
        } else {
            holder.originalPrice.setText("");
            holder.originalPrice.setContentDescription(null);
        }

        holder.offerName.setText(offer.getAktionsTyp());

        String content = String.format("%1$s %2$s", offer.getAktionsgrundpreisAusnahme(), offer.getAktionsgrundpreisEuro());
        holder.amount.setText(content);
        holder.amount.setContentDescription(content + euroLabel);

        if (!TextUtils.isEmpty(offer.getInhalt()) && !TextUtils.isEmpty(offer.getAktionspreisMenge())) {
            String amount = String.format("%1$s, %2$s ", offer.getInhalt(), offer.getAktionspreisMenge());
            holder.checkBox.setText(amount);
        } else {
            holder.checkBox.setText("");
        }

        // Removed before setChecked so that restoring the state does not fire onCheckedChanged and
        // toggle the offer in or out of checkedItems.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The tag carries the offer to onCheckedChanged, which only receives the button.
        holder.checkBox.setTag(offer);

        // restore the checked state of the offer
        if (checkedItems.contains(offer)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnCheckedChangeListener(this);

    }

    /**
     * Splits the action price at dots and uses the first two parts as euros and cents, keeping at
     * most two cent digits and rendering them as small raised text. For example, "1.999" shows 1
     * with a raised 99, and the description becomes "1.99". A price without a dot is replaced by
     * the reduction text when that is non-empty, while the description keeps the raw price.
     */
    private Pair<Spanned, Spanned> getPrice(Offer offer) {
        String price = offer.getAktionspreisEuro();
        String contentDesc = offer.getAktionspreisEuro();
        try {
            final String[] split = price.split("\\.");
            if (split.length > 1) {
                if (split[1].length() > 2)
                    split[1] = split[1].substring(0, 2);
                price = String.format("%s<sup><sup><small><small><small>%s</small></small></small></sup></sup>", split[0], split[1]);
                contentDesc = split[0] + "." + split[1];
            } else if (offer.getVerbilligung() != null && offer.getVerbilligung().length() > 0) {
                price = offer.getVerbilligung();
            }
        } catch (ArrayIndexOutOfBoundsException ai) {
            L.e(ai);
            L.e(offer.getBezeichnung());
        }
        final Spanned priceSpanned = Html.fromHtml(price);
        final Spanned contentDescSpanned = Html.fromHtml(contentDesc);
        return new Pair<>(priceSpanned, contentDescSpanned);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(data) ? 0 : data.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggles membership instead of reading isChecked, which relies on bind having detached
        // this listener while restoring state.
        final Offer o = (Offer) buttonView.getTag();
        if (checkedItems.contains(o))
            checkedItems.remove(o);
        else
            checkedItems.add(o);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new OfferFilter();
        }
        return filter;
    }

    private final class OfferFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The full list is captured only once, on the first filter run. Later runs filter this
            // snapshot, since data is replaced by each result.
            if (originalValues == null) {
                originalValues = new ArrayList<>(data);
            }

            if (prefix == null || prefix.length() == 0) {
                List<Offer> values = new ArrayList<>(originalValues);
                results.values = values;
                results.count = values.size();
            } else {
                // Matching is a case-insensitive substring test on the offer name, not a prefix
                // test; for example, "milch" keeps an offer named "Vollmilch". Offers without a
                // name are treated as empty and never match a non-empty text.
                String prefixString = prefix.toString().toLowerCase();

                List<Offer> values = new ArrayList<>(originalValues);
                List<Offer> filterValues = new ArrayList<>();

                for (Offer value : values) {
                    final String v = TextUtils.isEmpty(value.getBezeichnung()) ? "" : value.getBezeichnung();
                    if (v.toLowerCase().contains(prefixString))
                        filterValues.add(value);
                }

                results.values = filterValues;
                results.count = filterValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the result. checkedItems is left untouched, so ticks
            // survive filtering.
            data = (List<Offer>) results.values;
            notifyDataSetChanged();
        }
    }
}
