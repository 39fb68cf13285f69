/*
 * A compound menu row that inflates its layout into itself, binds the child views by annotation
 * injection and, on a click on the row root, hands its action string to the router. The two
 * constructors that receive an attribute set also read the icon, label, divider colour and action
 * from the view's styled attributes, while the context-only constructor leaves the action null.
 * Subclasses reach the label and action through the protected getters.
 */
package at.billa.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.utils.RouterConfig;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;

/**
 * menuitem that opens its action on click
 *
 */
public class MenuItemView extends FrameLayout implements View.OnClickListener {

    @InjectView(id = R.id.menuitem_root)
    private RelativeLayout menuItemRoot;
    @InjectView(id = R.id.menuitem_icon)
    private ImageView icon;
    @InjectView(id = R.id.menuitem_divider)
    private View divider;
    @InjectView(id = R.id.menuitem_label)
    private TextView label;
    @InjectView(id = R.id.extra_icon)
    private ImageView extraIcon;
    private String action;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        postInit(attrs);
    }

    public MenuItemView(Context context) {
        super(context);
        init();
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        postInit(attrs);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.row_menuitem, this, true);
        // Injection must follow inflation because the annotated ids are looked up among the
        // freshly inflated children; in the other order menuItemRoot would still be null on the
        // next line.
        Injector.inject(this, this);
        menuItemRoot.setOnClickListener(this);
    }

    private void postInit(AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are only read when a set is supplied, so views built without one keep the
            // layout's defaults.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MenuItemView);
            // styleable indices: 0 action, 1 divider color, 2 icon, 3 label
            Drawable drawable = a.getDrawable(2);
            icon.setImageDrawable(drawable);
            CharSequence labelText = a.getText(3);
            label.setText(labelText);
            // A missing divider colour attribute falls back to white.
            int dividerColor = a.getColor(1, Color.WHITE);
            divider.setBackgroundColor(dividerColor);
            action = a.getString(0);
            // The typed array is released once all four values are read and must not be touched
            // afterwards.
            a.recycle();
        }
    }

    protected TextView getLabel() {
        return label;
    }

    public ImageView getExtraIcon() {
        return extraIcon;
    }

    protected String getAction() {
        return action;
    }

    @Override
    public void onClick(View view) {
        // The action is passed unchanged, including null when no action attribute was given.
        RouterConfig.getInstance().open(getContext(), action);
    }
}
