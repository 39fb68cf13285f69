/*
 * Holds the checkbox, title, error text and root layout of one newsletter setting row, looked up
 * once when the holder is built so binding code can reach each of them directly.
 */
package at.billa.service.view.viewHolders;

import at.billa.service.R;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewsletterHolder extends RecyclerView.ViewHolder {

    public CheckBox checkBox;

    public TextView title;

    public TextView errorMessage;

    public LinearLayout root;

    public NewsletterHolder(final View itemView) {

        super(itemView);

        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        root = (LinearLayout) itemView.findViewById(R.id.setting_newsletter_item_root);
        title = (TextView) itemView.findViewById(R.id.settings_newsletter_title);
        errorMessage = (TextView) itemView.findViewById(R.id.settings_newsletter_error);
    }
}
