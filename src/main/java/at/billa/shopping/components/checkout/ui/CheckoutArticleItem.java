/*
 * A row layout for one article in the checkout. It inflates its layout, binds the image, name,
 * quantity, unit and divider line, and offers setters for each.
 */
package at.billa.shopping.components.checkout.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.shopping.components.general.helper.DisplayUtilsKt;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class CheckoutArticleItem extends RelativeLayout {

    @BindView(R.id.checkout_article_icon)
    public ImageView articleImageView;

    @BindView(R.id.checkout_article_name)
    public TextView articleName;

    @BindView(R.id.checkout_article_quantity)
    public TextView articleQuantity;

    @BindView(R.id.checkout_article_unit)
    public TextView articleUnit;

    @BindView(R.id.checkout_article_line)
    public View articleLine;

    public CheckoutArticleItem(Context context) {
        this(context, null);
    }

    public CheckoutArticleItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckoutArticleItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // inflate adds the layout's views as children of this layout, so the bind call below can
        // find them.
        inflate(context, R.layout.view_checkout_article_item, this);

        ButterKnife.bind(this);
    }

    /**
     * The image view's width and height are read at call time and passed to resizeImageUrl. Before
     * layout, both are 0. The placeholder shows while loading and again if loading fails.
     */
    public void setArticleImage(String articleImageUrl) {
        RequestCreator requestCreator = Picasso.get().load(DisplayUtilsKt.resizeImageUrl(articleImageUrl, articleImageView.getWidth(), articleImageView.getHeight()));
        requestCreator.placeholder(R.drawable.ic_article_placeholder);
        requestCreator.error(R.drawable.ic_article_placeholder);
        requestCreator.into(articleImageView);
    }

    public void setArticleLineVisible(boolean visible) {
        // GONE removes the line from layout instead of leaving a blank gap.
        articleLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setName(String name) {
        articleName.setText(name);
    }

    public void setQuantity(String quantity) {
        articleQuantity.setText(quantity);
    }

    public void setUnit(String unit) {
        articleUnit.setText(unit);
    }
}
