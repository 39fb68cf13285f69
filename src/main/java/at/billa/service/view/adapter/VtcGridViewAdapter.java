/*
 * Fills a grid of menu tiles from a list of items, inflating a new view on every getView call
 * instead of reusing convertView. A tile shows a title taken from a string or a string resource
 * and an image resource. Login-only items get a lock badge while no user is logged in. Last, any
 * extra action the item carries is run against the tile's image view.
 */
package at.billa.service.view.adapter;

import at.billa.service.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.billa.service.importer.login.LoginHelper;
import at.billa.service.model.VtcGridItem;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

@SuppressLint("ViewHolder")
public class VtcGridViewAdapter extends ArrayAdapter<VtcGridItem> {

    /**
     * holds layout inflater
     */
    private LayoutInflater inflater;

    /**
     * Constructs new instance of {@link VtcGridViewAdapter}.
     *
     * @param contxt the {@link Context}.
     * @param items  the list of items to be given to adapter.
     */
    public VtcGridViewAdapter(final Context contxt,
                              final List<VtcGridItem> items) {

        // Resource id 0 is passed because getView inflates its own layout.
        super(contxt, 0, items);
        inflater = LayoutInflater.from(contxt);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final VtcGridItem item = getItem(position);
        final View v = inflater.inflate(R.layout.view_vtc_menue_item, parent, false);
        final TextView tv = (TextView) v.findViewById(R.id.tv_item);
        // The title is hidden only when the item has neither a string title nor a non-zero text
        // resource; INVISIBLE keeps the space the title takes in the tile.
        tv.setVisibility(View.VISIBLE);
        //set title
        if (item.hasStringTitle()) {

            tv.setText(item.getTextString());
        } else if (item.getTextId() != 0) {

            tv.setText(item.getTextId());
        } else {

            tv.setVisibility(View.INVISIBLE);
        }

        //set image
        final ImageView iv = (ImageView) v.findViewById(R.id.iv_item);
        iv.setImageResource(item.getImageId());

        // Both conditions must hold: the item is login-only and no user is logged in.
        if (!LoginHelper.getInstance(getContext()).isLogIn() && item.isLoginOnly()) {

            addBadge(v.findViewById(R.id.iv_item));
        }

        final VtcGridItem.GridViewAction extraAction = item.getExtraAction();
        if (extraAction != null) {

            // The action runs after the title, image and badge are set, so it sees the finished
            // tile image.
            extraAction.run(v.findViewById(R.id.iv_item));
        }

        return v;
    }

    /**
     * adds a small badge to a {@link View}
     * @param v {@link View} on which badge is set
     */
    private void addBadge(final View v) {

        // The badge is attached to the given view, placed bottom right with no margin, with the
        // lock drawable as its background.
        final BadgeView bv = new BadgeView(getContext(), v);
        bv.setBackgroundResource(R.drawable.ic_lock_white_24dp);
        bv.setBadgeMargin(0);
        bv.setBadgePosition(BadgeView.POSITION_BOTTOM_RIGHT);
        bv.show();
    }

}
