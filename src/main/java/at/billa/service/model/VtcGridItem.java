/*
 * Holds the data for one grid tile: an image resource id, a text resource id, an optional string
 * title, a login-only flag, a click action and an optional extra action. The string title is set
 * separately after construction. hasStringTitle is true only when that title is non-empty.
 */
package at.billa.service.model;

import android.text.TextUtils;
import android.view.View;

public class VtcGridItem {

    private int imageId;
    private int textId;
    private String textString;
    private boolean isLoginOnly;
    private Runnable onClickAction;
    private GridViewAction extraAction;

    public VtcGridItem(int imageId, int textId, boolean isLoginOnly, Runnable onClickAction) {
        this.imageId = imageId;
        this.textId = textId;
        this.isLoginOnly = isLoginOnly;
        this.onClickAction = onClickAction;
    }

    /**
     * This adds the extra action. With the shorter constructor, extraAction stays null.
     */
    public VtcGridItem(int imageId, int textId, boolean isLoginOnly, Runnable onClickAction, GridViewAction extraAction) {
        this(imageId, textId, isLoginOnly, onClickAction);
        this.extraAction = extraAction;
    }

    public String getTextString() {
        return textString;
    }

    public void setTextString(String textString) {
        this.textString = textString;
    }

    public boolean hasStringTitle() {
        return !TextUtils.isEmpty(textString);
    }

    public int getImageId() {
        return imageId;
    }

    public int getTextId() {
        return textId;
    }

    public boolean isLoginOnly() {
        return isLoginOnly;
    }

    public Runnable getOnClickAction() {
        return onClickAction;
    }

    public GridViewAction getExtraAction() {
        return extraAction;
    }

    /**
     * Unlike the Runnable click action, this callback receives the View it acts on.
     */
    public interface GridViewAction {
        void run(View view);
    }
}
