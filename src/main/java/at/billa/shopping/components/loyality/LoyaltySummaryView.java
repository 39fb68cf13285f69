/*
 * Yellow teaser block showing a headline, an action link text, an icon loaded by URL and a
 * formatted points figure. Callers fill it through the setters after construction.
 */
package at.billa.shopping.components.loyality;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.billa.service.R;
import at.billa.shopping.utils.checks.Checks;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Locale;

public class LoyaltySummaryView extends RelativeLayout
{
	@BindView(R.id.teaser_headline)
	public TextView mTeaserHeadline;
	@BindView(R.id.teaser_link)
	public TextView mTeaserLink;

	@BindView(R.id.teaser_icon)
	public ImageView mIcon;

	@BindView(R.id.teaser_points)
	public TextView mLoyaltyPoints;


	public LoyaltySummaryView(Context context)
	{
		this(context, null);
	}

	public LoyaltySummaryView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public LoyaltySummaryView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		inflate(context, R.layout.view_loyality_summary, this);
		// Binding must come after inflate, since the ids are resolved from the views it adds.
		ButterKnife.bind(this);

		//set background
		int colorId = R.color.app_billa_yellow;
		// ContextCompat resolves the color resource to an ARGB int in the same way on all API
		// levels.
		int color = ContextCompat.getColor(getContext(), colorId);
		setBackgroundColor(color);
	}

	public void setPoints(int points, String label)
	{
		Checks.checkNotNull(label);

		// German grouping puts a dot between thousands: points 1500 with label "points" becomes
		// "1.500 points".
		mLoyaltyPoints.setText(String.format(Locale.GERMANY, "%,d %s", points, label));
	}

	public void setAction(String action)
	{
		mTeaserLink.setText(action);
	}

	public void setImage(String url)
	{
		RequestCreator request = Picasso.get().load(url);
		// The placeholder is shown both while the icon loads and when loading fails.
		request.placeholder(R.drawable.ic_article_placeholder);
		request.error(R.drawable.ic_article_placeholder);
		request.into(mIcon);
	}

	public void setText(String text)
	{
		mTeaserHeadline.setText(text);
	}
}
