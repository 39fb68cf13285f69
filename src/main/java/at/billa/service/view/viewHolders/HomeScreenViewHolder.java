/*
 * Holds the root group, the label and the icon image of a home screen tile, found through
 * ViewUtils.findViewById on the row view once when the holder is created; the first two lookups
 * use numeric ids given directly.
 */
package at.billa.service.view.viewHolders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.billa.service.R;

import org.droidparts.util.ui.ViewUtils;

public class HomeScreenViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;

    public TextView label;

    public ViewGroup root;

    public HomeScreenViewHolder(View itemView) {

        super(itemView);

        this.root = (ViewGroup) ViewUtils.findViewById(itemView, 2131296709);
        this.label = (TextView) ViewUtils.findViewById(itemView, 2131296464);
        this.image = (ImageView) ViewUtils.findViewById(itemView, R.id.icon);
    }
}
