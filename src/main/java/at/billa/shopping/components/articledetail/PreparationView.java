/*
 * Block with an optional preparation type as its title and an optional description, each hidden
 * when null or empty. Unlike the other article detail views, these setters accept null without a
 * check.
 */
package at.billa.shopping.components.articledetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class PreparationView extends RelativeLayout {

    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.description)
    public TextView mDescription;

    public PreparationView(Context context) {
        this(context, null);
    }

    public PreparationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreparationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_preparation, this);
        ButterKnife.bind(this);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int pad = getResources().getDimensionPixelSize(R.dimen.article_view_gap);
        // Padding is vertical only, taken from the article view gap.
        setPadding(0, pad, 0, pad);
    }

    public void setPreparationType(String preparationType) {
        // Null and "" both give GONE. setText(null) leaves the TextView empty, so a null input
        // does not throw here.
        mTitle.setVisibility(preparationType != null && preparationType.length() > 0 ? VISIBLE : GONE);
        mTitle.setText(preparationType);
    }

    public void setPreparationDescription(String preparationDescription) {
        mDescription.setVisibility(preparationDescription != null && preparationDescription.length() > 0 ? VISIBLE : GONE);
        mDescription.setText(preparationDescription);
    }
}
