/*
 * Compound header for the loyalty product list: an image loaded by URL, a formatted points figure
 * and a label. The layout is inflated into this RelativeLayout itself, so the bound children are
 * direct descendants.
 */
package at.billa.shopping.components.loyality;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.shopping.utils.checks.Checks;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Locale;

public class LoyaltyProductHeaderView extends RelativeLayout
{
	@BindView(R.id.image)
	public ImageView mImage;
	@BindView(R.id.points)
	public TextView mPoints;
	@BindView(R.id.loyalty_label)
	public TextView mLoyaltyLabel;

	public LoyaltyProductHeaderView(Context context)
	{
		this(context, null);
	}

	public LoyaltyProductHeaderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public LoyaltyProductHeaderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		inflate(context, R.layout.view_loyality_header, this);
		// Binding must follow inflation, since the ids are resolved from the views just added.
		ButterKnife.bind(this);
	}

	public void setImageUrl(String url)
	{
		RequestCreator request = Picasso.get().load(url);
		// The same placeholder drawable is shown while the image loads and when loading fails.
		request.placeholder(R.drawable.ic_article_placeholder);
		request.error(R.drawable.ic_article_placeholder);
		request.into(mImage);
	}

	public void setPoints(int points, String label)
	{
		Checks.checkNotNull(label);

		// Locale.GERMANY groups thousands with dots: points 12345 with label "points" gives
		// "12.345 points".
		mPoints.setText(String.format(Locale.GERMANY, "%,d %s", points, label));
	}

	@Override
	public void setOnClickListener(View.OnClickListener onClickListener)
	{
		// Clicks are passed on only to the label and points text; the view's own click listener
		// and the image are left untouched.
		mLoyaltyLabel.setOnClickListener(onClickListener);
		mPoints.setOnClickListener(onClickListener);
	}
}
