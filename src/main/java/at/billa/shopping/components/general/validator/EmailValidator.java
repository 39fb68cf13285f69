package at.billa.shopping.components.general.validator;

import android.util.Patterns;

import com.rengwuxian.materialedittext.validation.METValidator;

/** Valid when the trimmed text is an e-mail address. */
public class EmailValidator extends METValidator {

  public EmailValidator(String errorMessage) {
    super(errorMessage);
  }

  @Override
  public boolean isValid(CharSequence text, boolean isEmpty) {
    return Patterns.EMAIL_ADDRESS.matcher(text.toString().trim()).matches();
  }
}
