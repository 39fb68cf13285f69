/*
 * Vertical card that shows an article's ingredients text and its allergen list, each under a
 * title. A title and its text are hidden together when there is nothing to show. The constructor
 * inflates the layout into this view and binds the four text views; both setters dereference those
 * fields, so they only work on a fully constructed view. The two setters are independent, and
 * calling one again replaces its text and recomputes its visibility.
 */
package at.billa.shopping.components.articledetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.shopping.api.response.AllergensVO;
import at.billa.shopping.utils.checks.Checks;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class AllergensAndIngredientsView extends LinearLayout {

    @BindView(R.id.ingredients_title)
    public TextView mIngredientsTitle;
    @BindView(R.id.ingredients_description)
    public TextView mIngredientsDescription;

    @BindView(R.id.allergens_title)
    public TextView mAllergensTitle;
    @BindView(R.id.allergens_description)
    public TextView mAllergensDescription;

    public AllergensAndIngredientsView(Context context) {
        this(context, null);
    }

    public AllergensAndIngredientsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllergensAndIngredientsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with this view as parent, so its children sit directly inside it.
        // ButterKnife.bind has to come afterwards, or the annotated fields stay null.
        inflate(context, R.layout.view_allergens_ingredients, this);
        ButterKnife.bind(this);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Only the bottom gap is set, so cards stacked in a vertical parent are spaced below each
        // other and not beside.
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.android_default_gap);
        setLayoutParams(layoutParams);

        setOrientation(VERTICAL);
    }

    public void setIngredients(String ingredients) {
        Checks.checkNotNull(ingredients);
        mIngredientsDescription.setText(ingredients);
        // An empty string hides both title and text. A null string is rejected by the check above
        // before any view is touched.
        mIngredientsDescription.setVisibility(!ingredients.isEmpty() ? VISIBLE : GONE);
        mIngredientsTitle.setVisibility(!ingredients.isEmpty() ? VISIBLE : GONE);
    }

    public void setAllergens(List<AllergensVO> allergensList) {
        Checks.checkNotNull(allergensList);
        StringBuilder allergensText = new StringBuilder();
        // Each allergen name is filled into the format resource, and a newline goes between
        // entries but not after the last. Two allergens give two lines, while an empty list gives
        // empty text and hides both views.
        for (int i = 0; i < allergensList.size(); i++) {
            allergensText.append(String.format(getContext().getString(R.string.article_allergens_description), allergensList.get(i).getAllergenName()));
            if (i < allergensList.size() - 1) {
                allergensText.append("\n");
            }
        }
        mAllergensDescription.setText(allergensText);
        mAllergensDescription.setVisibility(allergensList.size() > 0 ? VISIBLE : GONE);
        mAllergensTitle.setVisibility(allergensList.size() > 0 ? VISIBLE : GONE);
    }
}
