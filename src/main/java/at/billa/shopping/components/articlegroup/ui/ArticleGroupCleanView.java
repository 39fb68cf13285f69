/*
 * Builds a clickable list row that shows one text label. The constructor inflates the row's layout
 * into the view itself and binds the label, then sets the ripple background, padding and minimum
 * height. Callers set the text through setName once construction is done.
 */
package at.billa.shopping.components.articlegroup.ui;

import android.content.Context;
import android.content.res.Resources;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ArticleGroupCleanView extends RelativeLayout {

    @BindView(R.id.totalPriceTitle)
    public TextView mName;

    public ArticleGroupCleanView(Context context) {
        super(context, null, 0);

        inflate(context, R.layout.view_article_group_clean, this);
        ButterKnife.bind(this, this);

        setClickable(true);
        setBackgroundResource(R.drawable.button_ripple_white);
        Resources resources = getResources();
        int gap = resources.getDimensionPixelSize(R.dimen.android_default_gap);
        // The same default gap goes on all four sides, and the minimum height below keeps a short
        // label at two-row list height.
        setPadding( gap, gap,  gap, gap);
        setMinimumHeight(resources.getDimensionPixelSize(R.dimen.two_row_list_item_height));
    }

    public void setName(String name) {mName.setText(name);}
}
