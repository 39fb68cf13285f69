/*
 * Nutrition section made of a title line, three summary circles for the first three nutrients of
 * an overview, and a list of rows with one NutritionItemView per nutrient detail. setTitle and
 * setNutritionCircles take the overview, and setNutritions takes the detail list; the three are
 * independent. setNutritions only appends rows, so calling it twice shows the second list after
 * the first.
 */
package at.billa.shopping.components.articledetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.shopping.api.response.NutritionDetailVO;
import at.billa.shopping.api.response.NutritionOverviewVO;
import at.billa.shopping.components.general.helper.ValueFormatter;
import at.billa.shopping.utils.checks.Checks;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;
import java.util.Locale;

public class NutritionView extends LinearLayout {

    @BindView(R.id.title)
    public TextView mTitle;

    @BindView(R.id.circle_1)
    public TextView mNutritionCircle1;
    @BindView(R.id.circle_2)
    public TextView mNutritionCircle2;
    @BindView(R.id.circle_3)
    public TextView mNutritionCircle3;

    @BindView(R.id.nutrition_list_container)
    public ViewGroup mNutritionListContainer;

    public NutritionView(Context context) {
        this(context, null);
    }

    public NutritionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NutritionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_nutrition, this);
        ButterKnife.bind(this);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setOrientation(VERTICAL);
    }

    public void setTitle(NutritionOverviewVO overview) {
        Checks.checkNotNull(overview);
        // Preparation grade, relation value and unit fill the title resource in that order, with
        // the German locale.
        String text = String.format(Locale.GERMANY, getContext().getString(R.string.article_nutrition_overview_title),
                overview.getPreperationGrade(), overview.getRelationValue(), overview.getUnit());
        mTitle.setText(text);
    }

    public void setNutritionCircles(NutritionOverviewVO overview) {
        Checks.checkNotNull(overview);
        // With fewer than three nutrients no circle is touched, so all keep their earlier text;
        // any nutrients beyond the third are ignored.
        if (overview.getNutritions().isEmpty() || overview.getNutritions().size() < 3) {
            return;
        }

        mNutritionCircle1.setText(formatNutritionCircle(overview.getNutritions().get(0)));
        mNutritionCircle2.setText(formatNutritionCircle(overview.getNutritions().get(1)));
        mNutritionCircle3.setText(formatNutritionCircle(overview.getNutritions().get(2)));
    }

    public void setNutritions(List<NutritionDetailVO> nutritions) {
        Checks.checkNotNull(nutritions);

        // An empty list adds nothing, and rows added earlier stay in place.
        if (nutritions.size() == 0) {
            return;
        }

        for (int i = 0; i < nutritions.size(); i++) {
            NutritionDetailVO nutritionDetail = nutritions.get(i);
            // Each row sets its own layout params in its constructor before it is added to the
            // container.
            NutritionItemView item = new NutritionItemView(getContext());
            item.bindNutrition(nutritionDetail.getNutritionName(), nutritionDetail.getNutritionalValue(), nutritionDetail.getUnit());
            // Rows at even indices 0, 2, 4 are shaded grey, so with three rows the first and third
            // are grey.
            if (i % 2 == 0) {
                item.applyGreyBackground();
            }
            mNutritionListContainer.addView(item);
        }
    }

    /**
     * Uses the same value formatting as a NutritionItemView row, but puts name, formatted value
     * and unit into one circle label.
     */
    public String formatNutritionCircle(NutritionDetailVO nutritionDetail) {
        Checks.checkNotNull(nutritionDetail);
        return String.format(Locale.GERMANY, getContext().getString(R.string.article_nutrition_circle),
                nutritionDetail.getNutritionName(), ValueFormatter.format(nutritionDetail.getNutritionalValue(), nutritionDetail.getNutritionalValue()), nutritionDetail.getUnit());
    }
}
