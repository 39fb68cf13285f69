package at.billa.shopping.components.general.validator;

import com.rengwuxian.materialedittext.validation.METValidator;

/** Valid when the trimmed text has at least min (and at most max) characters. */
public class LengthValidator extends METValidator {

  private final int min;
  private final int max;

  public LengthValidator(String errorMessage, int min) {
    this(errorMessage, min, Integer.MAX_VALUE);
  }

  public LengthValidator(String errorMessage, int min, int max) {
    super(errorMessage);
    this.min = min;
    this.max = max;
  }

  @Override
  public boolean isValid(CharSequence text, boolean isEmpty) {
    int length = text.toString().trim().length();
    return length >= min && length <= max;
  }
}
