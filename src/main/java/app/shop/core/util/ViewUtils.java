/*
 * A static helper that cannot be instantiated and forwards hideKeyboard to KeyboardUtils with the
 * same view.
 */
package app.shop.core.util;

import android.view.View;

import at.billa.shopping.utils.KeyboardUtils;

public final class ViewUtils {

  private ViewUtils() {
  }

  public static void hideKeyboard(View view) {
    KeyboardUtils.hideKeyboard(view);
  }
}
