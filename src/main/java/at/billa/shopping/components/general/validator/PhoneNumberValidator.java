package at.billa.shopping.components.general.validator;

import com.rengwuxian.materialedittext.validation.METValidator;

/** Valid when empty (required-ness is another validator's job) or a phone number: an optional +, then 6 to 20 digits, spaces, '/' or '-'. */
public class PhoneNumberValidator extends METValidator {

  public PhoneNumberValidator(String errorMessage) {
    super(errorMessage);
  }

  @Override
  public boolean isValid(CharSequence text, boolean isEmpty) {
    return isEmpty || text.toString().trim().matches("\\+?[0-9][0-9 /-]{5,19}");
  }
}
