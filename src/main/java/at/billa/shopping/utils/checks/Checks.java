package at.billa.shopping.utils.checks;

/**
 * Argument checks: a null reference fails at once with a NullPointerException.
 */
public final class Checks {

  private Checks() {
  }

  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }

  public static <T> T notNull(T reference) {
    return checkNotNull(reference);
  }
}
