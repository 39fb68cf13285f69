/*
 * Quantity stepper that shows either a cart icon (quantity zero) or decrease and increase controls
 * with a counter. Touch listeners on the two buttons record whether each is currently held down,
 * without consuming the event. Callers read that state through the visibility methods to show or
 * hide a separate message view. setQuantity and setQuantityState format the number with
 * QuantityFormatter and switch between the two layouts. setErrorText replaces both buttons'
 * listeners with toasts.
 */
package at.billa.shopping.components.general.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import at.billa.service.R;
import at.billa.shopping.components.general.helper.QuantityFormatter;
import at.billa.shopping.utils.checks.Checks;

import butterknife.BindView;
import butterknife.ButterKnife;

public class BillaButton extends RelativeLayout {

  @BindView(R.id.decrease)
  public ImageView mDecreaseButton;

  @BindView(R.id.increase)
  public ViewGroup mIncreaseButton;

  @BindView(R.id.cart_icon)
  public ImageView mCartIcon;

  @BindView(R.id.counter)
  public TextView mCounter;

  @BindView(R.id.increase_icon)
  public ImageView mIncreaseIcon;

  /**
   * These flags are set by the touch listeners and by the setters below. hideCounterControls also
   * clears the decrease flag.
   */
  public boolean isIncreasePressed = false;
  public boolean isDecreasePressed = false;

  public BillaButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BillaButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    inflate(context, R.layout.button_billa, this);
    ButterKnife.bind(this);

    mCartIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.app_grey_dark),
        PorterDuff.Mode.SRC_ATOP);
    mIncreaseIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.app_grey_dark),
        PorterDuff.Mode.SRC_ATOP);

    // Touch listeners run before click handling. Because they return false, the click and
    // long-click listeners set later still receive the events.
    mIncreaseButton.setOnTouchListener((view, event) -> onIncreaseTouch(view, event));
    mDecreaseButton.setOnTouchListener((view, event) -> onDecreaseTouch(view, event));
  }

  /**
   * ACTION_CANCEL resets the flag as well as ACTION_UP does. Otherwise a gesture taken over by a
   * parent would leave the button marked as pressed.
   */
  private boolean onIncreaseTouch(View view, MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      isIncreasePressed = true;
    }
    if (event.getActionMasked() == MotionEvent.ACTION_UP
        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
      isIncreasePressed = false;
    }
    return false;
  }

  private boolean onDecreaseTouch(View view, MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      isDecreasePressed = true;
    }
    if (event.getActionMasked() == MotionEvent.ACTION_UP
        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
      isDecreasePressed = false;
    }
    return false;
  }

  /**
   * Shows the message only while decrease is held, and returns the same flag so the caller can
   * branch on it.
   */
  public boolean setDecreaseVisibility(TextView messageView) {
    if (isDecreasePressed) {
      messageView.setVisibility(View.VISIBLE);
    } else {
      messageView.setVisibility(View.GONE);
    }
    return isDecreasePressed;
  }

  public boolean setIncreaseVisibility(TextView messageView) {
    if (isIncreasePressed) {
      messageView.setVisibility(View.VISIBLE);
    } else {
      messageView.setVisibility(View.GONE);
    }
    return isIncreasePressed;
  }

  /**
   * Reads the displayed counter back as a number. Float.parseFloat throws NumberFormatException if
   * the text is not in a format it accepts.
   */
  public float getUiQuantity() {
    return Float.parseFloat(mCounter.getText().toString());
  }

  /**
   * Sets the increase flag directly and shows or hides the message to match.
   */
  public void setIncreasePressed(boolean increasePressed, TextView messageView) {
    isIncreasePressed = increasePressed;
    if (isIncreasePressed) {
      messageView.setVisibility(View.VISIBLE);
    } else {
      messageView.setVisibility(View.GONE);
    }
  }

  public void setIncreaseActive(boolean increaseActive, TextView messageView) {
    isIncreasePressed = increaseActive;
    if (increaseActive) {
      messageView.setVisibility(View.VISIBLE);
    } else {
      messageView.setVisibility(View.GONE);
    }
  }

  /**
   * The cart icon becomes INVISIBLE rather than GONE, so it keeps its space and the layout does
   * not shift when switching modes.
   */
  public final void showCounterControls() {
    mIncreaseIcon.setVisibility(VISIBLE);
    mIncreaseButton.setVisibility(VISIBLE);
    mDecreaseButton.setVisibility(VISIBLE);
    mDecreaseButton.setEnabled(true);
    mCartIcon.setVisibility(INVISIBLE);
    mCounter.setVisibility(VISIBLE);
  }

  /**
   * Clearing the decrease flag means a later setDecreaseVisibility hides the message. The decrease
   * button and counter stay INVISIBLE so they keep their space, while the increase icon is removed
   * with GONE.
   */
  public final void hideCounterControls() {
    mIncreaseIcon.setVisibility(GONE);
    isDecreasePressed = false;
    mDecreaseButton.setVisibility(INVISIBLE);
    mDecreaseButton.setEnabled(false);
    mCartIcon.setVisibility(VISIBLE);
    mCounter.setVisibility(INVISIBLE);
  }

  /**
   * Zero or negative quantities switch to cart mode and hide the message. Both the counter and the
   * message get the formatted text in every case.
   */
  public void setQuantity(float quantity, float stepSize, TextView messageView) {
    if (quantity > 0) {
      showCounterControls();
    } else {
      hideCounterControls();
      messageView.setVisibility(View.GONE);
    }
    String quantityString = QuantityFormatter.format(quantity, stepSize);

    mCounter.setText(quantityString);
    messageView.setText(quantityString);
  }

  /**
   * Increase is disabled while the quantity is positive and enabled at zero. Only the counter's
   * text is updated here.
   */
  public void setQuantityState(float quantity, float stepSize, TextView messageView) {
    if (quantity > 0) {
      showCounterControls();
      setIncreaseButtonEnabled(false);
    } else {
      hideCounterControls();
      setIncreaseButtonEnabled(true);
    }
    String quantityString = QuantityFormatter.format(quantity, stepSize);

    mCounter.setText(quantityString);
  }

  /**
   * Alpha 0.38 dims the icons when the buttons are disabled. 1.0 restores them.
   */
  public void setButtonEnabled(boolean enabled) {
    mDecreaseButton.setEnabled(enabled);
    mIncreaseButton.setEnabled(enabled);

    if (enabled) {
      mCartIcon.setAlpha(1.0f);
      mIncreaseIcon.setAlpha(1.0f);
    } else {
      mCartIcon.setAlpha(0.38f);
      mIncreaseIcon.setAlpha(0.38f);
    }
  }

  public void setDecreaseClickListener(View.OnClickListener listener) {
    Checks.checkNotNull(listener);
    mDecreaseButton.setOnClickListener(listener);
  }

  public void setDecreaseLongClickListener(View.OnLongClickListener listener) {
    Checks.checkNotNull(listener);
    mDecreaseButton.setOnLongClickListener(listener);
  }

  /**
   * This writes the same decrease long-click slot as setDecreaseLongClickListener, so whichever of
   * the two is called last is the one that takes effect.
   */
  public void setEraseLongClickListener(View.OnLongClickListener onLongClickListener) {
    Checks.checkNotNull(onLongClickListener);
    mDecreaseButton.setOnLongClickListener(onLongClickListener);
  }

  /**
   * A null text leaves the buttons unchanged. Otherwise both buttons are enabled, and their click
   * and long-click listeners are replaced by a toast of the text, overriding any listeners set
   * earlier. The long-click lambda returns false, leaving the long press unconsumed.
   */
  public void setErrorText(String errorText) {
    if (errorText == null) {
      return;
    }

    mDecreaseButton.setEnabled(true);
    mIncreaseButton.setEnabled(true);

    OnClickListener onClickListener = v -> Toast.makeText(v.getContext(), errorText, Toast.LENGTH_LONG)
        .show();
    mDecreaseButton.setOnClickListener(onClickListener);
    mIncreaseButton.setOnClickListener(onClickListener);

    OnLongClickListener onLongClickListener = v -> {
      Toast.makeText(v.getContext(), errorText, Toast.LENGTH_LONG).show();
      return false;
    };
    mDecreaseButton.setOnLongClickListener(onLongClickListener);
    mIncreaseButton.setOnLongClickListener(onLongClickListener);
  }

  /**
   * Disabling swaps in the disabled background drawable and dims both the increase icon and the
   * counter.
   */
  public void setIncreaseButtonEnabled(boolean enabled) {
    mIncreaseButton.setEnabled(enabled);
    if (enabled) {
      mIncreaseButton.setBackground(getResources().getDrawable(R.drawable.billa_button_increase_part));
      mIncreaseIcon.setAlpha(1.0f);
      mCounter.setAlpha(1.0f);
    } else {
      mIncreaseButton.setBackground(getResources().getDrawable(R.drawable.billa_button_increase_part_disabled));
      mIncreaseIcon.setAlpha(0.38f);
      mCounter.setAlpha(0.38f);
    }
  }

  public void setIncreaseClickListener(View.OnClickListener listener) {
    Checks.checkNotNull(listener);
    mIncreaseButton.setOnClickListener(listener);
  }

  public void setIncreaseLongClickListener(View.OnLongClickListener listener) {
    Checks.checkNotNull(listener);
    mIncreaseButton.setOnLongClickListener(listener);
  }
}
