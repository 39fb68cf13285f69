/*
 * An EditText that catches the back key's release before the input method does. It drops focus,
 * notifies an optional callback and hides the soft keyboard.
 */
package at.billa.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class FocusingEditText extends EditText {

    private PressBackCallBack callBack;
    private InputMethodManager imm;

    public FocusingEditText(Context context) {
        super(context);
    }

    public FocusingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusingEditText(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallBack(PressBackCallBack callBack) {
        this.callBack = callBack;
        // The input manager is fetched only here. It is used only when a callback is set, so the
        // two are set together.
        imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean ret = false;

        // Only the release of back is handled here. Back key-down and all other keys go to super.
        // Returning false leaves the event unconsumed, so it still goes on to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

            clearFocus();

            if (callBack != null) {
                callBack.onPressBack();

                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }

        } else {
            ret = super.onKeyPreIme(keyCode, event);
        }

        return ret;
    }

    public interface PressBackCallBack {
        void onPressBack();
    }
}
