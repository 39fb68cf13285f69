/*
 * One row of a nutrition table, showing a nutrient's name and its value with unit. NutritionView
 * creates one row per nutrient, calls bindNutrition, and calls applyGreyBackground on alternate
 * rows for shading.
 */
package at.billa.shopping.components.articledetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.billa.service.R;
import at.billa.shopping.components.general.helper.ValueFormatter;
import at.billa.shopping.utils.checks.Checks;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Locale;

public class NutritionItemView extends RelativeLayout {

    @BindView(R.id.nutrition_name)
    public TextView mName;
    @BindView(R.id.nutrition_value)
    public TextView mValue;

    public NutritionItemView(Context context) {
        this(context, null);
    }

    public NutritionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NutritionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_nutrition_item, this);
        ButterKnife.bind(this);

        // The row is full width with content height. It gets horizontal padding only, plus a
        // minimum height so short rows keep a uniform height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int pad = getResources().getDimensionPixelSize(R.dimen.button_padding_vertical);
        setPadding(pad, 0, pad, 0);

        int minSize = getResources().getDimensionPixelSize(R.dimen.action_button_size);
        setMinimumHeight(minSize);
    }

    public void applyGreyBackground() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_grey_light));
    }

    public void bindNutrition(String name, float value, String unit) {
        Checks.checkNotNull(name);
        Checks.checkNotNull(unit);

        mName.setText(name);

        // The value is passed twice to ValueFormatter. Its result and then the unit fill the
        // resource with the German locale, so numeric placeholders in the template follow German
        // conventions.
        String textValue = String.format(Locale.GERMANY, getContext().getString(R.string.article_nutrition_item), ValueFormatter.format(value, value), unit);
        mValue.setText(textValue);
    }
}
