/*
 * Gives the voucher list a single holder type with a header subclass and a row subclass, so the
 * sectioned adapter can create either one and bind it by casting. The header holds the campaign
 * text, count, arrow and clickable root; the row holds the campaign text, validity text and root.
 */
package at.billa.service.view.viewHolders;

import at.billa.service.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedViewHolder;

public abstract class VoucherViewHolder extends SectionedViewHolder {

    public VoucherViewHolder(View itemView) {

        super(itemView);
    }

    /**
     * Unchecked cast to whatever subtype the assignment asks for; a holder of the other subclass
     * throws ClassCastException at that assignment.
     */
    public <T extends VoucherViewHolder>T cast() {

        return (T) this;
    }

    public static final class VoucherHeaderViewHolder extends VoucherViewHolder {

        public TextView campaignText;
        public TextView numCampaignText;
        public ImageView arrow;
        public View root;

        public VoucherHeaderViewHolder(View itemView) {

            super(itemView);

            this.campaignText = (TextView) itemView.findViewById(R.id.tv_campaign);
            this.numCampaignText = (TextView) itemView.findViewById(R.id.tv_campaign_number);
            this.arrow = (ImageView) itemView.findViewById(R.id.imageView_arrow);
            this.root = (View) itemView.findViewById(R.id.header_root);
        }
    }

    public static final class VoucherItemViewHolder extends VoucherViewHolder {

        public TextView campaignText;
        public TextView validity;
        public View root;

        public VoucherItemViewHolder(View itemView) {

            super(itemView);

            this.campaignText = (TextView) itemView.findViewById(R.id.tv_campaign);
            this.validity = (TextView) itemView.findViewById(R.id.tv_validity);
            // Uses the same id as the header's root; the item layout needs a view with that id, or
            // root is null.
            this.root = (View) itemView.findViewById(R.id.header_root);
        }
    }
}
