package at.billa.shopping.components.general.validator

import com.rengwuxian.materialedittext.validation.METValidator

/** Valid when the trimmed text has at least minCharacters characters. */
class RequiredValidator(errorMessage: String, private val minCharacters: Int = 1) : METValidator(errorMessage) {

    override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean = text.trim().length >= minCharacters
}
